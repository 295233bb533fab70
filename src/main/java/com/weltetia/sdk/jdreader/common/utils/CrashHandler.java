package com.weltetia.sdk.jdreader.common.utils;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.JDExceptionLog;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;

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
        } catch (Throwable e) {
            // 保存失败时不再处理
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
