package com.weltetia.app.reader.personcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The person center with the gateway stand-in: a user signs in with a made-up name from the "me" panel,
 * sees the sample profile, and each screen the panel opens lists the sample items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class AccountJobsTest {

    private static Gateway gateway;
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void startLoggedOut() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The login and the session key are static: a fresh program start has neither.
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        RsaEncoder.setEncodeEntity(null);
    }

    @After
    public void finishAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(type.getSimpleName() + " is started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs posted work until the condition holds (the gateway answers over HTTP). */
    private static void idleUntil(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the rows of a list show, built by its adapter as the screen builds them. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** From the main screen: open the me panel, tap the avatar, sign in with a made-up name; the panel shows the profile. */
    private View signIn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, new Intent(app, LauncherActivity.class)).setup();
        started.add(controller);
        LauncherActivity main = controller.get();
        main.openDragLayout();
        final View panel = main.findViewById(R.id.mMeRootLayout);
        panel.findViewById(R.id.user_header_photo).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) login.findViewById(com.weltetia.sdk.jdreader.common.R.id.account)).setText("reader" + System.nanoTime());
        ((EditText) login.findViewById(com.weltetia.sdk.jdreader.common.R.id.password)).setText("made-up");
        login.findViewById(com.weltetia.sdk.jdreader.common.R.id.login).performClick();
        idleUntil("the profile in the me panel", () -> "书友小安".equals(text(panel, R.id.tv_user_nick_name))
                && !LoginUser.getUserId().isEmpty());
        return panel;
    }

    @Test
    public void signedInUserSeesTheSampleProfile() throws Exception {
        View panel = signIn();
        assertEquals("2", text(panel, R.id.user_guanzhu_count));
        assertEquals("2", text(panel, R.id.user_fans_count));
        System.out.println("[account] me panel: " + text(panel, R.id.tv_user_nick_name) + ", " + text(panel, R.id.tv_jifen));
    }
}
