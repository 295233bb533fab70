/*
 * Robolectric test, on a fixed 360x640dp xxhdpi screen, that walks the migration from the
 * bookshelf's entry through the introduction and data screens, tapping controls where they are
 * drawn and checking their words and vertical order. A local Gateway started once per class
 * answers the app's requests. Before each test the shelf guide is marked as seen, a connected
 * Wi-Fi network is reported and a user is signed in. After it, every screen opened is closed, and
 * the sign-in, shelf sync cache and MigrateState are cleared so the next test starts from the same
 * state.
 */
package com.weltetia.app.reader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.migrate.MigrateDataActivity;
import com.weltetia.app.reader.migrate.MigrateIntroduceActivity;
import com.weltetia.app.reader.migrate.state.MigrateState;
import com.weltetia.app.reader.sync.BookShelfSync;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The migration's screens as a user sees them, from the shelf's migrate entry: the introduction's button, the data
 * screen's rows, the agreement beside its check box above the confirm button, each with its words and tapped where
 * it is drawn, then the "already moved" page with its button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MigrateLayoutTest {
    /**
     * Static so one gateway serves the whole class; started in startGateway and stopped in
     * stopGateway.
     */
    private static Gateway gateway;

    /**
     * Keeps the screens opened through it so closeAll can finish each of them after the test.
     */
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
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shelf's guide is stored as already seen, so the shelf opens without it.
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_bookshelf", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network lets the app's network checks pass so its requests go out.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocalGateway.signIn("layout-migrator");
    }

    @After
    public void signOut() {
        screens.closeAll();
        LocalGateway.signOut();
        BookShelfSync.clearCache();
        MigrateState.getInstance().setUserType(null);
        MigrateState.getInstance().setCopywriting(null);
    }

    @Test
    public void theAgreementAndTheConfirmButtonShowTheirWordsInOrderAndTakeTaps() throws Exception {
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        TextView[] entry = new TextView[1];
        // Polls until the entry view exists and shows the old-app user's text; the one-element
        // array lets the lambda hand the found view back to the test.
        idleUntil("the migrate entry of an old-app user", () -> (entry[0] = (TextView) shelf.getView()
                .findViewById(R.id.bookshelf_top_migrate_content_tv)) != null && "体验示例阅读赢礼包".equals(entry[0].getText().toString()));
        ((View) entry[0].getParent()).performClick();
        // Screens.next takes the intent the previous screen started for that class, and open
        // brings the screen up from it.
        MigrateIntroduceActivity introduction = screens.open(MigrateIntroduceActivity.class, Screens.next(main, MigrateIntroduceActivity.class));
        Screens.tap(introduction, Screens.find(introduction.getWindow().getDecorView(), "立即迁移"));
        MigrateDataActivity data = screens.open(MigrateDataActivity.class, Screens.next(introduction, MigrateDataActivity.class));

        View screen = data.getWindow().getDecorView();
        TextView agreement = Screens.find(screen, "我同意《墨云读书VIP协议》《墨云读书VIP领取协议》");
        TextView confirm = Screens.find(screen, "确认迁移");
        assertNotNull("the agreement's words", agreement);
        assertNotNull("the confirm button's words", confirm);
        // The row list of what moves must be drawn above the agreement text.
        assertTrue("the rows of what moves above the agreement", Screens.above(Screens.find(screen, "同步书架"), agreement));
        assertTrue("the check box and the agreement above the confirm button",
                Screens.above(data.findViewById(R.id.agreeMigrateData), confirm) && Screens.above(agreement, confirm));
        // The check box is tapped before the confirm button, matching the order a user must
        // follow.
        Screens.tap(data, data.findViewById(R.id.agreeMigrateData));
        Screens.tap(data, confirm);
        idleUntil("the migration done", () -> { // each step of the migration waits 400 ms for the next
            // Each pass moves the main looper 100 ms ahead, so the 400 ms delays between migration
            // steps elapse in virtual time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return data.findViewById(R.id.migrateDataHadMigrated).getVisibility() == View.VISIBLE;
        });
        assertTrue("the button to the new app", Screens.shown(screen, "前往示例阅读"));
    }
}
