/*
 * Opens a login screen for result, choosing UnifiedLoginActivity when the application's login
 * switch is on and LoginActivity otherwise. The caller receives the outcome in onActivityResult
 * under requestCode.
 */
package com.weltetia.app.reader.commonbusiness.d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.UnifiedLoginActivity;

public class LoginLauncher {
    public static void startLogin(Activity activity, Bundle bundle,int requestCode) {
        Intent intent;
        if (JDReadApplicationLike.getInstance().getLoginSwitchStatus()) {
            intent = new Intent(activity, UnifiedLoginActivity.class);
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }

        // With a null bundle the login screen starts without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        activity.startActivityForResult(intent, requestCode);
    }
}
