package com.weltetia.app.reader;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.PersonCenterView;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for going through screens as a user does: open the screen the app started, tap a
 * view where it is drawn, wait for the answers to fill the screen, and find the words it shows.
 */
public final class Screens {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Builds the screen from the Intent the app started; {@link #closeAll} finishes it. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("the app opened the next screen", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * A signed-out start with the phone-state and storage permissions: forgets the main screens that earlier test
     * classes left listening on the default bus, and the session key.
     */
    public static void startLoggedOut() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        RsaEncoder.setEncodeEntity(null);
    }

    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** Signs in with a made-up name from the me panel's login screen; answers the main screen. */
    public LauncherActivity signIn() throws InterruptedException {
        return signIn("reader" + System.nanoTime());
    }

    /** Signs in with this name from the me panel's login screen; answers the main screen. */
    public LauncherActivity signIn(String name) throws InterruptedException {
        final LauncherActivity launcher = open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        launcher.openDragLayout();
        // the avatar drops a tap that comes soon after the last one (the previous test's)
        final Intent[] login = new Intent[1];
        idleUntil("the login screen", () -> {
            launcher.findViewById(R.id.mMeRootLayout).findViewById(R.id.user_header_photo).performClick();
            return (login[0] = next(launcher, LoginActivity.class)) != null;
        });
        LoginActivity screen = open(LoginActivity.class, login[0]);
        ((EditText) screen.findViewById(com.weltetia.sdk.jdreader.common.R.id.account)).setText(name);
        ((EditText) screen.findViewById(com.weltetia.sdk.jdreader.common.R.id.password)).setText("made-up");
        screen.findViewById(com.weltetia.sdk.jdreader.common.R.id.login).performClick();
        idleUntil("signed in", () -> !LoginUser.getUserId().isEmpty() && !panelUserId(launcher).isEmpty() && "书友小安".equals(
                ((TextView) launcher.findViewById(R.id.mMeRootLayout).findViewById(R.id.tv_user_nick_name)).getText().toString()));
        return launcher;
    }

    /** The user id this main screen's me panel got from the gateway (main screens left open by others get their own). */
    private static String panelUserId(LauncherActivity launcher) {
        try {
            Field panel = LauncherActivity.class.getDeclaredField("personCenterPanel");
            panel.setAccessible(true);
            Field userId = PersonCenterView.class.getDeclaredField("userId");
            userId.setAccessible(true);
            return String.valueOf(userId.get(panel.get(launcher)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen of this type that the app started from the given context, or null. */
    public static Intent next(ContextWrapper from, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    public interface Condition {
        boolean holds();
    }

    public static void idleUntil(String what, Condition condition) throws InterruptedException {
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

    /** The visible texts under a view, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && (view.isShown() || !view.isAttachedToWindow())) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A user's tap: the view is scrolled into sight, then touched down and up at its middle. */
    public static void tap(Activity activity, View target) {
        assertNotNull(target);
        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("the screen filled in time", condition.call());
    }

    public static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() >= rows;
            }
        });
    }

    /** The text view showing exactly this text, visible and with a size, under the given view. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && ((TextView) view).getText().toString().trim().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shown(View view, String text) {
        return find(view, text) != null;
    }

    /** Whether the first view is drawn, with a size, wholly above the second. */
    public static boolean above(View top, View below) {
        int[] a = new int[2];
        int[] b = new int[2];
        top.getLocationInWindow(a);
        below.getLocationInWindow(b);
        return top.isShown() && top.getHeight() > 0 && a[1] + top.getHeight() <= b[1];
    }
}
