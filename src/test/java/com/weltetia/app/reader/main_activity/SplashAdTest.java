package com.weltetia.app.reader.main_activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.entity.SplashImage;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.sdk.jdreader.common.Splash;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StoragePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash with the gateway stand-in: the first start fetches the ad running today and keeps it (record, id and
 * image) where the next start reads it to show it and count down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class SplashAdTest {

    private static Gateway gateway;

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    private static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static boolean openedLauncher(MainActivity splash) {
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && LauncherActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartKeepsTheAdRunningTodayForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> first = launch();
        assertTrue("no ad yet: the first start goes straight on", openedLauncher(first.get()));
        long end = System.currentTimeMillis() + 15000;
        while (SharedPreferencesUtils.getInstance().getLong(app, "splash_picid_person") != 101 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        first.pause().stop().destroy();
        assertEquals("the ad running today was kept", 101, SharedPreferencesUtils.getInstance().getLong(app, "splash_picid_person"));
        Splash kept = CommonDaoManager.getSplashDaoManager().queryById(101L, Splash.class);
        assertNotNull(kept);
        assertEquals(1, GsonUtils.fromJson(kept.getJsonString(), SplashImage.ScreenPicsBean.class).getAdType());
        Bitmap image = BitmapFactory.decodeFile(new File(StoragePath.getImageDir(app), "splash_101.png").getPath());
        assertNotNull("its image is where the next start reads it", image);
        assertEquals(120, image.getHeight());
        assertEquals("the start's DNS resolution names this machine", "127.0.0.1",
                SharedPreferencesUtils.getInstance().getString(app, "dn_jss.jd.com"));
    }
}
