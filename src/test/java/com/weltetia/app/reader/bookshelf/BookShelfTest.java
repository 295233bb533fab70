/*
 * Robolectric tests of the local shelf tab, run against the app's shared database. Each test first
 * empties the shelf, document, folder and ebook tables. It then imports generated EPUB files
 * through EpubImporter, so each book gets a document row and a shelf row for the login pin.
 * startMain writes the display model under a per-pin preference key, removes the network and
 * builds the launcher, and waitForGrid polls until the background load has filled the grid. The
 * helpers entries and position read cells back from the grid adapter, so taps and assertions use
 * the same positions the user sees.
 */
package com.weltetia.app.reader.bookshelf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.TestEpub;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shelf tab shows the books and folders of the local database, a tap opens a book in the
 * reader, and the edit mode moves books into a new folder and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h1200dp")
public class BookShelfTest {
    /**
     * Holds the generated EPUB files; JUnit deletes the folder after each test, while the database
     * rows that point at them are cleared by emptyShelf before the next one.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The database is shared by every test of the run: start from an empty shelf. */
    @Before
    public void emptyShelf() {
        // All four tables are cleared; a row left in any of them could show as an extra cell and
        // break the exact cell counts the tests wait for.
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        session.getFolderDao().deleteAll();
        session.getEbookDao().deleteAll();
    }

    private String pin() {
        // Shelf rows, folders and the display-model key are all stored per pin, so every helper
        // reads the same login pin.
        return JDReadApplicationLike.getInstance().getLoginUserPin();
    }

    /** Imports a file as the file browser does and returns its document id. */
    private long importDoc(String name) throws Exception {
        // The empty third argument leaves the book with the given name as its title and no author
        // text.
        File file = TestEpub.write(folder.newFile(name + ".epub"), name, "");
        // Asserting RESULT_OK here makes an import failure fail at its cause instead of later as a
        // missing grid cell.
        assertEquals(EpubImporter.RESULT_OK, EpubImporter.importBook(file.getName(), file, RuntimeEnvironment.getApplication()));
        // Looks the file up again and returns the id of the document row the import created.
        return EpubImporter.isInBookCase(file, null);
    }

    private long shelfRowOf(long documentId) {
        // Maps a document id to the id of its shelf row, which is what moveBookToFloder takes.
        return CommonDaoManager.getBookShelfDaoManage().getBookShelfforDocumentId(pin(), documentId).getId();
    }

    /** 1 is the grid, 3 the list. */
    private LauncherActivity startMain(int displayModel) {
        Application app = RuntimeEnvironment.getApplication();
        // The key is "bookshelfDisplayModel" followed by the pin, so for a pin p1 the grid is
        // chosen by writing 1 under "bookshelfDisplayModelp1"; it is written before the launcher
        // is built.
        SharedPreferencesUtils.getInstance().putInt(app, "bookshelfDisplayModel" + pin(), displayModel);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, connectivity checks made during the test find no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // setup() runs create, start and resume and makes the activity visible; idling the main
        // looper then runs the work posted during that start-up.
        LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class, new Intent(app, LauncherActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits for the shelf's background load to fill the grid with the wanted number of cells. */
    private static DragGridView waitForGrid(Fragment shelf, int entries) throws InterruptedException {
        // At most 100 rounds, each advancing the looper clock by 50 ms and sleeping 50 ms of real
        // time, so a shelf that never fills gives up after about five seconds.
        DragGridView grid = null;
        for (int i = 0; i < 100; i++) {
            // lets a frame pass, so the grid lays out its new cells
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            grid = (DragGridView) shelf.getView().findViewById(R.id.mDragGridView);
            // The grid must exist, be shown and hold exactly the wanted number of entries; a
            // partly filled or stale adapter keeps the loop going.
            if (grid != null && grid.isShown() && entries(grid).size() == entries) {
                return grid;
            }
            Thread.sleep(50);
        }
        // After the last round these turn a timeout into a message naming what was missing, either
        // the grid or the expected count against the actual one.
        assertNotNull("the shelf shows its grid", grid);
        assertEquals("shelf entries", entries, entries(grid).size());
        return grid;
    }

    private static List<BookShelfEntity> entries(DragGridView grid) {
        // A null adapter yields an empty list instead of a NullPointerException, so waitForGrid
        // keeps polling; items that are not BookShelfEntity are left out of the count.
        List<BookShelfEntity> list = new ArrayList<BookShelfEntity>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BookShelfEntity) {
                list.add((BookShelfEntity) item);
            }
        }
        return list;
    }

    /**
     * Returns the first adapter position whose name matches: type 0 cells by ebook name, type 1
     * cells by folder name, since && binds tighter than || in the condition.
     */
    private static int position(DragGridView grid, String name) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BookShelfEntity) {
                BookShelfEntity e = (BookShelfEntity) item;
                if (e.getType() == 0 && name.equals(e.getBookShelfBookEntity().getEbookName())
                        || e.getType() == 1 && name.equals(e.getBookShelfFolderEntity().getFolderName())) {
                    return i;
                }
            }
        }
        // A missing name fails with the name in the message instead of returning -1, which
        // getChildAt would turn into a null view.
        throw new AssertionError("no shelf cell " + name);
    }

    @Test
    public void shelfShowsBooksAndFoldersAndATapOpensTheReader() throws Exception {
        // Three books are imported and two are moved into 收藏, so the grid must show 甲书 loose and
        // one folder cell.
        long loose = importDoc("甲书");
        long inFolder1 = importDoc("乙书");
        long inFolder2 = importDoc("丙书");
        long folderId = CommonDaoManager.getFolderDaoManage().createFolder(pin(), "收藏", System.currentTimeMillis());
        CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(pin(), shelfRowOf(inFolder1), folderId);
        CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(pin(), shelfRowOf(inFolder2), folderId);

        LauncherActivity main = startMain(1);
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        // one loose book, one folder and the trailing "add" cell
        DragGridView grid = waitForGrid(shelf, 3);
        BookShelfEntity folderCell = (BookShelfEntity) grid.getAdapter().getItem(position(grid, "收藏"));
        // The folder cell carries its own list of books, so a count of 2 checks both moves, not
        // only that the folder exists.
        assertEquals(2, folderCell.getBookShelfFolderEntity().getBookShelfListBookEntity().size());

        int pos = position(grid, "甲书");
        // getChildAt counts from the first visible cell, so the position is shifted by
        // getFirstVisiblePosition; with the first visible cell at 0 and 甲书 at 1, the view is child
        // 1.
        View cell = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, pos, grid.getAdapter().getItemId(pos));
        // Idled so any work the click posted has run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Returns the intent the launcher passed to startActivity, or null if the tap started
        // nothing.
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tap opens the reader", reader);
        assertEquals(BookPageViewActivity.class.getName(), reader.getComponent().getClassName());
        Document doc = CommonDaoManager.getDocumentDaoManager().getDocumentById(loose);
        // The reader receives the tapped document's id, an ebook id of 0 for an imported file, and
        // the path stored on the document row.
        assertEquals(loose, reader.getLongExtra(BookPageViewActivity.DOC_ID_KEY, -1));
        assertEquals(0L, reader.getLongExtra(BookPageViewActivity.EBOOK_ID_KEY, -1));
        assertEquals(doc.getBookPath(), reader.getStringExtra(BookPageViewActivity.BOOK_PATH_KEY));
    }

    @Test
    public void listModeShowsTheShelf() throws Exception {
        importDoc("甲书");
        LauncherActivity main = startMain(3);
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        // Stays null until a shown list row has a non-empty book name; the loop ends at the first
        // round that finds one, or after 100 rounds.
        String shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AdapterView<?> list = (AdapterView<?>) shelf.getView().findViewById(R.id.mListView);
            // Only a shown list with laid-out children is scanned, reading each row's mBookName
            // text.
            for (int c = 0; list != null && list.isShown() && c < list.getChildCount(); c++) {
                TextView name = (TextView) list.getChildAt(c).findViewById(R.id.mBookName);
                if (name != null && name.getText().length() > 0) {
                    shown = name.getText().toString();
                }
            }
        }
        assertEquals("list mode shows the book in a row", "甲书", shown);
        // In list mode the grid is not in the shelf's view at all, so the lookup yields null.
        assertNull("and no grid", shelf.getView().findViewById(R.id.mDragGridView));
    }

    @Test
    public void editModeMovesBooksToANewFolderAndDeletes() throws Exception {
        long first = importDoc("甲书");
        long second = importDoc("乙书");
        // The path is read now, because the delete below removes the document row that holds it.
        File secondFile = new File(CommonDaoManager.getDocumentDaoManager().getDocumentById(second).getBookPath());

        LauncherActivity main = startMain(1);
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        DragGridView grid = waitForGrid(shelf, 3);

        // A long press selects the book and starts the edit mode; move it to a new folder.
        int pos = position(grid, "甲书");
        // The listener is invoked directly with the cell view and its adapter position; the book
        // selected here is what the move button acts on.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, 0);
        shelf.getView().findViewById(R.id.mMoveFolderBtn).performClick();
        // getLatestDialog returns the most recently shown dialog, so after each click it is the
        // dialog that click opened: first the chooser, then the create dialog.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull("the folder chooser shows", chooser);
        chooser.findViewById(R.id.to_create_folder).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edit_folder_name)).setText("新建");
        create.findViewById(R.id.edit_add).performClick();

        // The count stays 3 after the move, because 甲书's cell is replaced by 新建's; the count alone
        // proves nothing, and the folder id check below does.
        grid = waitForGrid(shelf, 3);
        BookShelf row = CommonDaoManager.getBookShelfDaoManage().getBookShelfforDocumentId(pin(), first);
        BookShelfEntity folderCell = (BookShelfEntity) grid.getAdapter().getItem(position(grid, "新建"));
        // The shelf row of 甲书 must point at the folder shown in the grid, so the move reached the
        // database and not only the adapter.
        assertEquals(folderCell.getBookShelfFolderEntity().getFolderId(), row.getFolderDirId().longValue());

        // Select the other book and delete it after confirming.
        pos = position(grid, "乙书");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, 0);
        Thread.sleep(600); // the edit buttons drop a second tap within 500 ms
        // Deletes the current selection, 乙书; the confirm button of the dialog it opens carries out
        // the delete.
        shelf.getView().findViewById(R.id.mDeleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_confirm).performClick();

        // With 甲书 inside 新建 and 乙书 gone, two entries remain.
        waitForGrid(shelf, 2);
        assertNull(CommonDaoManager.getDocumentDaoManager().getDocumentById(second));
        // For a deleted document the lookup is expected to return an object with a null id; a null
        // result would end the test with a NullPointerException.
        assertNull(CommonDaoManager.getBookShelfDaoManage().getBookShelfforDocumentId(pin(), second).getId());
        assertTrue("the user's own file stays on the device", secondFile.exists());
        // The first book's document must survive, so the delete touched only the selected book.
        assertNotNull(CommonDaoManager.getDocumentDaoManager().getDocumentById(first));
    }
}
