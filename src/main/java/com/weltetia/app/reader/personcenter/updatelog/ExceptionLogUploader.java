/*
 * Offers to upload the log files under MyApp/log on external storage, then uploads them and
 * reports the upload to the server. hasExceptionLogToUpload decides whether to prompt.
 * showUploadExceptionLogDialog sets up the shared JSSManager from stored keys and then starts a
 * background thread. That thread joins every log file into one stream and uploads it under a name
 * built from the MD5 of the login pin. It deletes the logs only after the upload returns, then
 * sends a GET report carrying the returned URL.
 */
package com.weltetia.app.reader.personcenter.updatelog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.taltevik.jss.android.JSSManager;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.JSSKeyEntity;
import com.weltetia.app.reader.entity.bookshelf.JSSKeyEntityUtil;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.MD5Util;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionLogUploader {

    /**
     * Assigned inside uploadExceptionLogs before buildLogFileName runs; buildLogFileName reads
     * only its name, so it must not be called before this is set.
     */
    private static File exceptionLogFile;
    /**
     * Written on the UI thread by the positive-button handler just before the upload thread
     * starts, and read by that thread; it stays null until the user confirms once.
     */
    private static JSSManager jssManager;

    public static void showUploadExceptionLogDialog(final Context context) {
        DialogManager.showCommonDialog(context,
                "提示",
                "亲爱的用户,发现上次存在错误日志,是否需要上传",
                "确定", "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // -1: positive button, -2: negative button
                        switch (which) {
                            case -1:
                                // Key setup runs on the UI thread before the thread exists, so a
                                // failure here shows a toast directly and skips the upload
                                // entirely.
                                JSSKeyEntity jssKeyEntity = null;
                                try {
                                    jssKeyEntity = JSSKeyEntityUtil.initJssKey(context);
                                    jssManager = new JSSManager(0, jssKeyEntity.getAccesskey(), jssKeyEntity.getSecretkey(),
                                            jssKeyEntity.getBucketNameForBooks(), jssKeyEntity.getBucketNameForLog());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, "上传失败,请稍后重试!");
                                    // Leaves the switch without starting the thread; the dismiss
                                    // call after the switch still closes the dialog.
                                    break;
                                }
                                // File reading and the network upload run off the UI thread, which
                                // is why later toasts go through showToastOnUiThread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        uploadExceptionLogs(context);
                                    }
                                }.start();
                                break;
                            case -2:
                                // Stored in the application's preferences instead of the passed
                                // context, recording that the user declined.
                                SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(),
                                        "isCancelUpdateExceptionLogByUser", true);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
    }

    private static void uploadExceptionLogs(Context context) {
        File homeFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "MyApp" + File.separator + "log");
        if (homeFile.exists() && homeFile.isDirectory()) {

            Vector vector = new Vector();
            // Vector's enumeration reads the live element count as it advances, so streams added
            // after this call are still enumerated.
            Enumeration elements = vector.elements();
            File[] file = homeFile.listFiles();
            // Files are concatenated in listFiles order; a file that cannot be opened is logged
            // and left out, and the rest still upload.
            for (File file1 : file) {
                try {
                    vector.add(new FileInputStream(file1));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            SequenceInputStream inputStream = new SequenceInputStream(elements);
            exceptionLogFile = new File(homeFile + File.separator + "exceptionLog");
            String toExceptionLogeName = buildLogFileName();
            try {
                // Deletion and reporting come after this call, so if the upload throws, the logs
                // stay on disk for a later attempt.
                String url = jssManager.getJss().uploadStream(jssManager.getBucketName(), toExceptionLogeName, inputStream);
                deleteLogFiles();
                reportExceptionLog(context, toExceptionLogeName, url);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the sequence also closes the file streams it has not yet finished
                    // reading.
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Casts to LauncherActivity, so the context passed down from the dialog must be that activity
     * or this throws ClassCastException.
     */
    private static void showToastOnUiThread(final Context context, final String info) {
        ((LauncherActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(context, info);
            }
        });
    }

    private static void deleteLogFiles() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "MyApp" + File.separator + "log");
        // Each entry is deleted first because File.delete removes a directory only when it is
        // empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        file.delete();
    }

    private static void reportExceptionLog(final Context context, String toExceptionLogeName, String url) {
        String loginUserName = JDReadApplicationLike.getInstance().getLoginUserPin();
        loginUserName = loginUserName.isEmpty() ? "" : loginUserName;
        // The fixed "7", the pin, the uploaded object name and the storage URL become query
        // parameters of one GET to the base URL.
        Map<String, String> urlParams = RequestParamsPool.getExceptionLogUrl("7", loginUserName, toExceptionLogeName, url);
        WebRequestHelper.get(URLText.JD_BASE_URL, urlParams, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String encryptString = jsonObject.optString("encryptResult");
                    RequestParamsPool.stringBodyDecoder(encryptString, RsaEncoder.getEncodeEntity());
                    // Only a code of exactly "0" gives feedback; any other code, or a body that is
                    // not JSON, ends silently apart from a stack trace.
                    if ("0".equals(code)) {
                        showToastOnUiThread(context,"同步服务器成功!");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // Network failure only shows a toast; the logs were already deleted after the
                // upload, so nothing is retried.
                showToastOnUiThread(context, "网络不可用,请稍后重试!");

            }

            @Override
            public void onNeedLogin() {

            }
        });

    }

    /**
     * Builds the object name as the lowercased MD5 of the pin followed by exceptionLog.txt, so
     * each user's upload overwrites the same name: a digest of abc gives abc's lowercase digest
     * plus "exceptionLog.txt".
     */
    private static String buildLogFileName() {
        String loginUserName = JDReadApplicationLike.getInstance().getLoginUserPin();
        String loginUserNameEncrypted = MD5Util.encrypt(loginUserName);
        loginUserNameEncrypted = loginUserNameEncrypted.toLowerCase();

        String logFileNameSplit = exceptionLogFile.getName();
        loginUserNameEncrypted += logFileNameSplit + ".txt";
        return loginUserNameEncrypted;
    }

    /**
     * Returns true only when the crash flag was set and the log directory has entries (a missing
     * directory has none). The flag is cleared on the first check, so each set flag leads to at
     * most one prompt.
     */
    public static boolean hasExceptionLogToUpload(Context context) {
        boolean hasLog = false;
        // The flag is read and cleared with the given context, while the decline flag is written
        // through the application instance.
        boolean isEngKui = SharedPreferencesUtils.getInstance().getBoolean(context, "is_beng_kui", false);
        if (isEngKui) {
            SharedPreferencesUtils.getInstance().putBoolean(context, "is_beng_kui", false);
            File engKuiFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "MyApp" + File.separator + "log");
            File[] logs = engKuiFile.listFiles();
            if (logs != null && logs.length != 0) {
                hasLog = true;
            }
        }
        return hasLog;
    }

}
