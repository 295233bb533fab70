package com.weltetia.app.reader.client.syn;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Hears a sync run by SynService: tells the user the outcome when asked to (notify), then stops
 * the service.
 */
class ServiceSynListener implements SynListener {
    private final SynService service;
    private final boolean notify;

    ServiceSynListener(SynService service, boolean notify) {
        this.service = service;
        this.notify = notify;
    }

    @Override
    public void onSynStart() {
    }

    @Override
    public void onSynEnd(boolean success, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (notify && message != null) {
                    Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
                }
                service.stopSelf();
            }
        });
    }
}
