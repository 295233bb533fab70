/*
 * Opens the store's screens on a 360x640 dp, xxhdpi configuration against LocalGateway's sample
 * data and checks where views sit relative to one another, finding most views by the text they
 * show. openStore reaches the store tab and lays its module list out very tall so that the module
 * rows exist as children; module then picks a row by its text. shows lays a screen out at phone
 * size over and over until a given text appears. Every screen is opened through the per-test
 * Screens, which closes them all after each test, and the reader is signed out then as well.
 */
package com.weltetia.app.reader.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.above;
import static com.weltetia.app.reader.Screens.find;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's screens as laid out on a phone with the gateway stand-in's sample data, reached from the store tab:
 * the categories beside their groups, a topic's books under its intro, the comments and the comment box, and a
 * module's book list under its note.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class StoreLayoutsTest {

    /**
     * Started once for the class and shared by all tests.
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

    @After
    public void closeScreens() {
        screens.closeAll();
        // The comments test signs in; signing out here keeps the other tests from running signed
        // in.
        LocalGateway.signOut();
    }

    private LauncherActivity openStore() throws Exception {
        // the store's search guide was seen before
        SharedPreferencesUtils.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "guide_search", true);
        // Opened through screens so that closeAll tears it down after the test.
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        main.findViewById(R.id.mBookStoreBtn).performClick();
        // Runs the main looper's pending work so the store fragment is attached before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView modules = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("bookstore")
                .getView().findViewById(R.id.swipe_target);
        // Polls until the module adapter reports at least 13 items.
        idleUntil("the store's modules", () -> modules.getAdapter().getItemCount() >= 13);
        // A RecyclerView only creates children for rows that fit its height, so 20000 px makes
        // room for all the module rows instead of just the first screenful.
        layOut(modules, 20000);
        return main;
    }

    /** The store's module row that shows this text. */
    private static View module(LauncherActivity main, String text) {
        // Lays out again on each call so the children reflect the adapter as it is now.
        RecyclerView modules = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("bookstore")
                .getView().findViewById(R.id.swipe_target);
        layOut(modules, 20000);
        // Only laid-out children are searched; a text on no child ends in the AssertionError
        // below.
        for (int i = 0; i < modules.getChildCount(); i++) {
            if (find(modules.getChildAt(i), text) != null) {
                return modules.getChildAt(i);
            }
        }
        throw new AssertionError("no module shows " + text);
    }

    /**
     * 1080 px is the 360 dp width at xxhdpi's factor of 3 (360 × 3), and 1920 is the 640 dp height
     * (640 × 3).
     */
    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Lays the screen out as a phone does, until the text shows; answers the screen's root. */
    private static View shows(Activity screen, final String text) throws InterruptedException {
        // The decor view covers the whole window, including any bars above the content.
        final View root = screen.getWindow().getDecorView();
        idleUntil(text, () -> {
            // Nothing lays views out in these tests on its own, so each poll measures again so
            // that data loaded since the last poll gets positions.
            layOut(root, 1920);
            return find(root, text) != null;
        });
        return root;
    }

    /**
     * Window coordinates let views in different parents be compared on one axis.
     */
    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    @Test
    public void categoriesStandBesideTheirGroupsWithNoEmptyNotice() throws Exception {
        LauncherActivity main = openStore();
        AdapterView<?> channels = (AdapterView<?>) main.findViewById(R.id.module_grid);
        // Clicks the first channel in the module grid; next then expects the category list to have
        // been started from main.
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        Activity categories = screens.open(BookCategoryListActivity.class, next(main, BookCategoryListActivity.class));
        View root = shows(categories, "经管");

        View groups = categories.findViewById(R.id.left_title_listview);
        View category = ((ViewGroup) categories.findViewById(R.id.sub_category_gview)).getChildAt(0);
        // The category's left edge must be at or past the groups list's right edge (its left plus
        // its width).
        assertTrue("right of the groups", left(category) >= left(groups) + groups.getWidth());
        assertFalse("not under them", above(find(root, "原创"), category));
        assertFalse("no empty notice over them", categories.findViewById(R.id.error_layout).isShown());
    }

    @Test
    public void topicBooksStandUnderItsIntro() throws Exception {
        LauncherActivity main = openStore();
        module(main, "往期专题").findViewById(R.id.hot_read).performClick();
        Activity topic = screens.open(TopicDetailActivity.class, next(main, TopicDetailActivity.class));
        View root = shows(topic, "三体");

        TextView book = find(root, "三体");
        assertTrue("under the intro", above(find(root, "从科幻到科普，一起仰望星空。"), book));
        // The title's right edge must fall within the 1080 px screen width.
        assertTrue("on the screen", left(book) + book.getWidth() <= 1080);
    }

    @Test
    public void allCommentsListBothAndTheCommentBoxShows() throws Exception {
        // A name built from nanoTime differs from any earlier sign-in in the same run.
        LocalGateway.signIn("layouts" + System.nanoTime());
        LauncherActivity main = openStore();
        ((ViewGroup) module(main, "编辑推荐").findViewById(R.id.books_ll)).getChildAt(0).performClick();
        final BookDetailActivity detail = screens.open(BookDetailActivity.class, next(main, BookDetailActivity.class));
        // Waits until the detail page shows the link to all comments before clicking it.
        shows(detail, "查看全部书评");

        detail.findViewById(R.id.evalute_more_lin).performClick();
        Activity comments = screens.open(BookCommentListActivity.class, next(detail, BookCommentListActivity.class));
        View root = shows(comments, "第一部有点慢，后面越来越好看。");
        assertTrue("the count over the comments", above(find(root, "共2条评论"), find(root, "宏大的想象，读完久久不能平静。")));
        assertFalse("no empty notice", comments.findViewById(R.id.no_comments).isShown());

        Thread.sleep(600); // the detail page drops a tap soon after the last
        // The detail page is still open behind the comment list, so its own decor view is searched
        // for the write button.
        find(detail.getWindow().getDecorView(), "写书评").performClick();
        Activity write = screens.open(WriteBookCommentsActivity.class, next(detail, WriteBookCommentsActivity.class));
        root = shows(write, "三体");
        // The rating sits between the book's details and the comment box, as the two checks
        // together require.
        assertTrue("the stars under the book", above(find(root, "刘慈欣"), write.findViewById(R.id.rating)));
        assertTrue("the box under the stars", above(write.findViewById(R.id.rating), write.findViewById(R.id.timeline_comments_content)));
    }

    @Test
    public void moduleBookListShowsItsNoteOverItsBooks() throws Exception {
        LauncherActivity main = openStore();
        module(main, "编辑推荐").findViewById(R.id.module_more).performClick();
        Activity books = screens.open(BookListActivity.class, next(main, BookListActivity.class));
        View root = shows(books, "活着");

        // Goes up two parents from the title's text view to the row that also holds the cover and
        // the author.
        View row = (View) find(root, "活着").getParent().getParent();
        assertTrue("the note over the books", above(find(root, "编辑们最近在读的书。"), row));
        // The author text must start at or right of the cover's right edge (its left plus its
        // width).
        assertTrue("a book's words beside its cover",
                left(find(row, "余华")) >= left(row.findViewById(R.id.book_cover)) + row.findViewById(R.id.book_cover).getWidth());
    }
}
