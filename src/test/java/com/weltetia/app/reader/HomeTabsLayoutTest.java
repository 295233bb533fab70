package com.weltetia.app.reader;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.above;
import static com.weltetia.app.reader.Screens.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first two tabs as laid out on a phone with the gateway stand-in: the store's notice line beside its 快报
 * label, and a classic shelf cell with a long book name that still shows its reading state (text measured as
 * a phone does, hence the native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeTabsLayoutTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
    public void emptyShelf() throws Exception {
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DaoSession session = BaseDao.getDaoSession(app);
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        session.getFolderDao().deleteAll();
        session.getProgressDao().deleteAll();
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_bookshelf", true);
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_search", true);
    }

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    private LauncherActivity startMain() {
        return screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    private static int middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2;
    }

    @Test
    public void storeNoticeStandsBesideItsLabel() throws Exception {
        LauncherActivity main = startMain();
        main.findViewById(R.id.mBookStoreBtn).performClick();
        idleUntil("a notice", () -> main.findViewById(R.id.tv_notice) != null && main.findViewById(R.id.tv_notice).isShown()
                && ((TextView) ((TextSwitcher) main.findViewById(R.id.tv_notice)).getCurrentView()).getText().length() > 0);
        TextSwitcher notices = (TextSwitcher) main.findViewById(R.id.tv_notice);
        View label = main.findViewById(R.id.notice_label);
        View notice = notices.getCurrentView();
        assertTrue("on the label's line: " + middle(notice) + " vs " + middle(label),
                Math.abs(middle(notice) - middle(label)) < label.getHeight() / 4);
    }

    @Test
    public void aLongBookNameLeavesItsReadingStateSeen() throws Exception {
        String longName = "一本名字很长很长的书";
        for (String name : new String[]{"甲书", "乙书", "丙书", "丁书", "戊书", longName}) {
            File file = TestEpub.write(folder.newFile(name + ".epub"), name, "作者");
            EpubImporter.importBook(file.getName(), file, RuntimeEnvironment.getApplication());
        }
        LauncherActivity main = startMain();
        final ViewGroup grid = (ViewGroup) main.findViewById(R.id.mDragGridView);
        idleUntil("the shelf's books", () -> Screens.shown(grid, longName) && grid.getChildCount() >= 7);
        View cell = (View) Screens.find(grid, longName).getParent().getParent().getParent();
        View below = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View other = grid.getChildAt(i);
            if (other.getLeft() == cell.getLeft() && other.getTop() > cell.getTop()
                    && (below == null || other.getTop() < below.getTop())) {
                below = other;
            }
        }
        assertTrue("the next row is drawn", below != null);
        assertTrue("its state is above the next row", above(cell.findViewById(R.id.mReadProgress), below));
    }
}
