package com.weltetia.app.reader.main_activity;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.PublicBenefitDialogActivity;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.personcenter.PersonSettingActivity;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentService;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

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
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash and the next start: a tap on the splash ad opens the tab screen once (the countdown does not
 * open it again); after signing out in the settings, the next start is a guest's, whom the gateway offers
 * the public-benefit campaign.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class SignOutSplashTest {

    private static final String KEPT_AD = "splash_picid_person";
    private static Gateway gateway;
    private final Screens screens = new Screens();

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void freshStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // A new process: no popup shown yet, no ad kept.
        JDReadApplicationLike.getInstance().setHasManualClosePop(false);
        SharedPreferencesUtils.getInstance().putLong(app, KEPT_AD, -1);
    }

    @After
    public void finishAll() throws Exception {
        screens.closeAll();
        LocalGateway.signOut();
        // A start keeps the ad in the background; later starts in this process should not find it.
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 15000; SharedPreferencesUtils.getInstance().getLong(app, KEPT_AD) == -1
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        SharedPreferencesUtils.getInstance().putLong(app, KEPT_AD, -1);
    }

    private MainActivity startSplash() {
        Application app = RuntimeEnvironment.getApplication();
        return screens.open(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName()));
    }

    private static int tabScreensOpened(MainActivity splash) {
        int count = 0;
        while (Screens.next(splash, LauncherActivity.class) != null) {
            count++;
        }
        return count;
    }

    @Test
    public void aTapOnTheSplashAdOpensTheTabScreenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startSplash();
        Screens.idleUntil("the ad running today is kept", () -> SharedPreferencesUtils.getInstance().getLong(app, KEPT_AD) == 101);
        MainActivity splash = startSplash();
        ImageView ad = (ImageView) splash.findViewById(R.id.mAdvertisementImg);
        Screens.idleUntil("the ad shows", () -> ad.getDrawable() instanceof BitmapDrawable);
        assertEquals("only the first start (no ad yet) went on", 1, tabScreensOpened(splash));

        Screens.tap(splash, ad);
        assertEquals("the tap opens the tab screen", 1, tabScreensOpened(splash));
        shadowOf(Looper.getMainLooper()).idleFor(4000, TimeUnit.MILLISECONDS);
        assertEquals("the countdown does not open it again", 0, tabScreensOpened(splash));
    }

    @Test
    public void afterSigningOutTheNextStartIsAGuests() throws Exception {
        LauncherActivity signedIn = screens.signIn();
        Thread.sleep(600); // the me panel takes one tap per half second (the avatar's was the last)
        signedIn.findViewById(R.id.rl_setting).performClick();
        PersonSettingActivity settings = screens.open(PersonSettingActivity.class, Screens.next(signedIn, PersonSettingActivity.class));
        Screens.tap(settings, Screens.find(settings.getWindow().getDecorView(), "退出当前账号"));
        Screens.idleUntil("signed out", () -> !JDReadApplicationLike.getInstance().isLogin());
        screens.closeAll();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // what the signed-in run started is done
        }

        MainActivity splash = startSplash();
        LauncherActivity main = screens.open(LauncherActivity.class, Screens.next(splash, LauncherActivity.class));
        runStartedService(PublicBenefitSwitchIntentService.ACTION_URL);
        Screens.idleUntil("the guest's public-benefit popup", () -> Screens.next(main, PublicBenefitDialogActivity.class) != null);
    }

    /** Runs the service that the app started with this action, as the system resolves it. */
    private static void runStartedService(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !action.equals(intent.getAction()));
        assertNotNull("the app starts " + action, intent);
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
