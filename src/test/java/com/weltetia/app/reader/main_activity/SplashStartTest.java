/*
 * Drives MainActivity as the launcher entry in Robolectric, against a gateway that LocalGateway
 * starts once for the whole class, and checks which LauncherActivity intent each start produces.
 * Before each test the default EventBus is reset and the kept-ad preference is set to -1. After
 * each test every activity opened through open is destroyed, the code waits for background work to
 * write that preference, and then resets it again. The ad test relies on two starts in order: the
 * first only stores the ad id and a resolved host, and the second shows that ad and counts down.
 * The scan test opens one deep link twice and expects a different popup message each time.
 */
package com.weltetia.app.reader.main_activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.businessactivities.popup.PopupEventPoster;
import com.weltetia.app.reader.businessactivities.popup.PopupWindowQueue;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowShowEvent;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts from the splash with the gateway stand-in: the first start fetches the ad running today and resolves the
 * hosts, the next start shows the ad and counts down to the tab screen; a start from a scanned code gives the
 * code's book once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class SplashStartTest {

    /**
     * Preference key for the id of the kept ad. This class uses -1 to mean that nothing is kept,
     * and the ad test waits for the id 101.
     */
    private static final String KEPT_AD = "splash_picid_person";
    private static Gateway gateway;
    /**
     * Controllers of every activity opened through open, so that finishAll can run each one to
     * destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startGateway() {
        // A single gateway serves every test in the class and is stopped in stopGateway after the
        // last one.
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void freshStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the phone-state and storage permissions up front, so a start does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static field makes the next EventBus.getDefault() build a new bus, so
        // subscribers registered by earlier activities stop receiving this test's events.
        bus.set(null, null);
        // Each test begins with no kept ad, so the first start in the ad test finds none and goes
        // straight on.
        SharedPreferencesUtils.getInstance().putLong(app, KEPT_AD, -1);
    }

    @After
    public void finishAll() throws Exception {
        for (ActivityController<?> controller : started) {
            // Runs each opened activity through pause, stop and destroy in lifecycle order, so its
            // callbacks run before the next test.
            controller.pause().stop().destroy();
        }
        // A start keeps the ad in the background; later starts in this process should not find it.
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 50 ms for up to 15 seconds until something other than -1 is written. If
        // nothing ever is, the loop simply ends at the deadline and the reset below still runs.
        while (SharedPreferencesUtils.getInstance().getLong(app, KEPT_AD) == -1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        SharedPreferencesUtils.getInstance().putLong(app, KEPT_AD, -1);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent means the expected screen was never started, and the message names the
        // screen type.
        assertNotNull(type.getSimpleName() + " is started", intent);
        // setup() runs the activity through create, start, resume and visible before it is
        // recorded for teardown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // Runs the main-looper work that the start posted, so callers see its effects at once.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Drains the splash's queue of started activities until it reaches a LauncherActivity intent,
     * and returns null when there is none. Intents it skips are consumed, so a later call only
     * sees starts made after this one.
     */
    private static Intent launcher(MainActivity splash) {
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && LauncherActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void sampleAdShowsOnTheNextStartAndCountsDownToTheTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
        // A non-null result means the first start, with nothing kept, forwards to LauncherActivity
        // right away.
        assertNotNull("no ad yet: the first start goes straight on", launcher(open(MainActivity.class, launch)));
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 seconds for the background fetch to store the sample ad id 101.
        while (SharedPreferencesUtils.getInstance().getLong(app, KEPT_AD) != 101 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("the ad running today was kept", 101, SharedPreferencesUtils.getInstance().getLong(app, KEPT_AD));
        // The start also stores a resolved address under a "dn_"-prefixed host key, and the test
        // expects the loopback address for that host.
        assertEquals("the start's DNS resolution names this machine", "127.0.0.1",
                SharedPreferencesUtils.getInstance().getString(app, "dn_jss.jd.com"));

        // A second start with the same intent now finds the kept id 101.
        MainActivity splash = open(MainActivity.class, launch);
        ImageView ad = (ImageView) splash.findViewById(R.id.mAdvertisementImg);
        end = System.currentTimeMillis() + 15000;
        // The image loads asynchronously. Each pass runs the looper and sleeps 50 ms until the
        // view holds a BitmapDrawable or 15 seconds pass.
        while (!(ad.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The sample image is expected to be 120 pixels high once decoded.
        assertEquals("the sample ad shows", 120, ((BitmapDrawable) ad.getDrawable()).getBitmap().getHeight());
        // After 1500 ms of looper time the countdown label reads "2S", and no launcher intent has
        // been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals("2S", ((TextView) splash.findViewById(R.id.count_down_time)).getText().toString());
        assertNull("not before the count ends", launcher(splash));
        // Another 2000 ms brings the total to 3500 ms, which ends the countdown. The forwarded
        // intent carries the shown ad's id 101 as "splashId".
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertEquals("the count ends on the tab screen with the ad shown", 101, launcher(splash).getLongExtra("splashId", -1));
    }

    @Test
    public void scannedCodeGivesItsBookOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two rounds use the same link and book id 30001. The first round expects the book-granted
        // message, and the second expects the already-received message.
        for (String expected : new String[]{"《三体》已放入你的书架，快去阅读吧。", "你已经领取过这本书。"}) {
            Intent scan = new Intent(Intent.ACTION_VIEW, Uri.parse("androidjdebook://open?sourceType=poster&ebookId=30001"))
                    .setClassName(app, MainActivity.class.getName());
            // The splash forwards the link to LauncherActivity, and that screen is opened from the
            // forwarded intent itself.
            open(LauncherActivity.class, launcher(open(MainActivity.class, scan)));
            long end = System.currentTimeMillis() + 15000;
            String shown = "";
            while (!shown.equals(expected) && System.currentTimeMillis() < end) {
                // Each pass asks the popup queue for its primary popup, runs the looper, and reads
                // the latest dialog's content text. The text is "" while no such dialog or view
                // exists.
                PopupEventPoster.postShowEvent(new BusinessActivitiesPopupWindowShowEvent(PopupWindowQueue.TYPE_PRIMARY));
                shadowOf(Looper.getMainLooper()).idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                shown = dialog == null || dialog.findViewById(R.id.common_dialog_content_tv) == null ? ""
                        : ((TextView) dialog.findViewById(R.id.common_dialog_content_tv)).getText().toString();
                Thread.sleep(50);
            }
            assertEquals(expected, shown);
            // The first message's dialog is dismissed before the second round opens the screens
            // again.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
