/*
 * End-to-end test that migrating from the launcher uploads the local shelf to the gateway. Before
 * each test the shelf, ebook and folder tables are emptied, the shelf guide is marked seen, Wi-Fi
 * is reported connected and the user PIN is signed in. The test puts two downloaded books on the
 * shelf, moves one into a new folder, then drives the migrate flow until the data screen shows its
 * finished view and the shelf entry's text changes. It then asks the gateway directly over HTTP
 * what it keeps for the user. It checks the folder's name, the number of books, and that the
 * foldered book carries the folder's fid.
 */
package com.weltetia.app.reader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.migrate.MigrateDataActivity;
import com.weltetia.app.reader.migrate.MigrateIntroduceActivity;
import com.weltetia.app.reader.migrate.state.MigrateState;
import com.weltetia.app.reader.sync.BookShelfSync;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The migration from the program's start, signed in with the gateway stand-in: the shelf's migrate entry says what
 * the stand-in's user status says (an old-app user who has not moved), opens the introduction and then the data
 * screen, whose migration syncs the shelf; the stand-in then holds the shelf's folder and books, and the entry says
 * the move is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class MigrateShelfSyncTest {
    /**
     * One user name ties everything together: the sign-in, the owner of each ebook and shelf row,
     * and the sync query. Data stored under another name would not be found.
     */
    private static final String PIN = "migrator";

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
    public void signIn() throws Exception {
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        // The three tables are emptied so books or folders left by earlier tests cannot change the
        // counts asserted later.
        session.getBookShelfDao().deleteAll();
        session.getEbookDao().deleteAll();
        session.getFolderDao().deleteAll();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_bookshelf", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocalGateway.signIn(PIN);
    }

    @After
    public void signOut() {
        screens.closeAll();
        LocalGateway.signOut();
        BookShelfSync.clearCache();
        MigrateState.getInstance().setUserType(null);
        MigrateState.getInstance().setCopywriting(null);
    }

    /** A store book the user downloaded, as the download leaves it on the shelf. */
    private static long shelfBook(long bookId, String name) {
        Ebook ebook = new Ebook();
        ebook.setBookId(bookId);
        ebook.setBookName(name);
        // The ebook is owned by PIN so the shelf and sync code attribute it to the signed-in user.
        ebook.setUserName(PIN);
        ebook.setFormat(2);
        ebook.setSource("buyed_book");
        ebook.setBookState(5);
        // The returned row id links the new shelf entry to this ebook.
        long row = CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
        CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(row, System.currentTimeMillis(), 0, PIN);
        // Returns the shelf entry's id, not the ebook row, because moveBookToFloder takes shelf
        // ids.
        return CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(row).getId();
    }

    /** What the stand-in answers a shelf sync of the user from a device that keeps nothing yet (data.items). */
    private static JSONArray kept(String kind) throws Exception {
        // kind is "folder" or "book". The device uuid and the body's version 0 with no items ask
        // the gateway for everything it keeps for PIN, as a device with no local data would.
        HttpURLConnection http = (HttpURLConnection) new URL(gateway.url("/reader/api/bookshelf/" + kind
                + "/sync?uuid=new-device&jd_user_name=" + PIN)).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST with the JSON body.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        http.getOutputStream().write("{\"version\":0,\"items\":[]}".getBytes("UTF-8"));
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Only data.items of the answer is returned; a missing key makes org.json throw and
            // fails the test.
            return new JSONObject(out.toString("UTF-8")).getJSONObject("data").getJSONArray("items");
        }
    }

    @Test
    public void theShelfsMigrateEntryMovesTheShelfToTheStandIn() throws Exception {
        // Holds the shelf id of the first book, the one moved into the folder below.
        long kept = shelfBook(30001, "三体");
        shelfBook(30011, "围城");
        long folderId = CommonDaoManager.getFolderDaoManage().createFolder(PIN, "收藏", System.currentTimeMillis());
        CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(PIN, kept, folderId);

        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        TextView[] entry = new TextView[1];
        idleUntil("the migrate entry of an old-app user", () -> (entry[0] = (TextView) shelf.getView()
                .findViewById(R.id.bookshelf_top_migrate_content_tv)) != null && "体验示例阅读赢礼包".equals(entry[0].getText().toString()));
        ((View) entry[0].getParent()).performClick();
        MigrateIntroduceActivity introduction = screens.open(MigrateIntroduceActivity.class, Screens.next(main, MigrateIntroduceActivity.class));
        // Clicked directly rather than tapped where drawn, since this test checks the data that
        // moves, not the layout.
        introduction.findViewById(R.id.migrateDataAtOnceLayout).performClick();
        MigrateDataActivity data = screens.open(MigrateDataActivity.class, Screens.next(introduction, MigrateDataActivity.class));
        // A data screen that is not finishing has received the user's status instead of closing
        // itself.
        assertFalse("the data screen has the user's status", data.isFinishing());
        ((CheckBox) data.findViewById(R.id.agreeMigrateData)).setChecked(true);
        data.findViewById(R.id.confirmMigrateDataLayout).performClick();
        idleUntil("the migration done", () -> { // each step of the migration waits 400 ms for the next
            // Each pass moves the main looper 100 ms ahead so the migration's 400 ms step delays
            // elapse.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return data.findViewById(R.id.migrateDataHadMigrated).getVisibility() == View.VISIBLE;
        });
        // The entry view found before the migration is checked again, so its text must change in
        // place.
        idleUntil("the entry says the move is done", () -> "感谢您前往示例阅读拥抱新变化".equals(entry[0].getText().toString()));

        JSONArray folders = kept("folder");
        // The message is the whole array, so a failure shows what the gateway kept.
        assertEquals(folders.toString(), 1, folders.length());
        assertEquals("收藏", folders.getJSONObject(0).getString("name"));
        JSONArray books = kept("book");
        // Keyed by ebook_id, so a book uploaded twice would collapse into one entry and break the
        // size check.
        Map<Long, String> places = new HashMap<Long, String>();
        for (int i = 0; i < books.length(); i++) {
            places.put(books.getJSONObject(i).getLong("ebook_id"), books.getJSONObject(i).getString("fid"));
        }
        assertEquals(books.toString(), 2, places.size());
        // The first book's fid must equal the folder's fid, showing that the folder placement was
        // uploaded too.
        assertEquals("the book in the folder", folders.getJSONObject(0).getString("fid"), places.get(30001L));
    }
}
