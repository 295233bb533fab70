/*
 * Building an instance calls restartApp at once. When the app is in the background, it only exits.
 * Otherwise an alarm set for the current time opens MainActivity through a PendingIntent, and the
 * app then exits through exitApplication, leaving the alarm to bring the activity back.
 */
package com.weltetia.app.reader.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.sdk.jdreader.common.hotfix.util.Utils;

public class CrashAppRestart {
    public CrashAppRestart() {
        restartApp();
    }

    public void restartApp() {
        if (Utils.isBackground()) {
            JDReadApplicationLike.getInstance().exitApplication(); // 退出程序进程
        } else {
            Intent intent = new Intent(JDReadApplicationLike.getInstance().getApplication(), MainActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(
                    JDReadApplicationLike.getInstance().getApplication().getApplicationContext(), 0, intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) JDReadApplicationLike.getInstance().getApplication().getSystemService(
                    Context.ALARM_SERVICE);
            // RTC at the current time fires as soon as possible. The alarm is held by the system,
            // so it still fires after the app exits on the next line.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent); // 立即重启应用
            JDReadApplicationLike.getInstance().exitApplication();
        }
    }
}
