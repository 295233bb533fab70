/*
 * Checks the find tab and the square against a local gateway, at a fixed 360x640dp xxhdpi screen
 * so drawn positions are repeatable. Each test starts signed out, signs in through Screens, closes
 * the me panel and opens the find tab. The first test checks that section titles sit above their
 * sections in reading order, and that tapping each entry where it is drawn starts the expected
 * activity with the expected extra. The second test opens the square, switches between its two
 * sorts while watching which post is first, then scrolls to the end. After each test, screens are
 * closed and the signed-in state is cleared in three places.
 */
package com.weltetia.app.reader.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.TopicDetailActivity;
import com.weltetia.app.reader.entity.find.PastSubjectEntity;
import com.weltetia.app.reader.personcenter.view.MyDragLayout;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Supplier;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.above;
import static com.weltetia.app.reader.Screens.find;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.tap;
import static com.weltetia.app.reader.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The find tab and the square as a user sees them, signed in with the stand-in's sample posts: each section under
 * its title, each entry tapped where it is drawn opens its page; the square's two sorts reorder its posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class FindLayoutsTest {

    /**
     * Static so one gateway serves every test in the class. It is started before the first test
     * and stopped after the last.
     */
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
    public void startLoggedOut() throws Exception {
        // Each test begins signed out, so signIn() always starts from the same state.
        Screens.startLoggedOut();
    }

    @After
    public void finishAll() {
        // Closes the screens first, then clears sign-in in the login helper, in LoginUser and in
        // the application object, so the next test's sign-in finds no leftover session.
        screens.closeAll();
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    /** Lets the me panel finish sliding (the frames that move it) after it was asked to open or close. */
    private static void settle(LauncherActivity main) {
        MyDragLayout panel = (MyDragLayout) main.findViewById(R.id.fl_all);
        // Sixty frames of 20 ms give 1.2 s of looper time. Robolectric does not draw, so
        // computeScroll, which drawing would normally call, is invoked by hand each frame to move
        // the panel.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
    }

    /** Closes the me panel that sign-in left open with the back key and taps the 发现 tab; answers the tab's page. */
    private View findTab(LauncherActivity main) throws Exception {
        // The panel must finish opening before the back key is sent, and must settle again before
        // isDragClosed is checked.
        settle(main);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(main);
        assertTrue("the me panel closed", main.isDragClosed());
        tap(main, main.findViewById(R.id.mFindBtn));
        // The tab's page is the view of the fragment tagged "find".
        final View find = main.getSupportFragmentManager().findFragmentByTag("find").getView();
        // Waits for text from the square and from the friend circle, and for the topics list to
        // report more than one entry. Until then, taps below could land on a page still being
        // filled.
        idleUntil("the square, the friend circle and the topics", () -> find(find, "妙语连珠，常读常新。") != null
                && find(find, "半窗书影") != null && ((ListView) find.findViewById(R.id.swipe_target)).getCount() > 1);
        return find;
    }

    /** Taps where the view is drawn until the screen it opens is started (the page lays out again as its sections land). */
    private static Intent opens(Activity on, Supplier<View> target, Class<?> type) throws InterruptedException {
        // A one-element array lets the lambda store the found Intent, because locals captured by a
        // lambda must be effectively final.
        final Intent[] opened = new Intent[1];
        // The tap is repeated on every poll, and target is a Supplier so each attempt looks the
        // view up again. If the page lays out again, an earlier tap may have missed.
        idleUntil(type.getSimpleName() + " opened", () -> {
            tap(on, target.get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a list row's click comes after its pressed look
            // The assignment keeps the found Intent in opened[0]. A null from next() means nothing
            // of that type has started yet, so polling goes on.
            return (opened[0] = next(on, type)) != null;
        });
        return opened[0];
    }

    @Test
    public void findTabShowsItsSectionsUnderTheirTitlesAndEachEntryOpensItsPage() throws Exception {
        LauncherActivity main = screens.signIn();
        View find = findTab(main);
        TextView square = find(find, "广场"), circle = find(find, "朋友圈"), pianke = find(find, "片刻"), topics = find(find, "往期话题");
        // The chain checks, from top to bottom: square title, square content, circle title, friend
        // content, 片刻 title, its list, then the topics title.
        assertTrue("the four titles in reading order", above(square, find.findViewById(R.id.content)) && above(find.findViewById(R.id.content), circle)
                && above(circle, find.findViewById(R.id.friend_content)) && above(find.findViewById(R.id.friend_content), pianke)
                && above(pianke, find.findViewById(R.id.pianke_recyclerView)) && above(find.findViewById(R.id.pianke_recyclerView), topics));
        // Results of texts() are matched with bar separators, as in the counts string here.
        assertTrue(texts(find), texts(find).contains("1人已赞|0人已评论|"));
        View avatar = find.findViewById(R.id.user_image);
        // The avatar must have a nonzero width under 200 px at this density, and must sit above
        // the friend content.
        assertTrue("the friend's avatar is a small picture beside the name", avatar.getWidth() > 0 && avatar.getWidth() < 200 && above(avatar, find.findViewById(R.id.friend_content)));

        // Each pair is a view id and the tabIndex the opened screen must get: the square's title
        // and content give 0, the friend circle's give 1.
        int[][] entries = {{R.id.square_title_layout, 0}, {R.id.square_content, 0}, {R.id.frind_circle_title_layout, 1}, {R.id.friend_circle_layout, 1}};
        for (int[] entry : entries) {
            // The default of -1 makes a missing extra fail instead of matching tab 0.
            assertEquals(entry[1], opens(main, () -> find.findViewById(entry[0]), FriendCircleMainActivity.class).getIntExtra("tabIndex", -1));
        }
        assertEquals("片刻", opens(main, () -> find.findViewById(R.id.pianke_title_layout), WebViewActivity.class).getStringExtra("TitleKey"));

        final ListView list = (ListView) find.findViewById(R.id.swipe_target);
        // The list's adapter positions count header views first, so the header count is the
        // position of the first topic.
        final int first = list.getHeaderViewsCount();
        String topic = ((PastSubjectEntity.ListBean) list.getAdapter().getItem(first)).getShowName();
        // setSelection brings that row on screen, and the idle lets the list lay it out so it has
        // a child view to tap.
        list.setSelection(first); // the user scrolls down to the topics
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by getFirstVisiblePosition. For example, first 1 and first visible 1 give child 0.
        assertEquals(topic, opens(main, () -> list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(R.id.image),
                TopicDetailActivity.class).getStringExtra("showName"));
    }

    @Test
    public void squareSortsEachReorderItsPosts() throws Exception {
        LauncherActivity main = screens.signIn();
        View find = findTab(main);
        // opens() returns the Intent that the tap started, and screens.open builds the activity
        // from it.
        FriendCircleMainActivity page = screens.open(FriendCircleMainActivity.class, opens(main, () -> find.findViewById(R.id.square_title_layout), FriendCircleMainActivity.class));
        final TextView newest = find(page.getWindow().getDecorView(), "最新"), hottest = find(page.getWindow().getDecorView(), "最热");
        assertNotNull("the newest sort with its word", newest);
        assertNotNull("the most liked sort with its word", hottest);
        // Going up two parents from the sort word reaches the container shared by the sorts and
        // their list. That finds the list of this page rather than another view with the same id.
        final ListView posts = (ListView) ((View) newest.getParent().getParent()).findViewById(R.id.swipe_target);
        idleUntil("the square's posts", () -> posts.getChildCount() > 1);
        assertTrue("the sorts over the list", above(hottest, posts));
        // The default order and the newest sort show the same first post, while the most-liked
        // sort puts a different author first.
        assertTrue(texts(posts.getChildAt(0)), texts(posts.getChildAt(0)).startsWith("海边的书虫|"));

        tap(page, hottest);
        idleUntil("the most liked first", () -> posts.getChildCount() > 1 && texts(posts.getChildAt(0)).startsWith("半窗书影|"));
        tap(page, newest);
        idleUntil("the newest first again", () -> posts.getChildCount() > 1 && texts(posts.getChildAt(0)).startsWith("海边的书虫|"));

        // Scrolls to the last post, then requires its bottom to lie inside the list's padded
        // height so it is not cut off.
        posts.setSelection(posts.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View last = posts.getChildAt(posts.getChildCount() - 1);
        assertTrue("the last post shows whole", last.getBottom() <= posts.getHeight() - posts.getPaddingBottom());
    }
}
