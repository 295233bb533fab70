/*
 * Drives the team edition screens under Robolectric against a local gateway that is started once
 * for the class and stopped after its last test. Each test signs the member in, passes the team
 * welcome into the reading room, and then taps into the team store, the 大家爱读 list or the team's
 * reading data. Every later screen is opened with screens.open from the intent that next() finds
 * the previous screen started, and each step waits with idleUntil for the content it needs before
 * asserting. The @After method closes the opened screens and clears the login, team info, edition
 * and welcome flag, so every test starts from the same logged-out state.
 */
package com.weltetia.app.reader.tob;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.login.tob.CompanInfoUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.above;
import static com.weltetia.app.reader.Screens.find;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.tap;
import static com.weltetia.app.reader.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A team member's reading room with the gateway stand-in, tapped where drawn: the team store under its title bar
 * with its category tabs, sort button and hot/new orders, its category page (a choice moves the store to it, close
 * leaves it), the 大家爱读 list whose rows open their books, and the share sheet of the team's reading data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class TeamStoreScreensTest {

    /** A member of the sample team 示例科技. */
    private static final String MEMBER = "banchuang";

    /**
     * Shared by every test in the class: set in startGateway and handed back to LocalGateway.stop
     * once all tests have run.
     */
    private static Gateway gateway;
    /**
     * A fresh helper per test, which keeps the screens it opened so finishAll can close them with
     * closeAll.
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
    public void startLoggedOut() throws Exception {
        Screens.startLoggedOut();
    }

    @After
    public void finishAll() {
        // Screens are closed before the login and team state is cleared, and that state is set
        // back field by field to logged out, no pin, no team info, version status 0, no store sort
        // entity and app_edition 0.
        screens.closeAll();
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin("");
        JDReadApplicationLike.getInstance().setCompanInfoEntity(null);
        JDReadApplicationLike.getInstance().setVersionStatus(0);
        JDReadApplicationLike.getInstance().setTobBookStoreSortEntity(null);
        SharedPreferencesUtils.getInstance().putInt(RuntimeEnvironment.getApplication(), "app_edition", 0);
        // The member's team welcome flag is set back to false, so the next readingRoom call waits
        // for EnterpriseAccessActivity again.
        LocalUserSettingUtils.setTobVersionWelcomeDialogStatus(RuntimeEnvironment.getApplication(), MEMBER, "1001", false);
    }

    /** Signs in, enters the team edition from its welcome and answers the reading room once its modules show. */
    private LauncherActivity readingRoom() throws InterruptedException {
        final LauncherActivity main = screens.signIn(MEMBER);
        // Asks for the team info with the member now signed in; the welcome screen that
        // readingRoom waits for is whatever the launcher starts after this.
        CompanInfoUtils.checkCompanInfo(RuntimeEnvironment.getApplication(), false);
        // A one-slot array lets the lambda below keep the intent it found, since a lambda can only
        // capture effectively final locals.
        final Intent[] found = new Intent[1];
        idleUntil("the team's welcome", () -> (found[0] = next(main, EnterpriseAccessActivity.class)) != null);
        EnterpriseAccessActivity welcome = screens.open(EnterpriseAccessActivity.class, found[0]);
        tap(welcome, welcome.findViewById(R.id.enter_enterprise_button));
        final LauncherActivity room = screens.open(LauncherActivity.class, next(welcome, LauncherActivity.class));
        // Both module titles must show before returning, because the tests tap 图书分类 and 大家爱读 by
        // their words.
        idleUntil("the reading room's modules", () -> texts(room.findViewById(R.id.mainLayout)).contains("图书分类")
                && texts(room.findViewById(R.id.mainLayout)).contains("大家爱读"));
        return room;
    }

    @Test
    public void teamStoreTabsSortPageOrdersAndBackAnswerTaps() throws Exception {
        LauncherActivity room = readingRoom();
        tap(room, find(room.findViewById(R.id.mainLayout), "图书分类"));
        final TobBookStoreActivity store = screens.open(TobBookStoreActivity.class, next(room, TobBookStoreActivity.class));
        final ViewPager pager = (ViewPager) store.findViewById(R.id.mViewPager);
        // The tab words must read 科幻, 小说, 历史 in this order, which is why item 1 of the pager is
        // the novels further down.
        idleUntil("the categories and the first one's book", () -> texts(store.findViewById(R.id.tabs)).contains("科幻|小说|历史|")
                && store.findViewById(R.id.mSortBtn).isShown() && firstRow(page(store)).contains("三体"));
        View bar = store.findViewById(R.id.mTopBarView);
        assertTrue("the title bar is on top", above(bar, store.findViewById(R.id.tabs)) && above(bar, pager));
        assertTrue(texts(bar), texts(bar).startsWith("示例科技书店"));
        // The sort button must carry 分类, and the first page must show the 最受欢迎 order at a real
        // size, not just exist.
        assertTrue(shownWith(find(store.findViewById(R.id.mSortBtn), "分类")) && shownWith(find(page(store), "最受欢迎")));

        // the category page: its title and close, and a choice that moves the store to that category
        tap(store, store.findViewById(R.id.mSortBtn));
        TobBookStoreSortActivity sort = screens.open(TobBookStoreSortActivity.class, next(store, TobBookStoreSortActivity.class));
        View sorts = sort.getWindow().getDecorView();
        // The page title 全部分类 must sit above the first category, and the close button must be laid
        // out.
        assertTrue(above(find(sorts, "全部分类"), find(sorts, "科幻")) && shownWith(sort.findViewById(R.id.mCloseBtn)));
        tap(sort, sort.findViewById(R.id.mCloseBtn));
        assertTrue("close leaves the category page", sort.isFinishing());
        tap(store, store.findViewById(R.id.mSortBtn));
        sort = screens.open(TobBookStoreSortActivity.class, next(store, TobBookStoreSortActivity.class));
        tap(sort, find(sort.getWindow().getDecorView(), "小说"));
        assertTrue(sort.isFinishing());
        // Hands the result code and intent the category page set when it finished to the store, as
        // if the store got them back from that page.
        shadowOf(store).receiveResult(new Intent(store, TobBookStoreSortActivity.class), shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        idleUntil("the novels, most read first", () -> {
            // the pager scrolls there a frame at a time (nothing draws frames here, so its scroll step is called)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
            // Item 1 is 小说, the second tab, and its first row must be the most-read novel before
            // the check passes.
            return pager.getCurrentItem() == 1 && firstRow(page(store)).contains("平凡的世界");
        });
        // Kept once the pager has settled on the novels, so the taps and waits below stay on this
        // page.
        final View novels = page(store);

        tap(store, find(novels, "最新上架"));
        final ListView rows = (ListView) novels.findViewById(R.id.swipe_target);
        // The newest-first order must put 围城 on top and fill exactly three rows.
        idleUntil("the novels, newest first", () -> firstRow(novels).contains("围城") && rows.getChildCount() == 3);
        assertEquals("the chosen order takes the team colour", store.getResources().getColor(R.color.enterprise_color),
                find(novels, "最新上架").getCurrentTextColor());

        // The title bar's first child is the back control.
        tap(store, ((ViewGroup) bar).getChildAt(0));
        assertTrue("back leaves the store", store.isFinishing());
    }

    /** The category page the store's pager shows. */
    private static View page(TobBookStoreActivity store) {
        // Picks the child whose left edge equals the pager's scroll offset, which is the page in
        // view; if pages were 1080 px wide and item 1 had settled, scrollX would be 1080 and the
        // child laid out at left 1080 would be returned.
        ViewPager pager = (ViewPager) store.findViewById(R.id.mViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // When no child lines up, as in the middle of a scroll, the pager itself is returned so
        // callers still have a view to search.
        return pager;
    }

    /** The words of the first row the page's list shows. */
    private static String firstRow(View page) {
        ListView list = (ListView) page.findViewById(R.id.swipe_target);
        // Gives an empty string while the list is missing or not yet filled, so the polling
        // conditions keep waiting instead of throwing.
        return list == null || list.getChildCount() == 0 ? "" : texts(list.getChildAt(0));
    }

    private static boolean shownWith(View view) {
        // True only for a non-null view that is shown through all its ancestors and has been laid
        // out with a width and height above zero.
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    @Test
    public void loveReadRowsShowTheirBooksUnderTheTitleBarAndOpenThem() throws Exception {
        LauncherActivity room = readingRoom();
        tap(room, find(room.findViewById(R.id.mainLayout), "大家爱读"));
        final EverybodyLoveReadListActivity love = screens.open(EverybodyLoveReadListActivity.class, next(room, EverybodyLoveReadListActivity.class));
        final ListView rows = (ListView) love.findViewById(R.id.swipe_target);
        // At least five rows must be filled before the first one is inspected.
        idleUntil("the books the team loves", () -> rows.getChildCount() >= 5);
        assertTrue("the title bar is on top", above(love.findViewById(R.id.topbar), rows));
        View first = rows.getChildAt(0);
        assertTrue("the name above its author", above(first.findViewById(R.id.book_title), first.findViewById(R.id.book_author)));
        assertTrue(shownWith(first.findViewById(R.id.book_cover)) && shownWith(first.findViewById(R.id.mHotIcon)));
        // The second row's title is read before the tap, and the detail screen must then show that
        // same name.
        String name = ((TextView) rows.getChildAt(1).findViewById(R.id.book_title)).getText().toString();
        tap(love, rows.getChildAt(1));
        BookDetailActivity detail = screens.open(BookDetailActivity.class, next(love, BookDetailActivity.class));
        idleUntil("the book's detail", () -> texts(detail.getWindow().getDecorView()).contains(name));
    }

    /** The reading room's total-hours tile, tapped: the team's reading data with its numbers. */
    private TeamReadingDataActivity teamData() throws Exception {
        LauncherActivity room = readingRoom();
        tap(room, find(room.findViewById(R.id.mainLayout), "总时长（小时）"));
        final TeamReadingDataActivity data = screens.open(TeamReadingDataActivity.class, next(room, TeamReadingDataActivity.class));
        // The team's numbers are in once the scroll view shows 5人.
        idleUntil("the team's numbers", () -> texts(data.findViewById(R.id.scrollView)).contains("5人"));
        return data;
    }

    @Test
    public void teamDataShareChoicesAnswerAndCancelCloses() throws Exception {
        final TeamReadingDataActivity data = teamData();
        // Each pair is a share choice and the toast it must raise; 更多 has no toast and must start
        // the system chooser instead.
        String[][] choices = {{"微信", "您还未安装微信客户端"}, {"朋友圈", "您还未安装微信客户端"}, {"微博", "暂未安装新浪微博客户端，请安装后重试"}, {"更多", null}};
        for (String[] choice : choices) {
            Thread.sleep(900); // one share choice per half second, and a note said again within 800 ms shows once
            tap(data, data.findViewById(R.id.share_layout));
            View sheet = sheet();
            for (String word : new String[]{"微信", "朋友圈", "微博", "更多", "取消"}) {
                assertTrue(word + " shows on the sheet", shownWith(find(sheet, word)));
            }
            // Clears earlier toasts, so only this choice's toast can satisfy the check.
            ShadowToast.reset();
            tapIn(find(sheet, choice[0]));
            if (choice[1] != null) {
                assertTrue(choice[1], ShadowToast.showedToast(choice[1]));
            } else {
                assertEquals("more opens the system's share chooser", Intent.ACTION_CHOOSER, shadowOf(data).getNextStartedActivity().getAction());
                // The sheet is closed with 取消 here, before the check below that it no longer
                // shows.
                tapIn(find(sheet, "取消"));
            }
            assertFalse(choice[0] + " closes the sheet", sheet.isShown());
        }
    }

    @Test
    public void teamDataSharesWhenItsPictureCannotBeSaved() throws Exception {
        final TeamReadingDataActivity data = teamData();
        // the storage can't make the pictures' folder: a file stands where the app's folder is
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? data.getExternalFilesDir(null) : data.getFilesDir();
        // Moves the real folder to a sibling named ".away" and puts a plain file at its path, so
        // any folder made under it cannot be created.
        File away = new File(root.getPath() + ".away");
        assertTrue(root.renameTo(away) && root.createNewFile());
        try {
            tap(data, data.findViewById(R.id.share_layout));
            tapIn(find(sheet(), "更多"));
            assertEquals("more still opens the system's share chooser", Intent.ACTION_CHOOSER, shadowOf(data).getNextStartedActivity().getAction());
        } finally {
            // Runs even when the check fails, deleting the plain file and moving the folder back
            // for later tests.
            assertTrue(root.delete() && away.renameTo(root));
        }
    }

    /** The share sheet, once it shows. */
    private static View sheet() throws InterruptedException {
        // Polls the latest popup until it is showing, holds the share layout and has been laid out
        // with a height.
        idleUntil("the share sheet", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.popuplayout) != null
                    && popup.getContentView().getHeight() > 0;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A tap at the middle of the view, sent to the window it is drawn in. */
    private static void tapIn(View target) {
        // Turns the view's window position into the tap point at its middle; a 360 by 120 px view
        // at (0, 1500) gets the tap at (180, 1560).
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        long now = SystemClock.uptimeMillis();
        // Down and up go to the root of the view's own window, with the up 50 ms after the down,
        // so a popup's content receives them as a single tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted to the main looper, such as click handlers, before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
