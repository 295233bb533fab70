/*
 * Shows toast messages, either by sending a message to the application's shared handler or by
 * building the Toast directly on the main looper. showToast drops an identical message repeated
 * within 800 ms, using two static fields. In night mode the message text is recoloured grey.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class ToastUtil {

    /**
     * 控制toast连续显示时间
     */
    private static long LAST_TIME = 0;
    /**
     * Text of the last toast that showToast accepted; it is paired with LAST_TIME to drop repeats.
     */
    private static String LAST_MGS;

    public static void showToastInThread(int resid) {
        // The resource id is resolved to text here, and the message puts the length in arg1 and
        // the text in obj for the shared handler.
        Message message = JDReadApplicationLike.getInstance().mHandler.obtainMessage(0, 0, 0);
        message.arg1 = Toast.LENGTH_SHORT;
        message.obj = JDReadApplicationLike.getInstance().getApplication().getString(resid);
        JDReadApplicationLike.getInstance().mHandler.sendMessage(message);
    }


    /**
     * context to toast
     *
     * @param showText
     */
    public static void showToastInThread(String showText, int length) {
        Message message = JDReadApplicationLike.getInstance().mHandler.obtainMessage(0, 0, 0);
        message.arg1 = length;
        message.obj = showText;
        JDReadApplicationLike.getInstance().mHandler.sendMessage(message);
    }

    /**
     * Builds and shows the toast on the calling thread with no repeat check; a null context is
     * ignored.
     */
    public static void showToastWithContext(final Context  context, String showText, int length) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, showText, length);
        if (LocalUserSettingUtils.isNight()) {
            TextView messageTextView = (TextView)toast.getView().findViewById(android.R.id.message);
            messageTextView.setTextColor(context.getResources().getColor(R.color.main_gray));
        }
        toast.show();
    }


    /**
     * 兼容线程
     */

    /**
     * context to toast
     *
     * @param showText
     */
    public static void showToast(final Context context, String showText) {

        // Example: the same text at 1000 ms and again at 1500 ms is dropped (500 < 800), while a
        // different text or a gap of 800 ms or more is shown.
        if (TextUtils.isEmpty(showText) || (showText.equals(LAST_MGS) && ((System.currentTimeMillis() - LAST_TIME) < 800))){
            return;
        }

        // Time and text are recorded before display, so a repeat is dropped even if the posted
        // toast later fails.
        LAST_TIME = System.currentTimeMillis();
        LAST_MGS = showText;

        // Off the main looper, the toast is posted to a main-thread Handler, and exceptions there
        // are caught.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast toast = Toast.makeText(context, showText, Toast.LENGTH_SHORT);
            if (LocalUserSettingUtils.isNight()) {
                TextView messageTextView = (TextView)toast.getView().findViewById(android.R.id.message);
                messageTextView.setTextColor(context.getResources().getColor(R.color.main_gray));
            }
            toast.show();

        } else {
            final String finalShowText = showText;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = Toast.makeText(context, finalShowText, Toast.LENGTH_SHORT);
                        if (LocalUserSettingUtils.isNight()) {
                            TextView messageTextView = (TextView)toast.getView().findViewById(android.R.id.message);
                            messageTextView.setTextColor(context.getResources().getColor(R.color.main_gray));
                        }
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }
}
