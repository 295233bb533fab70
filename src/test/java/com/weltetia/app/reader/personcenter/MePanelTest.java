/*
 * Opens the main screen offline with two permissions granted, slides out its drag layout and
 * checks that the panel's nickname label shows the logged-out text. It then clicks the settings
 * row and builds the settings screen from the intent that click started. The main looper is idled
 * after setup and after opening the panel so posted work has run before views are looked up.
 */
package com.weltetia.app.reader.personcenter;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" panel of the main screen: it is built into the drag layout, opens, shows the
 * logged-out header and leads to the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class MePanelTest {

    @Test
    public void mePanelOpensAndLeadsToSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // These are granted before the activity is built, because the shadow application answers
        // permission checks from this list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so setup does not depend on any
        // network answer.
        shadowOf(cm).setActiveNetworkInfo(null);

        LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class, new Intent(app, LauncherActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.openDragLayout();
        shadowOf(Looper.getMainLooper()).idle();

        View panel = main.findViewById(R.id.mMeRootLayout);
        assertNotNull(panel);
        TextView nickName = (TextView) panel.findViewById(R.id.tv_user_nick_name);
        // A fresh application holds no signed-in user, so the header shows the logged-out label.
        assertEquals("未登录", nickName.getText().toString());
        System.out.println("[me] panel header: " + nickName.getText());

        panel.findViewById(R.id.rl_setting).performClick();
        // Robolectric records started intents instead of launching them. getNextStartedActivity
        // removes and returns the one the click started, or null if there was none.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("settings open from the panel", next);
        assertEquals(PersonSettingActivity.class.getName(), next.getComponent().getClassName());
        // Building the settings screen from that same intent proves it can start, and lays out its
        // clear-cache row.
        PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class, next).setup().get();
        assertNotNull(settings.findViewById(R.id.rl_clear_cache));
        System.out.println("[me] panel -> " + next.getComponent().getShortClassName());
    }
}
