/*
 * Robolectric tests that drive the reader from its launcher screen against a local gateway that
 * one class-wide setup starts and stops. Before each test the shelf, document, ebook, folder and
 * plugin tables are emptied, downloaded fonts and dictionaries are deleted, a connected Wi-Fi
 * network is reported, and the PIN user is signed in. Tests then reach screens through the
 * helpers: startShelf opens the launcher, cell waits for a named item, and openBook taps it into
 * the reader. sync runs the app's shelf sync and waits for its callback. newDevice asks the
 * gateway directly what a second device would receive. After each test the screens are closed, the
 * user is signed out, and the static font and sync state is reset, so the next test starts from
 * scratch.
 */
package com.weltetia.app.reader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.sync.BookShelfSync;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.FileGuider;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.config.FontConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.dictionary.DictionaryDownloadService;
import com.weltetia.sdk.jdreader.jebreader.epub.dictionary.DictionarySettingActivity;
import com.weltetia.sdk.jdreader.jebreader.plugin.FontItem;
import com.weltetia.sdk.jdreader.jebreader.reading.DictionarySearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shelf sync, the reader's fonts and the dictionary with the gateway stand-in, from the program's start and
 * signed in: a folder renamed, a book moved and one deleted on the shelf of one device come back so to a new device
 * of the user; a font of the font list is fetched at the start and the reader sets its text in it; the reader's
 * dictionary downloads its files, finds a word, and the web dictionary answers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h1200dp")
public class ShelfSyncFontsTest {
    /**
     * The user every test signs in as. It is also written as the owner of each ebook and shelf
     * row, and sent to the gateway as jd_user_name, so the server queries below only see this
     * user's shelf.
     */
    private static final String PIN = "shelfsync";

    /**
     * Static so that one gateway serves every test of the class: startGateway sets it before the
     * first test and stopGateway stops it after the last.
     */
    private static Gateway gateway;

    /**
     * JUnit gives each test a new directory for the epub files importBook writes, and deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records every screen the tests open, so that close() can finish them all.
     */
    private final Screens screens = new Screens();
    /**
     * Set by startShelf. openBook, the web dictionary step and the first test look for started
     * screens from it, so startShelf must run before any of them.
     */
    private LauncherActivity main;

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void freshAppData() throws Exception {
        // Empties the tables so every test starts with no books, folders or font records. The
        // shelf lookups and the wait for exactly two remaining ebooks rely on this.
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        session.getEbookDao().deleteAll();
        session.getFolderDao().deleteAll();
        session.getPluginsConfigDao().deleteAll();
        // Files on disk are not part of the tables, so downloaded fonts and dictionaries are
        // removed separately.
        deleteFiles();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_bookshelf", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity manager now reports a connected Wi-Fi link, so any check of
        // the active network during the test sees one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sign-in is the last step, after the tables, files and network are already in their fresh
        // state.
        LocalGateway.signIn(PIN);
    }

    @After
    public void close() throws IOException {
        // Screens are closed first, so no open activity is still working while the data below is
        // reset.
        screens.closeAll();
        LocalGateway.signOut();
        BaseDao.getDaoSession(RuntimeEnvironment.getApplication()).getPluginsConfigDao().deleteAll();
        // FontConstant keeps its state in static fields that outlive a test. It is reset, the
        // default font is cleared and the system font face is flagged, so a later test's reader
        // does not start in a font downloaded here.
        FontConstant.reset();
        FontConstant.FONT_DEFAULT = null;
        FontConstant.IS_SYSTEM_FONTFACE = true;
        // Clears the sync's static cache, so a later test's first sync does not reuse what this
        // test left.
        BookShelfSync.clearCache();
        deleteFiles();
    }

    /** Removes the downloaded fonts and dictionaries, as fresh app data has none. */
    private static void deleteFiles() throws IOException {
        // The font directory comes from a FileGuider with external space priority and child dir
        // fontExt. The files deleted are those directly inside its parent path, and likewise those
        // directly inside the dict folder under the external files dir.
        FileGuider fonts = new FileGuider(FileGuider.SPACE_PRIORITY_EXTERNAL);
        fonts.setChildDirName("fontExt");
        for (File dir : new File[]{new File(fonts.getParentPath()), new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "dict")}) {
            // listFiles returns null for a missing directory, and the loop condition then skips
            // it. A file that fails to delete is left in place without an error.
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /** Starts the main screen as the app does, on the shelf tab. */
    private AdapterView<?> startShelf() throws Exception {
        // An explicit intent to LauncherActivity, opened through screens so close() finishes it.
        main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // The shelf fragment is found by its tag, but its view may not contain the grid yet, so
        // the code polls until the grid view exists.
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        idleUntil("the shelf", () -> shelf.getView().findViewById(R.id.mDragGridView) != null);
        return (AdapterView<?>) shelf.getView().findViewById(R.id.mDragGridView);
    }

    /** The shelf cell that shows this book or folder, once the shelf shows it. */
    private static int cell(AdapterView<?> grid, String name) throws Exception {
        // A one-element array lets the polled lambda report the index it found.
        final int[] cell = {-1};
        idleUntil(name + " on the shelf", () -> {
            // Each poll scans every adapter item. Folders (type 1) match on folder name, books
            // (type 0) on ebook name, and other items are skipped. If two cells share the name,
            // the last one wins.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                BookShelfEntity entity = item instanceof BookShelfEntity ? (BookShelfEntity) item : null;
                if (entity != null && (entity.getType() == 1 ? name.equals(entity.getBookShelfFolderEntity().getFolderName())
                        : entity.getType() == 0 && name.equals(entity.getBookShelfBookEntity().getEbookName()))) {
                    cell[0] = i;
                }
            }
            // The match also needs an attached child view. getChildAt counts from the first
            // visible position, so cell 5 with first visible 3 is child 2, and an item scrolled
            // out of view keeps the wait going.
            return cell[0] >= 0 && grid.getChildAt(cell[0] - grid.getFirstVisiblePosition()) != null;
        });
        return cell[0];
    }

    /** Imports a book as the file browser does. */
    private void importBook(String name) throws Exception {
        // TestEpub writes an epub with this title and a fixed author into the temporary file
        // name.epub. The importer is given the file's name and the file itself.
        File file = TestEpub.write(folder.newFile(name + ".epub"), name, "作者");
        EpubImporter.importBook(file.getName(), file, RuntimeEnvironment.getApplication());
    }

    /** Opens the book from the shelf tab as a user does. */
    private BookPageViewActivity openBook(AdapterView<?> grid, String name) throws Exception {
        int cell = cell(grid, name);
        Thread.sleep(600); // the shelf drops a tap within 500 ms of the last one
        // The click carries the cell's child view, found with the same first-visible offset that
        // cell() checked.
        grid.performItemClick(grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, 0);
        // Runs the work the click posted, so the reader's start is recorded before Screens.next
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return screens.open(BookPageViewActivity.class, Screens.next(main, BookPageViewActivity.class));
    }

    /** A store book the user downloaded, as the download leaves it on the shelf. */
    private static long shelfBook(long bookId, String name) {
        Ebook ebook = new Ebook();
        ebook.setBookId(bookId);
        ebook.setBookName(name);
        ebook.setUserName(PIN);
        ebook.setFormat(2);
        ebook.setSource("buyed_book");
        ebook.setBookState(5);
        // insertOrUpdateEBook returns the ebook's row id, and saveToBookShelf adds a shelf entry
        // for that row, stamped with the current time, for the PIN user.
        long row = CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
        CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(row, System.currentTimeMillis(), 0, PIN);
        // Returns the shelf entry's id, not the ebook row: moveBookToFloder in the first test
        // takes this id.
        return CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(row).getId();
    }

    /** Syncs the shelf as the migration screen does (BookShelfSync, its cache cleared as the screen leaves it). */
    private static void sync() throws Exception {
        // Cleared before every run, so each of the first test's two syncs starts without the
        // cache.
        BookShelfSync.clearCache();
        // A thread-safe list, since the listener may be called on a thread other than the waiting
        // one.
        final List<String> outcome = new CopyOnWriteArrayList<String>();
        BookShelfSync sync = new BookShelfSync(RuntimeEnvironment.getApplication());
        sync.setListener(new BookShelfSync.SyncListener() {
            @Override
            public void onError(String msg) {
                outcome.add(msg);
            }

            @Override
            public void onComplete() {
                outcome.add("complete");
            }
        });
        sync.startSync();
        // The wait ends on any callback. The assertion then requires exactly one completion and no
        // error, and any error message appears in the failure text.
        idleUntil("the shelf synced", () -> !outcome.isEmpty());
        assertEquals("[complete]", outcome.toString());
    }

    /**
     * What the gateway answers a sync of the user's shelf from a new device that keeps nothing yet (data.items).
     * The app itself only takes its own folders' ids from such an answer, so the test reads it here.
     */
    private static JSONArray newDevice(String kind) throws Exception {
        // Acts as a device named new-device that sends version 0 and no items, so the answer holds
        // the user's whole shelf of that kind. Kind is folder or book.
        HttpURLConnection http = (HttpURLConnection) new URL(gateway.url("/reader/api/bookshelf/" + kind
                + "/sync?uuid=new-device&jd_user_name=" + PIN)).openConnection();
        // Requesting output makes the HttpURLConnection send a POST with the JSON body below.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        http.getOutputStream().write("{\"version\":0,\"items\":[]}".getBytes("UTF-8"));
        // Reads the whole reply and returns data.items. A reply without these keys makes the JSON
        // parsing throw and fail the test.
        return new JSONObject(fetch(http)).getJSONObject("data").getJSONArray("items");
    }

    @Test
    public void aFolderRenamedAndBooksMovedOrDeletedOnOneDeviceComeBackSoToANewDevice() throws Exception {
        // Three store books on the shelf. kept holds the shelf id of 30001, which goes into a new
        // folder. The first sync uploads that starting state: one folder holding 30001, with 30002
        // and 30011 outside it.
        long kept = shelfBook(30001, "三体");
        shelfBook(30002, "平凡的世界");
        shelfBook(30011, "围城");
        long folderId = CommonDaoManager.getFolderDaoManage().createFolder(PIN, "收藏", System.currentTimeMillis());
        CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(PIN, kept, folderId);
        sync();

        // Opens the folder from the shelf, so its title and name editor become available on main.
        AdapterView<?> grid = startShelf();
        int cell = cell(grid, "收藏");
        grid.performItemClick(grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the folder title brings up the name field.
        Screens.tap(main, main.findViewById(R.id.mFolderName));
        EditText name = (EditText) main.findViewById(R.id.mFolderNameEdit);
        Screens.tap(main, name);
        shadowOf(main).setCurrentFocus(name); // the host's activity doesn't follow its window's focus
        name.setText("小说");
        // After the new name is typed, mCancleLayout is tapped and mFolderRoot is clicked. The
        // later lookup of the new folder name checks that the rename was kept.
        Screens.tap(main, main.findViewById(R.id.mCancleLayout));
        main.findViewById(R.id.mFolderRoot).performClick();
        cell = cell(grid, "围城");
        // The grid's long-press listener is called directly with the cell of book 30011, and
        // mMoveFolderBtn then opens the folder picker dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, 0);
        // Same pause as openBook, since the shelf drops a tap within 500 ms of the last one.
        Thread.sleep(600);
        main.findViewById(R.id.mMoveFolderBtn).performClick();
        GridView folders = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_grid);
        // Takes the second cell of the picker's folder grid. The server check below expects book
        // 30011 to end up in the renamed folder.
        folders.performItemClick(folders.getChildAt(1), 1, 0);
        // Waits until the shelf shows the folder under its new name.
        cell(grid, "小说");
        cell = cell(grid, "平凡的世界");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, 0);
        Thread.sleep(600);
        main.findViewById(R.id.mDeleteBtn).performClick();
        // The confirm button's id comes from the common library's R, not the app's.
        ShadowDialog.getLatestDialog().findViewById(com.weltetia.sdk.jdreader.common.R.id.bottom_confirm).performClick();
        // The deletion is done once the user's ebooks drop from three to two.
        idleUntil("the book deleted", () -> CommonDaoManager.getEbookDaoManager().getEBookByUserpin(PIN).size() == 2);
        // The second sync uploads the rename, the move and the deletion.
        sync();

        // A new device must see exactly one folder, under its new name. Its fid is what the moved
        // books must carry.
        JSONArray serverFolders = newDevice("folder");
        assertEquals(serverFolders.toString(), 1, serverFolders.length());
        assertEquals("小说", serverFolders.getJSONObject(0).getString("name"));
        String fid = serverFolders.getJSONObject(0).getString("fid");
        JSONArray books = newDevice("book");
        // Maps each ebook id to the fid the server gives it, so a book missing from the answer
        // reads as absent.
        Map<Long, String> places = new HashMap<Long, String>();
        for (int i = 0; i < books.length(); i++) {
            places.put(books.getJSONObject(i).getLong("ebook_id"), books.getJSONObject(i).getString("fid"));
        }
        assertEquals(books.toString(), fid, places.get(30001L));
        assertEquals("the moved book is in the folder", fid, places.get(30011L));
        // Book 30002 was deleted on the first device, so it must not come back at all.
        assertTrue("the deleted book is gone: " + books, !places.containsKey(30002L));
    }

    @Test
    public void aFontOfTheListDownloadsAtTheStartAndTheReaderSetsItsTextInIt() throws Exception {
        // Imported first, so the shelf has a book to open once the font is ready.
        importBook("字体书");
        AdapterView<?> grid = startShelf();
        // Only the shelf is started. The test waits until the plugin row for that font reads
        // STATE_LOADED, which proves the download starts with the program.
        idleUntil("the font list's book font downloaded", () -> CommonDaoManager.getPluginConfigDaoManager()
                .queryFontItemByName("方正新书宋").getPluginDownloadStatus() == FontItem.STATE_LOADED);
        String path = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新书宋").getPluginFilePath();

        // Robolectric's legacy typeface shadow records how a typeface was made. The assertion
        // compares the downloaded file's name with the family name that shadow recorded for the
        // reader's text paint.
        Typeface font = openBook(grid, "字体书").getTextPaint().getTypeface();
        assertEquals("the reader sets its text in the downloaded font", new File(path).getName(),
                ((ShadowLegacyTypeface) Shadow.extract(font)).getFontDescription().getFamilyName());
    }

    @Test
    public void theReadersDictionaryDownloadsFindsAWordAndTheWebDictionaryAnswersIt() throws Exception {
        // The setting screen is finished only after its texts show the installed message,
        // returning to the search screen that is still open.
        DictionarySearchActivity search = openDictionarySearch();
        DictionarySettingActivity setting = startDictionaryDownload(search);
        idleUntil("the dictionary installed", () -> Screens.texts(setting.getWindow().getDecorView()).contains("词典已安装"));
        setting.finish();

        EditText word = (EditText) search.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.edittext_search);
        word.setText("宇宙");
        // Only an ACTION_DOWN Enter key is dispatched to the search field to start the lookup.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView result = (TextView) search.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.dictionaryResult);
        // Waits for the English gloss, then requires the result view to be shown and to contain
        // the Chinese definition as well.
        idleUntil("the word found", () -> result.getText().toString().contains("universe"));
        assertTrue(result.getText().toString(), result.isShown() && result.getText().toString().contains("包括地球及其他一切天体的无限空间"));

        search.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.youdao).performClick();
        // The web dictionary's screen is looked up through main, the launcher screen startShelf
        // opened.
        WebViewActivity web = screens.open(WebViewActivity.class, Screens.next(main, WebViewActivity.class));
        // Robolectric's WebView loads nothing, so the test fetches the last URL handed to it and
        // checks the gateway's page itself.
        String page = fetch(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page, page.contains("宇宙") && page.contains("universe; cosmos"));
    }

    @Test
    public void aFailedDictionaryDownloadEndsTheWait() throws Exception {
        // Counts the requests that reach that one dictionary file.
        AtomicInteger asked = new AtomicInteger();
        // One dictionary's file answers the check before its download, then fails the download.
        gateway.path("/dic/", r -> r.path().startsWith("/dic/02A0E930") && asked.incrementAndGet() == 2
                ? new Gateway.Reply(503, "text/plain", new byte[0]) : null);
        DictionarySearchActivity search = openDictionarySearch();
        DictionarySettingActivity setting = startDictionaryDownload(search);

        View download = setting.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.dictionary_download);
        // The download button becoming enabled again is what ends the wait, even though the
        // download failed.
        idleUntil("the failed download ends the wait", download::isEnabled);
        assertTrue(Screens.texts(setting.getWindow().getDecorView()).contains("词典未安装"));
        assertFalse("no progress is shown", setting.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.dictionary_progress).isShown());
    }

    /** Opens a book, and from its reading menu the dictionary search. */
    private DictionarySearchActivity openDictionarySearch() throws Exception {
        importBook("词典书");
        BookPageViewActivity reader = openBook(startShelf(), "词典书");
        // Taps the page until typefaceRadio exists, since a tap can land before the page is ready
        // to show its menu.
        idleUntil("the reading menu", () -> {
            Screens.tap(reader, reader.getWindow().getDecorView());
            return reader.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.typefaceRadio) != null;
        });
        ((RadioButton) reader.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.typefaceRadio)).setChecked(true);
        reader.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.dictionaryTv).performClick();
        DictionarySearchActivity search = screens.open(DictionarySearchActivity.class, Screens.next(reader, DictionarySearchActivity.class));
        return search;
    }

    /** Taps the search screen's download and runs the dictionary download service it starts. */
    private DictionarySettingActivity startDictionaryDownload(DictionarySearchActivity search) {
        // The search screen's download text opens the setting screen, and that starts the download
        // service.
        search.findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.download_text).performClick();
        DictionarySettingActivity setting = screens.open(DictionarySettingActivity.class, Screens.next(search, DictionarySettingActivity.class));
        Intent service;
        // Drains started services and discards them until one names DictionaryDownloadService as
        // its component. null ends the loop when none does.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && (service.getComponent() == null
                || !DictionaryDownloadService.class.getName().equals(service.getComponent().getClassName())));
        assertNotNull("the dictionary download starts", service);
        // Robolectric does not run started services, so the test builds this one and delivers a
        // single start command with flags 0 and start id 1.
        Robolectric.buildService(DictionaryDownloadService.class, service).create().startCommand(0, 1);
        return setting;
    }

    private static String fetch(String url) throws Exception {
        // Opens the URL and reads it with the overload below.
        return fetch(new URL(url).openConnection());
    }

    private static String fetch(URLConnection connection) throws Exception {
        // All bytes are collected before decoding as UTF-8, so a multi-byte character split across
        // two reads stays whole. The loop stops when read returns -1 at the end of the stream.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
