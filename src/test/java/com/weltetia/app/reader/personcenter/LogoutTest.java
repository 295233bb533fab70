/*
 * Checks that logging out from the settings screen clears the login state kept by both LoginUser
 * and the application object, and that logging out is refused while offline. Each test starts from
 * a login seeded into both stores by logIn, and logOut resets both stores afterwards. The first
 * test checks the login gate in three steps: before logout, on the logout click itself, and after
 * logout, using one plain caller activity. The second test removes the active network before
 * clicking and expects a toast instead of a logout.
 */
package com.weltetia.app.reader.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving an account from the settings screen: the login gate lets a logged-in user through,
 * logging out clears the session and sends the user to sign in, after which the gate opens the
 * login screen again. Offline, logging out is refused and the session stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class LogoutTest {

    /**
     * Both stores are seeded with the same pin because the tests check LoginUser and the
     * application object separately.
     */
    @Before
    public void logIn() {
        LoginUser.saveLogin("reader01");
        JDReadApplicationLike.getInstance().setLogin(true);
        JDReadApplicationLike.getInstance().setLoginUserPin("reader01");
    }

    /**
     * Clears both stores so that a later test does not begin already logged in.
     */
    @After
    public void logOut() {
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin(null);
    }

    @Test
    public void logoutClearsTheSessionAndTheGateClosesAgain() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // checkLogin returns false when it lets the caller through and true when it stops it, so
        // false here means access is granted.
        assertFalse("a logged-in user passes the gate", LoginGuard.checkLogin(caller));
        // Letting the user through must not start any screen, so the caller has no pending intent.
        assertNull(shadowOf(caller).getNextStartedActivity());

        PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        TextView exit = (TextView) settings.findViewById(R.id.tv_exit);
        assertEquals("退出当前账号", exit.getText().toString());
        exit.performClick();
        // Runs the work the click posted to the main looper before any state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginUser.isLogin());
        // After logout the pin reads back as an empty string, not null, in both stores.
        assertEquals("", LoginUser.getpin());
        assertFalse(JDReadApplicationLike.getInstance().isLogin());
        assertEquals("", JDReadApplicationLike.getInstance().getLoginUserPin());
        // The same button now shows the login label instead of the logout label.
        assertEquals("登录", exit.getText().toString());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the login screen opens after logout", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The same caller is reused, so the gate's second answer differs from the first only
        // because of the logout.
        assertTrue("a logged-out user is stopped at the gate", LoginGuard.checkLogin(caller));
        assertEquals(LoginActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        System.out.println("[logout] pin after logout: '" + LoginUser.getpin() + "'");
    }

    @Test
    public void offlineLogoutKeepsTheSession() {
        PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        // Setting the active network to null makes the app see no connection when the exit button
        // is clicked.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        settings.findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(settings.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginUser.isLogin());
        assertTrue(JDReadApplicationLike.getInstance().isLogin());
        // Nothing was started, so the user is not sent to the login screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
