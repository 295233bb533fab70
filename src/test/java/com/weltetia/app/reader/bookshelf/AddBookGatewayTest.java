/*
 * Runs the launcher, the add-book screen and the deleted-books screen against a local gateway from
 * LocalGateway. Each test signs in under a fresh pin and checks results in the shelf and document
 * tables through DataManager and CommonDaoManager. Screens are opened through open, so close can
 * pause, stop and destroy them before signing out and stopping the gateway. openAddBook shrinks
 * the screen to 40dp high first, so rows are built by calling the adapter's getView and found by
 * their visible text. Background work is awaited by idling the main looper in wall-clock steps.
 */
package com.weltetia.app.reader.bookshelf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookshelf.addbook.ChangDuBookFragment;
import com.weltetia.app.reader.bookshelf.addbook.CloudBookFragment;
import com.weltetia.app.reader.bookshelf.addbook.PublishBookFragment;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.utils.bookshelf.DataManager;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-book screen and the shelf with the gateway stand-in: a bought book downloads onto the shelf, a
 * deleted one comes back from the deleted books, a cloud document downloads, the shelf adds today's purchase
 * and flags its updated file.
 * Those screens open on a screen too short to lay out a row and the rows are taken from the list's adapter, as
 * the list would: the rows once crashed when laid out (their cover view got RelativeLayout parameters inside a
 * LinearLayout); they no longer do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp")
public class AddBookGatewayTest {
    /**
     * The handle LocalGateway.start returns, kept so close can stop that same gateway.
     */
    private Gateway gateway;
    private String pin;
    /**
     * Every controller opened in a test, in opening order. Index 0 is the launcher in tests that
     * begin with launch.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void signIn() throws Exception {
        gateway = LocalGateway.start();
        Application app = RuntimeEnvironment.getApplication();
        // Gives both storage directories 1000 total, free and available blocks, so code that asks
        // StatFs about them gets non-zero figures.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000);
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        // Signed in as the app's login does it; a pin of its own keeps each case's rows apart.
        pin = "shelf" + System.nanoTime();
        LocalGateway.signIn(pin);
        // The shelf remembers in the (process-wide) settings which of today's purchases it has added; a fresh
        // install has none.
        SettingUtils.getInstance().putBoolean("AddBookShelf:30001", false);
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            // Each screen is taken through pause, stop and destroy before the user is signed out
            // and the gateway stops.
            c.pause().stop().destroy();
        }
        LocalGateway.signOut();
        LocalGateway.stop(gateway);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so the returned activity is
        // already running.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private LauncherActivity launch() throws Exception {
        LauncherActivity main = open(LauncherActivity.class, null);
        // Gives the launcher's start-up work 1.5 seconds of looper idling before the test goes on.
        idle(1500);
        return main;
    }

    private AddBookActivity openAddBook(LauncherActivity main) throws Exception {
        main.findViewById(R.id.mAddBookBtn).performClick();
        // Switches to a 40dp-high screen only after the launcher opened at 640dp, so the add-book
        // screen opens too short to lay out rows. The qualifiers then stay for the rest of the
        // test, including a second openAddBook.
        RuntimeEnvironment.setQualifiers("w360dp-h40dp");
        // The intent the add button's click started is read from the launcher's shadow and used to
        // build the screen.
        AddBookActivity add = open(AddBookActivity.class, shadowOf(main).getNextStartedActivity());
        idle(2000);
        return add;
    }

    /** The page of a tab of the add-book screen. */
    private static View page(AddBookActivity add, Class<? extends Fragment> type) {
        // Scans breadth-first: each fragment's child fragments are appended while the copy is
        // walked, so a nested tab page is still found. A copy is used so the manager's own list is
        // never grown.
        List<Fragment> all = new ArrayList<Fragment>(add.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return all.get(i).getView();
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // No match anywhere in the fragment tree fails the test with the fragment's simple name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(AddBookActivity add, Class<? extends Fragment> type) {
        // Each tab page holds its list under the id swipe_target.
        return (ListView) page(add, type).findViewById(R.id.swipe_target);
    }

    /** The row of the list that shows the name, as the list's adapter makes it; null when none does. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row on every call,
            // so two lookups never share a row.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                // The row's position is stored on it, keyed by R.id.swipe_target, so a test can
                // hand it to the long-click listener.
                row.setTag(R.id.swipe_target, i);
                return row;
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Only TextViews that are themselves visible count, each followed by '|'. For example, a
        // row with a visible name and button label and one hidden text yields two entries.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private BookShelfBookEntity onShelf(String name) {
        // Reads the shelf fresh from DataManager on each call, so idleUntil conditions see rows
        // written by background work.
        for (BookShelfEntity e : DataManager.getBookShelfList(RuntimeEnvironment.getApplication(), pin)) {
            if (e.getBookShelfBookEntity() != null && name.equals(e.getBookShelfBookEntity().getEbookName())) {
                return e.getBookShelfBookEntity();
            }
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        // Idles at least once and sleeps 50 ms between rounds, letting other threads post work
        // that the next idle then runs.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private interface Condition {
        boolean holds();
    }

    private static void idleUntil(Condition condition) throws InterruptedException {
        // At most 200 rounds of about 50 ms, roughly ten seconds. It returns quietly on timeout,
        // and the assertions that follow report the failure.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            idle(50);
        }
    }

    @Test
    public void boughtBookDownloadsOntoTheShelf() throws Exception {
        AddBookActivity add = openAddBook(launch());
        ListView bought = list(add, PublishBookFragment.class);
        // The bought tab must show exactly the four rows in the gateway's sample data.
        assertEquals("the bought tab lists the sample's bought books", 4, bought.getAdapter().getCount());
        View row = row(bought, "平凡的世界");
        assertNotNull(row);
        assertTrue(texts(row), texts(row).contains("路遥") && texts(row).contains("下载"));

        row.findViewById(R.id.statueButton).performClick();
        // Waits for the shelf row to exist and reach download state 5, the value asserted below.
        idleUntil(() -> onShelf("平凡的世界") != null && onShelf("平凡的世界").getDownloadState() == 5);
        BookShelfBookEntity book = onShelf("平凡的世界");
        assertNotNull("the downloaded book is on the shelf", book);
        assertEquals(5, book.getDownloadState());
        // 30002 is the ebook id the test expects this book to have under this pin.
        File epub = new File(CommonDaoManager.getEbookDaoManager().getEBookByEbookId(30002, pin).getBookPath());
        // The saved file must open as a ZIP whose first entry is "mimetype".
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(epub))) {
            assertEquals("the file is the EPUB the stand-in built", "mimetype", zip.getNextEntry().getName());
        }
    }

    @Test
    public void deletedBoughtBookIsRestored() throws Exception {
        AddBookActivity add = openAddBook(launch());
        ListView bought = list(add, PublishBookFragment.class);
        View row = row(bought, "乌合之众");
        // The position saved by row is reused as both position and id for the long click.
        int position = (Integer) row.getTag(R.id.swipe_target);
        // The listener is called directly instead of through a touch, since the list is never laid
        // out.
        bought.getOnItemLongClickListener().onItemLongClick(bought, row, position, position);
        // The confirm button of the newest dialog accepts the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_confirm).performClick();
        idleUntil(() -> row(bought, "乌合之众") == null);
        assertNull("a deleted book leaves the bought tab", row(bought, "乌合之众"));

        page(add, PublishBookFragment.class).findViewById(R.id.mDeleteListBtn).performClick();
        // Opens the screen that the delete-list button's click started.
        DeletedBookListActivity deleted = open(DeletedBookListActivity.class, shadowOf(add).getNextStartedActivity());
        idle(1500);
        ListView deletedList = (ListView) deleted.findViewById(R.id.swipe_target);
        assertEquals("the deleted books list it", 1, deletedList.getAdapter().getCount());
        row(deletedList, "乌合之众").findViewById(R.id.statueButton).performClick();
        idleUntil(() -> deletedList.getAdapter().getCount() == 0);
        assertEquals("restored, it leaves the deleted books", 0, deletedList.getAdapter().getCount());

        // Reopens from the launcher kept at index 0 of opened, so a fresh bought list is built and
        // must show the book again.
        AddBookActivity again = openAddBook((LauncherActivity) opened.get(0).get());
        assertNotNull("and is bought again", row(list(again, PublishBookFragment.class), "乌合之众"));
    }

    /** Taps the tab of the add-book screen with this title. */
    private static void tab(View v, String title) {
        // contentEquals compares against any CharSequence, so styled tab text still matches.
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
            // Climbs from the matching label to the nearest ancestor with a click listener and
            // clicks it, then returns, so the label itself need not be clickable.
            for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
                if (t.hasOnClickListeners()) {
                    t.performClick();
                    return;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tab(((ViewGroup) v).getChildAt(i), title);
        }
    }

    @Test
    public void cloudDocumentDownloadsOntoTheShelf() throws Exception {
        AddBookActivity add = openAddBook(launch());
        // tab_title holds the tab labels. After the tap, the cloud page is given 1.5 seconds to
        // load.
        tab(add.findViewById(R.id.tab_title), "云盘");
        idle(1500);
        ListView cloud = list(add, CloudBookFragment.class);
        View row = row(cloud, "旅行手记");
        assertNotNull("the cloud tab lists the user's documents", row);
        row.findViewById(R.id.statueButton).performClick();
        idleUntil(() -> {
            // getBookState returns an Integer that may be null, so it is checked before comparing
            // with 5.
            Document d = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(50001);
            return d != null && d.getBookState() != null && d.getBookState() == 5;
        });
        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(50001);
        assertNotNull("the document is downloaded", document);
        assertEquals(Integer.valueOf(5), document.getBookState());
        // A non-empty file at the document's source path shows the bytes were written.
        assertTrue(new File(document.getBookSource()).length() > 0);
    }

    @Test
    public void shelfAddsTodaysPurchaseAndFlagsItsUpdatedFile() throws Exception {
        // No add-book screen is opened, so the launcher alone has to put today's purchase on the
        // shelf.
        launch();
        idleUntil(() -> onShelf("三体") != null);
        // Back on the shelf later, it asks which of its books have updated files.
        opened.get(0).pause().resume();
        // Waits until the shelf row's file state becomes 2 after the resume.
        idleUntil(() -> onShelf("三体").getFileState() == 2);
        BookShelfBookEntity today = onShelf("三体");
        assertNotNull("the book bought today is put on the shelf", today);
        // 103 is the download state the test expects for a book on the shelf whose file has not
        // been fetched.
        assertEquals("not downloaded yet", 103, today.getDownloadState());
        assertEquals("its file is flagged as updated", 2, today.getFileState());
        assertNull("books bought before today are not", onShelf("平凡的世界"));
    }

    @Test
    public void bookDeletedInTheBoughtTabLeavesTheShelf() throws Exception {
        LauncherActivity main = launch();
        idleUntil(() -> onShelf("三体") != null);
        AddBookActivity add = openAddBook(main);
        ListView bought = list(add, PublishBookFragment.class);
        row(bought, "平凡的世界").findViewById(R.id.statueButton).performClick();
        idleUntil(() -> onShelf("平凡的世界") != null && onShelf("平凡的世界").getDownloadState() == 5);
        // The shelf row's id is kept so its removal can be checked after the delete.
        long shelfRow = onShelf("平凡的世界").getId();

        View row = row(bought, "平凡的世界");
        int position = (Integer) row.getTag(R.id.swipe_target);
        bought.getOnItemLongClickListener().onItemLongClick(bought, row, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_confirm).performClick();
        // The test treats a null id on the row returned for this pin and id as the row being gone.
        idleUntil(() -> CommonDaoManager.getBookShelfDaoManage().getBookShelf(pin, shelfRow).getId() == null);
        assertNull("the deleted book's shelf row is gone",
                CommonDaoManager.getBookShelfDaoManage().getBookShelf(pin, shelfRow).getId());
        assertNull(onShelf("平凡的世界"));
        assertNotNull("the other book stays on the shelf", onShelf("三体"));
    }

    @Test
    public void bookDeletedInASearchStaysGoneWhenTheSearchIsCleared() throws Exception {
        AddBookActivity add = openAddBook(launch());
        // Switches to the tab whose page is ChangDuBookFragment and waits for the book to be
        // listed there.
        tab(add.findViewById(R.id.tab_title), "畅读");
        ListView fluent = list(add, ChangDuBookFragment.class);
        idleUntil(() -> row(fluent, "人类简史") != null);
        EditText search = (EditText) add.findViewById(R.id.edittext_serach);
        search.requestFocus();
        shadowOf(add).setCurrentFocus(search); // the host's activity doesn't follow its window's focus
        search.setText("人类");
        // Fires the search action directly, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1500);
        View row = row(fluent, "人类简史");
        assertNotNull("the search lists the book", row);

        int position = (Integer) row.getTag(R.id.swipe_target);
        fluent.getOnItemLongClickListener().onItemLongClick(fluent, row, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_confirm).performClick();
        // Waits until the deleted book leaves the search results.
        idleUntil(() -> row(fluent, "人类简史") == null);
        // delete_edit clears the search, so the list reloads without the filter, and the deleted
        // book must still be absent.
        add.findViewById(R.id.delete_edit).performClick();
        idle(1500);
        assertNull("the deleted book does not come back", row(fluent, "人类简史"));
    }
}
