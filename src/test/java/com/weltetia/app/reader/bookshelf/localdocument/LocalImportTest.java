/*
 * Exercises local import end to end in Robolectric: the add-book screen is built, its top-bar
 * action yields the file browser Intent, and that Intent, pointed at a temporary directory, builds
 * the browser whose list taps import files. Results are read back two ways: the toast each tap
 * shows, through tap and waitForToast, and the books the shelf data manager returns for the
 * logged-in user, through shelfBooks. Files are made in the temporary folder with TestEpub for
 * real EPUBs and with write for plain text.
 */
package com.weltetia.app.reader.bookshelf.localdocument;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.TestEpub;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.utils.bookshelf.DataManager;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-book screen: its tabs, and "local import" leading to the file browser, which puts a
 * file made here on the shelf as a document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class LocalImportTest {
    /**
     * Fresh directory per test for the book files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The database is shared by every test of the run: start from an empty shelf. */
    @Before
    public void emptyShelf() {
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        session.getFolderDao().deleteAll();
        // The ebook table is cleared along with the shelf, document and folder tables, so
        // shelfBooks counts only what the test imports.
        session.getEbookDao().deleteAll();
    }

    private static File write(File file, String text) throws Exception {
        // Writes the text as raw UTF-8 bytes, giving a file that is not a zip-based EPUB even when
        // named .epub.
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private List<BookShelfBookEntity> shelfBooks() {
        Application app = RuntimeEnvironment.getApplication();
        List<BookShelfBookEntity> books = new ArrayList<BookShelfBookEntity>();
        // Reads the current user's shelf and keeps only type 0 entries, the books, so folder
        // entries are not counted.
        for (BookShelfEntity e : DataManager.getBookShelfList(app, JDReadApplicationLike.getInstance().getLoginUserPin())) {
            if (e.getType() == 0) {
                books.add(e.getBookShelfBookEntity());
            }
        }
        return books;
    }

    private static void tap(FileBrowserActivity browser, String name) {
        ListView list = (ListView) browser.findViewById(R.id.file_browser_list);
        int pos = -1;
        // No break, so with duplicate names the last position wins, and with no match pos stays
        // -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                pos = i;
            }
        }
        // Clears earlier toasts before the tap so waitForToast returns the one this tap causes.
        ShadowToast.reset();
        // A null view is passed; the position also serves as the item id.
        list.performItemClick(null, pos, pos);
    }

    private static String waitForToast() throws InterruptedException {
        // Polls up to 100 times 50 ms apart, about 5 s, idling the main looper so a posted toast
        // gets shown; returns null if none came.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String text = ShadowToast.getTextOfLatestToast();
        // Reset after reading so the next wait does not see this toast again.
        ShadowToast.reset();
        return text;
    }

    @Test
    public void addBookScreenLeadsToFileBrowserThatImportsToTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network info before any screen is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        File dir = folder.newFolder("books");
        File epub = TestEpub.write(new File(dir, "本地之书.epub"), "本地之书", "佚名");
        // A .txt file beside the book tests the browser's extension filter.
        write(new File(dir, "说明.txt"), "not a book");

        AddBookActivity add = Robolectric.buildActivity(AddBookActivity.class,
                new Intent(app, AddBookActivity.class).putExtra(AddBookActivity.EXTRA_TYPE, AddBookActivity.TYPE_ADD_BOOK)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) add.findViewById(R.id.book_vp);
        // With the add-book type extra the pager has three tabs, checked by count and by title.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("已购", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("畅读", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("云盘", pager.getAdapter().getPageTitle(2).toString());

        // "local import" in the top bar opens the file browser for EPUB and PDF files.
        add.onRightMenuOneClick();
        // The tap only records the Intent; the browser is built from it below.
        Intent browse = shadowOf(add).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertArrayEquals(new String[]{"epub", "pdf"}, browse.getStringArrayExtra(FileBrowserActivity.EXTRA_FILTER_EXTENSION));
        // Adds the temporary directory as the folder the browser lists.
        browse.putExtra(FileBrowserActivity.EXTRA_DIRECTORY_PATH, dir.getAbsolutePath());

        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, browse).setup().get();
        ListView list = (ListView) browser.findViewById(R.id.file_browser_list);
        // Two entries: the parent link and the EPUB; the .txt is dropped by the epub/pdf filter.
        assertEquals("parent and the book; the text file is filtered out", 2, list.getAdapter().getCount());
        assertEquals(dir.getAbsolutePath(), ((TextView) browser.findViewById(R.id.file_browser_path)).getText().toString());

        tap(browser, "本地之书.epub");
        assertEquals("已导入到书架：本地之书.epub", waitForToast());

        List<BookShelfBookEntity> books = shelfBooks();
        assertEquals(1, books.size());
        BookShelfBookEntity book = books.get(0);
        assertEquals("document", book.getEbookType());
        assertEquals("本地之书", book.getEbookName());
        assertEquals(epub.getAbsolutePath(), book.getBookPath());
        // The entry must be a document titled from the EPUB, keep the file's own path, and have
        // download state 5.
        assertEquals("an imported file is ready to open", 5, book.getDownloadState());

        // The browser remembers the folder for the next import.
        add.onRightMenuOneClick();
        assertEquals(dir.getAbsolutePath(), shadowOf(add).getNextStartedActivity()
                .getStringExtra(FileBrowserActivity.EXTRA_DIRECTORY_PATH));

        // Importing the same file again adds nothing.
        tap(browser, "本地之书.epub");
        // Tapping the same file again shows the already-on-shelf toast, and the shelf still holds
        // one book.
        assertEquals("书架上已有这本书", waitForToast());
        assertEquals(1, shelfBooks().size());
    }

    /** The shelf shows the title and author the EPUB gives; a file named .epub that is none is refused. */
    @Test
    public void importReadsTheEpubsOwnTitleAndRefusesOtherFiles() throws Exception {
        File dir = folder.newFolder("download");
        TestEpub.write(new File(dir, "download(1).epub"), "海边的小屋", "林一");
        write(new File(dir, "notes.epub"), "plain text, not a book");
        // Built from an Intent with only the directory and no extension filter extra, unlike the
        // one the add-book screen makes.
        Intent browse = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class)
                .putExtra(FileBrowserActivity.EXTRA_DIRECTORY_PATH, dir.getAbsolutePath());
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, browse).setup().get();

        tap(browser, "notes.epub");
        // The plain-text file named .epub fails to import and leaves the shelf empty.
        assertEquals("导入失败", waitForToast());
        assertEquals(0, shelfBooks().size());

        tap(browser, "download(1).epub");
        // The toast names the file, but the shelf entry takes the title and author written inside
        // the EPUB.
        assertEquals("已导入到书架：download(1).epub", waitForToast());
        List<BookShelfBookEntity> books = shelfBooks();
        assertEquals(1, books.size());
        assertEquals("海边的小屋", books.get(0).getEbookName());
        assertEquals("林一", books.get(0).getEbookAuthor());
    }
}
