/*
 * Drives the app's shelf screens in Robolectric at a phone-sized qualifier, with books and folders
 * set up straight through the database and DAO managers before the launcher starts. Each test
 * seeds rows with importRead and folderWith, starts the launcher with startMain, and reaches each
 * further screen by building it from the Intent the last tap started, through open. It checks what
 * is drawn with assertShows, which measures and lays out the view tree until every wanted text is
 * visible with a size. Every activity built is kept in opened so the teardown can finish it, and
 * the teardown also resets the display mode setting, login, version status, company info and the
 * local HTTP server that tests change.
 */
package com.weltetia.app.reader.bookshelf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.TestEpub;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.addbook.CloudBookFragment;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.personcenter.BookShelfModelActivity;
import com.weltetia.app.reader.personcenter.PersonSettingActivity;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shelf's screens with several books, reached from the main screen and laid out as a phone does: the
 * shelf-mode screen and the space mode it turns on, an open folder with its rename field and the
 * move-to-folder cells, and each tab of the add-book screen with the cloud upload and deleted-books screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ShelfScreensTest {
    /**
     * Gives each test a fresh directory for the EPUB files importRead writes; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every activity started by startMain or open, in start order, so finishScreens can finish
     * them all whether the test passed or failed.
     */
    private final List<Activity> opened = new ArrayList<Activity>();
    /**
     * Set only by the add-book test, which serves the gateway's book lists from it; it stays null
     * in the other tests, hence the null check before stopping it.
     */
    private HttpServer server;

    @Before
    public void emptyShelf() {
        // Empties the shelf, document, folder and progress tables so each test sees only the books
        // and folders it adds; leftover rows would add grid cells and change which position cell
        // finds first.
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        session.getFolderDao().deleteAll();
        session.getProgressDao().deleteAll();
        Application app = RuntimeEnvironment.getApplication();
        // Stores true under the guide_bookshelf key before any screen starts, so every test begins
        // with the same value whatever an earlier test left.
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_bookshelf", true);
        // Grants phone-state and external-storage permissions up front, so any screen that checks
        // them at start finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void finishScreens() {
        for (Activity activity : opened) {
            activity.finish();
        }
        // The space-mode test changes the display mode through the mode screen; writing 1 back
        // under the key for the current pin keeps that choice from carrying into the next test.
        SharedPreferencesUtils.getInstance().putInt(RuntimeEnvironment.getApplication(), "bookshelfDisplayModel" + pin(), 1);
        // Undoes the login, version status and company info the add-book test sets on the
        // application singleton, which outlives a single test.
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setVersionStatus(0);
        JDReadApplicationLike.getInstance().setCompanInfoEntity(null);
        if (server != null) {
            server.stop(0);
        }
    }

    private static String pin() {
        // The logged-in user's pin, used as the owner of progress, shelf and folder rows and as
        // part of the display-mode settings key.
        return JDReadApplicationLike.getInstance().getLoginUserPin();
    }

    /** Imports a file as the file browser does, and records reading it as the reader does. */
    private long importRead(String name) throws Exception {
        // Writes a minimal EPUB titled with the name and a fixed author, then imports it through
        // the same importer the file browser uses, putting it on the shelf as a document.
        File file = TestEpub.write(folder.newFile(name + ".epub"), name, "作者");
        EpubImporter.importBook(file.getName(), file, RuntimeEnvironment.getApplication());
        // Looks the document up by its file to get the id the importer assigned; the progress row
        // and any later folder move need it.
        long id = EpubImporter.isInBookCase(file, null);
        // Records 30% progress for the current user against this document, as reading it would;
        // the space-mode test expects all four such books in the carrousel.
        Progress progress = new Progress();
        progress.setDocumentId(id);
        progress.setPercent(0.3f);
        progress.setUserPin(pin());
        CommonDaoManager.getProgressDaoManager().insertOrUpdateReadProgress(pin(), 0, id, progress);
        return id;
    }

    private long folderWith(String name, long... documents) {
        // Creates the folder for the current user stamped with the current time; with no documents
        // it stays empty.
        long folderId = CommonDaoManager.getFolderDaoManage().createFolder(pin(), name, System.currentTimeMillis());
        for (long document : documents) {
            // Moves work on shelf row ids, not document ids, so each document is first mapped to
            // its row; a document with no shelf row fails here at getId.
            long row = CommonDaoManager.getBookShelfDaoManage().getBookShelfforDocumentId(pin(), document).getId();
            CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(pin(), row, folderId);
        }
        return folderId;
    }

    private LauncherActivity startMain() {
        // setup() runs create, start and resume; the one-second idle then lets the main looper run
        // the work the launcher posted before views are read.
        LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        opened.add(main);
        idle(1000);
        return main;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails with a clear message when the tap started nothing, and checks the Intent names the
        // expected screen before building it.
        assertNotNull("the screen is opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the screen from the very Intent the app started, so the extras the app put on it
        // reach the new activity.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    private static AdapterView<?> grid(LauncherActivity main) {
        // Finds the shelf fragment by its tag; its view must already exist, or getView yields null
        // and the lookup fails.
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        return (AdapterView<?>) shelf.getView().findViewById(R.id.mDragGridView);
    }

    /** The first grid cell of the given type (0 book, 1 folder, 2 the "add" cell). */
    private static int cell(AdapterView<?> grid, int type) {
        // Scans the adapter rather than the visible children, so a cell is found even when
        // scrolled off; the first match wins, e.g. an adapter holding book, folder, add gives
        // position 1 for type 1.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof BookShelfEntity && ((BookShelfEntity) item).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("no shelf cell of type " + type);
    }

    private static void tapCell(AdapterView<?> grid, int type) {
        int i = cell(grid, type);
        // getChildAt takes an index among visible children, so the position is shifted: position 5
        // with first visible 3 clicks child 2. The cell must be on screen or a null view is
        // passed.
        grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, 0);
    }

    private static void offline() {
        // Clears the active network info, so code asking the ConnectivityManager for the active
        // network gets none.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void spaceModeChosenOnTheShelfModeScreenShowsTheRecentlyReadBooks() throws Exception {
        // Exactly four read books, matching the four carrousel children counted below.
        for (String name : new String[]{"甲书", "乙书", "丙书", "丁书"}) {
            importRead(name);
        }
        offline();
        // This launcher is only the way to the settings; it is finished after the mode is chosen
        // and a second launcher is started to check the shelf built afterwards.
        LauncherActivity first = startMain();
        first.openDragLayout();
        idle(0);
        first.findViewById(R.id.mMeRootLayout).findViewById(R.id.rl_setting).performClick();
        Activity settings = open(PersonSettingActivity.class, shadowOf(first).getNextStartedActivity());
        // The settings' book-model row opens the shelf-mode screen, where tapping the space row
        // chooses that mode before its texts are checked.
        settings.findViewById(R.id.rl_book_model).performClick();
        Activity modes = open(BookShelfModelActivity.class, shadowOf(settings).getNextStartedActivity());
        modes.findViewById(R.id.rl_kongjian_bg).performClick();
        assertShows(modes.getWindow().getDecorView(), "书架模式", "经典模式", "空间模式", "书架顶部显示格言");
        first.finish();

        LauncherActivity main = startMain();
        View carrousel = main.findViewById(R.id.mCarrouselLayoutParent);
        assertShows(main.getWindow().getDecorView(), "读书，遇见更好的自己");
        // The carrousel's first child must hold four children, one per imported and read book.
        assertTrue("the recently read books turn in the carrousel", carrousel.isShown()
                && ((ViewGroup) ((ViewGroup) carrousel).getChildAt(0)).getChildCount() == 4);
        assertTrue(carrousel.findViewById(R.id.mBookCover).getHeight() > 0);
        AdapterView<?> grid = grid(main);
        // The grid still lists the books below the carrousel; the first book cell's name must be
        // visible.
        View cell = grid.getChildAt(cell(grid, 0) - grid.getFirstVisiblePosition());
        assertTrue("and the shelf's books show under it", cell.findViewById(R.id.mBookName).isShown());
    }

    @Test
    public void aFolderOpensWithItsBooksAndRenamesAndTakesMovedBooks() throws Exception {
        importRead("甲书");
        folderWith("收藏", importRead("乙书"), importRead("丙书"));
        offline();
        LauncherActivity main = startMain();
        // Taps the folder cell (type 1); the 300 ms idle lets the opened folder's views settle
        // before its name and two books are checked.
        tapCell(grid(main), 1);
        idle(300);
        View shelf = main.getWindow().getDecorView();
        assertShows(shelf, "收藏", "乙书", "丙书");
        // Tapping the folder name shows the done button and the edit field; cancel then leaves
        // editing and the folder root is tapped before the main grid is used again.
        main.findViewById(R.id.mFolderName).performClick();
        assertShows(shelf, "完成");
        assertTrue("the name is edited in place", main.findViewById(R.id.mFolderNameEdit).isShown());
        main.findViewById(R.id.mCancleLayout).performClick();
        main.findViewById(R.id.mFolderRoot).performClick();

        AdapterView<?> grid = grid(main);
        int book = cell(grid, 0);
        // Calls the grid's long-click listener with the book's cell and position, as a long press
        // on that cell would, before the move-to-folder button is tapped.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(book - grid.getFirstVisiblePosition()), book, 0);
        main.findViewById(R.id.mMoveFolderBtn).performClick();
        // The folder chooser is a dialog, so it is taken from the latest dialog; it must list the
        // shelf's top level and the one folder, and is dismissed afterwards.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertShows(chooser.getWindow().getDecorView(), "书架首页", "收藏");
        chooser.dismiss();
    }

    @Test
    public void addBookTabsListTheUsersBooks() throws Exception {
        // The gateway lists five books of each kind; deleted lists have three.
        JSONArray books = new JSONArray();
        // Five books with ids 30012345 to 30012349, named 书0 to 书4 and written by 作者0 to 作者4; the
        // same list answers every served request.
        for (int i = 0; i < 5; i++) {
            books.put(new JSONObject().put("ebookId", 30012345 + i).put("itemId", 30012345 + i).put("name", "书" + i)
                    .put("ebookName", "书" + i).put("author", "作者" + i).put("size", 2).put("format", 1).put("pass", true)
                    .put("entityType", "epub"));
        }
        final String list = new JSONObject().put("code", 0).put("currentPage", 1).put("totalPage", 1).put("resultList", books).toString();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The function id may arrive in the query or in a form body, so both are joined and
            // searched together.
            String query = exchange.getRequestURI().getRawQuery() + "&" + new String(readAll(exchange.getRequestBody()), "UTF-8");
            byte[] bytes = list.getBytes("UTF-8");
            // Only the two list functions are answered; contains on functionId=deleted also
            // matches any id beginning with deleted. Everything else gets 404 with length -1,
            // meaning no body.
            boolean known = query.contains("functionId=revisionSearchBookList") || query.contains("functionId=deleted");
            exchange.sendResponseHeaders(known ? 200 : 404, known ? bytes.length : -1);
            if (known) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        // URLText reads the setting once per sandbox: point every host it holds at this server.
        for (Field field : URLText.class.getDeclaredFields()) {
            // Only static, non-final String fields are rewritten; null ones are skipped.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                String value = (String) field.get(null);
                if (value != null) {
                    field.set(null, value.replaceFirst("^https?://[^/]+", "http://127.0.0.1:" + server.getAddress().getPort()));
                }
            }
        }
        importRead("本地书");
        JDReadApplicationLike.getInstance().setLogin(true);

        LauncherActivity main = startMain();
        // Drains every activity the launcher started on its own, so the Intent read after the tap
        // is the one the add cell started.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        tapCell(grid(main), 2);
        Intent addBook = shadowOf(main).getNextStartedActivity();
        // The Intent is kept so the same screen can be built again later for a team member.
        Activity screen = open(AddBookActivity.class, addBook);
        ViewPager tabs = (ViewPager) screen.findViewById(R.id.book_vp);
        View page = screen.getWindow().getDecorView();
        assertShows(page, "添加书籍", "本地导入", "已购", "畅读", "云盘", "书0", "作者1", "下载");
        assertTrue("the published / original switch", screen.findViewById(R.id.originalTv).getWidth() > 0);
        screen.findViewById(R.id.originalTv).performClick();
        assertShows(page, "书2");
        // Pages 1 and 2 are selected without animation and each must show the served books.
        for (int tab = 1; tab < 3; tab++) {
            tabs.setCurrentItem(tab, false);
            assertShows(page, "书3", "作者3");
        }
        // the cloud tab leads to the upload screen and to the deleted cloud books
        View cloud = null;
        // Keeps the view of the last CloudBookFragment found; if none matches, cloud stays null
        // and the next call fails.
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            cloud = fragment instanceof CloudBookFragment ? fragment.getView() : cloud;
        }
        cloud.findViewById(R.id.upload_book).performClick();
        Activity upload = open(BookUploadToCloudDiskActivity.class, shadowOf(screen).getNextStartedActivity());
        assertShows(upload.getWindow().getDecorView(), "上传到云盘", "本地书", "一键上传");
        Thread.sleep(600); // the tab drops a second tap within 500 ms
        cloud.findViewById(R.id.mDeleteListBtn).performClick();
        // The deleted-books screen is served by the functionId=deleted rule and must show a served
        // book and the restore button.
        Activity deleted = open(DeletedBookListActivity.class, shadowOf(screen).getNextStartedActivity());
        assertShows(deleted.getWindow().getDecorView(), "书4", "恢复");

        // a team member's add-book screen has the team's tab
        CompanyInfoEntity company = new CompanyInfoEntity();
        // Sets a company-version entity and version status 1 on the application; finishScreens
        // clears both after the test.
        company.isCompanyVersion = true;
        JDReadApplicationLike.getInstance().setCompanInfoEntity(company);
        JDReadApplicationLike.getInstance().setVersionStatus(1);
        // A second add-book screen is built from the saved Intent after the change, so it is
        // created with the team state already set.
        Activity team = open(AddBookActivity.class, addBook);
        ((ViewPager) team.findViewById(R.id.book_vp)).setCurrentItem(1, false);
        assertShows(team.getWindow().getDecorView(), "团队版阅读记录", "书1", "作者2");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4 KB chunks until read reports the end; an empty body gives an empty array.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void idle(long millis) {
        // Runs the main looper at least once even for zero, pausing 30 ms between passes so work
        // on other threads can post results; idle(0) is one pass and one pause.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Whether a text view with this text is shown in the tree with a size. */
    private static boolean shows(View view, String text) {
        // Compares the trimmed text exactly; a match counts only if the view is shown and laid out
        // with nonzero width and height.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
        }
        // Depth-first over children; a hidden match in one branch does not end the search, which
        // goes on to the next child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Lays the screen out as a phone does (1080 x 1920) until it shows the texts, 10 s at most. */
    private static void assertShows(View view, String... texts) {
        for (String text : texts) {
            // Each text gets its own ten-second budget, so several texts together may wait longer.
            long end = System.currentTimeMillis() + 10000;
            do {
                idle(0);
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            } while (!shows(view, text) && System.currentTimeMillis() < end);
            // Checked again after the loop so a timeout fails with the missing text in the
            // message.
            assertTrue("shows \"" + text + "\"", shows(view, text));
        }
    }
}
