package com.weltetia.app.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the splash screen to report the install channel (CPA). The channel SDK is not in the
 * build, so the service reports nothing and stops itself.
 */
public class CpaService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
