/*
 * Checks launcher, store and add-book screens against a local gateway started once for the class,
 * with Screens opening, tracking and closing activities. Before each test the default EventBus is
 * dropped and permissions are granted. The shelf, document, folder and progress tables are
 * emptied, and both first-visit guides are marked seen. After each test the edition, team data,
 * display model and team welcome state go back to fixed values. One test turns the guides back on,
 * one sets display model 2, and one signs into a team account and follows its welcome into the
 * team shelf and the add-book list.
 */
package com.weltetia.app.reader.bookshelf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.TestEpub;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.app.reader.tob.EnterpriseAccessActivity;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SettingUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.login.tob.CompanInfoUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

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

import java.io.File;
import java.lang.reflect.Field;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.shown;
import static com.weltetia.app.reader.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the shelf and the store show on a phone with the gateway stand-in: the first-visit guides with their words,
 * the space mode's motto whole when no book was read yet, and in the team edition the shelf's add-book tile, a book's
 * not-downloaded mark and the add-book list's 下载 buttons, whose words keep their own colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ShelfGuidesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by all tests of the class, from startGateway to stopGateway.
     */
    private static Gateway gateway;
    /**
     * Tracks the activities a test opens so finishAll can close them.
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
    public void emptyShelf() throws Exception {
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // With the static field set to null, the next EventBus.getDefault() builds a new bus, so
        // subscribers left from earlier classes no longer receive events.
        bus.setAccessible(true);
        bus.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so each test starts without an encoder entity.
        RsaEncoder.setEncodeEntity(null);
        DaoSession session = BaseDao.getDaoSession(app);
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        session.getFolderDao().deleteAll();
        // The progress table is emptied too, so no book counts as read, which the space-mode test
        // relies on.
        session.getProgressDao().deleteAll();
        // true marks the shelf and search guides as seen, so they do not cover the screens in
        // tests that do not check them.
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_bookshelf", true);
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_search", true);
    }

    @After
    public void finishAll() {
        // Afterwards the edition is 0, the version status 0, the display model 1 and the team info
        // null.
        screens.closeAll();
        LocalGateway.signOut();
        JDReadApplicationLike.getInstance().setCompanInfoEntity(null);
        JDReadApplicationLike.getInstance().setVersionStatus(0);
        SharedPreferencesUtils.getInstance().putInt(RuntimeEnvironment.getApplication(), "app_edition", 0);
        SharedPreferencesUtils.getInstance().putInt(RuntimeEnvironment.getApplication(), "bookshelfDisplayModel", 1);
        // the team's welcome opens once per reader and team: the next sign-in finds it unseen
        LocalUserSettingUtils.setTobVersionWelcomeDialogStatus(RuntimeEnvironment.getApplication(), "qiuyu", "1001", false);
    }

    private void importBook(String name) throws Exception {
        File file = TestEpub.write(folder.newFile(name + ".epub"), name, "作者");
        EpubImporter.importBook(file.getName(), file, RuntimeEnvironment.getApplication());
    }

    private LauncherActivity startMain() {
        return screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    @Test
    public void firstVisitGuidesSayWhatToTapAndCloseOnATap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turns both guides back to unseen for this test only; emptyShelf marks them seen again
        // before the next.
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_bookshelf", false);
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_search", false);
        importBook("甲书");
        final LauncherActivity main = startMain();
        final View shelfGuide = main.findViewById(R.id.mBookShelf).findViewById(R.id.user_guide_layout);
        idleUntil("the shelf's guide", shelfGuide::isShown);
        assertTrue(texts(shelfGuide), shown(shelfGuide, "点击头像，进入我的书、笔记和设置") && shown(shelfGuide, "点击任意处关闭"));
        View meIcon = shelfGuide.findViewById(R.id.tips_me);
        // The pointer must be laid out and narrower than a tenth of the guide, e.g. under 108 px
        // when the guide is 1080 px wide.
        assertTrue("the pointer stays small: " + meIcon.getWidth(), meIcon.getWidth() > 0 && meIcon.getWidth() < shelfGuide.getWidth() / 10);
        Screens.tap(main, shelfGuide);
        assertFalse(shelfGuide.isShown());

        main.findViewById(R.id.mBookStoreBtn).performClick();
        // The store guide sits under the same parent as swipeToLoadLayout; the null check waits
        // until the store page exists.
        idleUntil("the store's guide", () -> main.findViewById(R.id.swipeToLoadLayout) != null
                && ((View) main.findViewById(R.id.swipeToLoadLayout).getParent()).findViewById(R.id.user_guide_layout).isShown());
        View storeGuide = ((View) main.findViewById(R.id.swipeToLoadLayout).getParent()).findViewById(R.id.user_guide_layout);
        assertTrue(texts(storeGuide), shown(storeGuide, "点击上方搜索框，搜索书名、作者") && shown(storeGuide, "点击任意处关闭"));
        Screens.tap(main, storeGuide);
        assertFalse(storeGuide.isShown());
    }

    @Test
    public void spaceModeShowsTheWholeDateWhenNoBookWasRead() throws Exception {
        importBook("甲书");
        importBook("乙书");
        // 2 selects the space mode and is written before the launcher starts.
        SharedPreferencesUtils.getInstance().putInt(RuntimeEnvironment.getApplication(), "bookshelfDisplayModel", 2);
        LauncherActivity main = startMain();
        final TextView day = (TextView) main.findViewById(R.id.mDayText);
        idleUntil("the motto's date", () -> day.isShown() && day.getHeight() > 0 && day.getText().length() > 0);
        Rect seen = new Rect();
        day.getGlobalVisibleRect(seen);
        // getGlobalVisibleRect gives the part still on screen; a 60 px tall view with a visible
        // height of 40 would have 20 px covered.
        assertEquals("the date is not cut by the row above it", day.getHeight(), seen.height());
    }

    @Test
    public void teamEditionShelfTileAndDownloadButtonsShowTheirWords() throws Exception {
        // the sample's book bought today comes onto the shelf unless an earlier test's shelf took it
        SettingUtils.getInstance().putBoolean("AddBookShelf:30001", false);
        // a member of the sample teams (data/community.json)
        LauncherActivity signedIn = screens.signIn("qiuyu");
        CompanInfoUtils.checkCompanInfo(RuntimeEnvironment.getApplication(), false);
        final Intent[] welcome = new Intent[1];
        // The intent found while polling is kept in welcome[0], so the screen opened next is the
        // one that was waited for.
        idleUntil("the team's welcome", () -> (welcome[0] = next(signedIn, EnterpriseAccessActivity.class)) != null);
        EnterpriseAccessActivity access = screens.open(EnterpriseAccessActivity.class, welcome[0]);
        access.findViewById(R.id.enter_enterprise_button).performClick();
        // Entering the team starts a new launcher, opened from the intent the access screen sent.
        final LauncherActivity team = screens.open(LauncherActivity.class, next(access, LauncherActivity.class));
        team.findViewById(R.id.mBookShelfBtn).performClick();
        final View shelf = team.getSupportFragmentManager().findFragmentByTag("bookshelf").getView();
        // Waiting for 三体 on the shelf means the team shelf has loaded.
        idleUntil("the shelf's books", () -> shown(shelf, "三体"));
        assertTrue("the tile over the books: " + texts(shelf), shown(shelf, "添加图书") && !texts(shelf).contains("书架空空如也"));
        View mark = shelf.findViewById(R.id.mDownLoadingView);
        // The mark must be shown yet narrower than half the cover, e.g. under 90 px on a 180 px
        // cover.
        assertTrue("the not-downloaded mark leaves the cover seen", mark.isShown() && mark.getWidth() < shelf.findViewById(R.id.mBookCover).getWidth() / 2);

        // The add-book tile is looked up inside the grid, where it sits among the books.
        Screens.tap(team, shelf.findViewById(R.id.mDragGridView).findViewById(R.id.mAddBookBtn));
        AddBookActivity add = screens.open(AddBookActivity.class, next(team, AddBookActivity.class));
        final View page = add.getWindow().getDecorView();
        idleUntil("the bought books", () -> shown(page, "平凡的世界") && shown(page, "下载"));
        // Screens.find returns the view showing 下载, cast here to a Button.
        Button download = (Button) Screens.find(page, "下载");
        Drawable box = download.getBackground();
        // No colour filter means the team colour is not tinted over the box.
        assertNull("the box is not filled with the team colour", box.getColorFilter());
        // The cast expects a GradientDrawable; the text colour must differ from its fill, or the
        // word would blend into the box.
        assertNotEquals("the word differs from its box", download.getCurrentTextColor(), ((GradientDrawable) box).getColor().getDefaultColor());
    }
}
