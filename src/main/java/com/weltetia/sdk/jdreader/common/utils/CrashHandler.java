package com.weltetia.sdk.jdreader.common.utils;

import android.content.Context;
import android.os.Environment;

import com.weltetia.sdk.jdreader.common.JDExceptionLog;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常的处理：把堆栈保存为异常日志（用户同意后上传），再交给原有的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            JDExceptionLog log = new JDExceptionLog(null, writer.toString(), System.currentTimeMillis());
            CommonDaoManager.getJDExceptionLogDaoManager().insertObject(log);
            // 下次启动时 ExceptionLogUploader 在这个目录里找日志，并凭 "is_beng_kui" 询问用户是否上传
            File dir = new File(Environment.getExternalStorageDirectory(), "MyApp" + File.separator + "log");
            dir.mkdirs();
            FileWriter file = new FileWriter(new File(dir, "crash_" + log.getTime() + ".log"));
            file.write(log.getContent());
            file.close();
            SharedPreferencesUtils.getInstance().putBoolean(context, SharedPreferencesConstant.IS_BENG_KUI, true);
        } catch (Throwable e) {
            // 保存失败时不再处理
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
