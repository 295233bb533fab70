/*
 * Starts the auto-buy switch service with an action intent restricted to this app's package. If
 * that start throws, it prints the stack trace and retries with an explicit intent that names the
 * service class. Both paths use the application object, so the caller needs no Context of its own.
 */
package com.weltetia.app.reader.commonbusiness.nettext.service;

import android.content.Intent;

import com.weltetia.app.reader.application.JDReadApplicationLike;

public class NetTextAutoBuySwitchServiceStarter {

    public void startAutoBuySwitchService() {
        try {
            Intent intent = new Intent();
            intent.setAction(NetTextAutoBuySwitchIntentService.SERVICE_CLASS_NAME);
            // Setting the package keeps the action from resolving to a service in another app.
            intent.setPackage(JDReadApplicationLike.getInstance().getApplication().getPackageName());
            JDReadApplicationLike.getInstance().getApplication().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback sits outside any try, so an exception thrown here reaches the caller.
            Intent intent = new Intent(JDReadApplicationLike.getInstance().getApplication(),
                    NetTextAutoBuySwitchIntentService.class);
            JDReadApplicationLike.getInstance().getApplication().startService(intent);
        }

    }
}
