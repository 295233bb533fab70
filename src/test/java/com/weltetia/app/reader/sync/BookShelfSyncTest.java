/*
 * Checks what BookShelfSync sends to a local HttpServer that setUp starts on a free port before
 * each test, with the reader API base pointed at it. The server logs each request's path, query
 * and JSON body and answers with result_code 0 and version 7. For a folder sync it also returns
 * one item per folder sent, with fid F1, F2 and so on, and echoes the folder's local_id. Tests log
 * a user in or out through JDReadApplicationLike, store books and folders with CommonDaoManager,
 * run sync() and then read the logs in arrival order.
 */
package com.weltetia.app.reader.sync;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shelf sync as the migration starts it: the folders go up first, the server's folder ids are
 * then sent with the books inside them (a local server here, reached through the "reader.base.url"
 * setting). A logged-out user gets an error only, and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class BookShelfSyncTest {
    /**
     * The user pin that addBook stores books and shelf rows under, and the one
     * shelfGoesUpWithFoldersFirst logs in.
     */
    private static final String PIN = "reader01";

    private HttpServer server;
    /**
     * Paths, queries and parsed bodies are appended together in arrival order, so index i refers
     * to the same request in all three lists. The server's threads write them while the test
     * thread reads them.
     */
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    private final List<JSONObject> bodies = new CopyOnWriteArrayList<JSONObject>();
    private final List<String> queries = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String answer;
                try {
                    // The body must be JSON. A body that fails to parse becomes an IOException
                    // before anything is logged, so that request never appears in the lists.
                    JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                    paths.add(path);
                    queries.add(exchange.getRequestURI().getQuery());
                    bodies.add(body);
                    JSONObject data = new JSONObject().put("version", 7);
                    if (path.endsWith("/folder/sync")) {
                        JSONArray items = new JSONArray();
                        JSONArray sent = body.getJSONArray("items");
                        for (int i = 0; i < sent.length(); i++) {
                            // Server ids follow each folder's position in the request, so the
                            // first folder sent gets F1. Each id is paired with the folder's
                            // local_id so the client can map it back.
                            items.put(new JSONObject().put("action", 0).put("fid", "F" + (i + 1))
                                    .put("local_id", sent.getJSONObject(i).getString("local_id")));
                        }
                        data.put("items", items);
                    }
                    answer = new JSONObject().put("result_code", 0).put("data", data).toString();
                } catch (Exception e) {
                    throw new IOException(e);
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
        // URLText reads the setting when it is first loaded, maybe by an earlier test in this JVM.
        URLText.READER_API_URL = base + "/reader/api";
        // Calls BookShelfSync.clearCache() so each test starts without whatever the class kept
        // from an earlier sync.
        BookShelfSync.clearCache();
    }

    @After
    public void tearDown() {
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    /**
     * Stores an ebook for PIN with format 2 and state 5, then a shelf row for it outside any
     * folder, with document, folder and folder-order ids of -1 and its book id as its order.
     * Returns the shelf row's id, which moveBookToFloder takes.
     */
    private static long addBook(long bookId, String name) {
        Ebook ebook = new Ebook();
        ebook.setBookId(bookId);
        ebook.setBookName(name);
        ebook.setUserName(PIN);
        ebook.setFormat(2);
        ebook.setBookState(5);
        long rowId = CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
        BookShelf shelf = new BookShelf();
        shelf.setEbookRowId(rowId);
        shelf.setDocumentId(-1L);
        shelf.setFolderDirId(-1L);
        shelf.setFolderReorderId(-1L);
        shelf.setReorderId(bookId);
        shelf.setUserId(PIN);
        shelf.setChangeTime(System.currentTimeMillis());
        CommonDaoManager.getBookShelfDaoManage().insertOrUpdateObject(shelf);
        return CommonDaoManager.getBookShelfDaoManage().getBookShelfforRowId(rowId).getId();
    }

    /** Starts the sync the way MigratePresenter does and returns the outcomes it reports. */
    private List<String> sync() throws InterruptedException {
        // Counted down by whichever callback comes first, error or complete.
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> outcome = new CopyOnWriteArrayList<String>();
        BookShelfSync sync = new BookShelfSync(JDReadApplicationLike.getInstance().getApplication());
        sync.setListener(new BookShelfSync.SyncListener() {
            @Override
            public void onError(String msg) {
                outcome.add("error: " + msg);
                done.countDown();
            }

            @Override
            public void onComplete() {
                outcome.add("complete");
                done.countDown();
            }
        });
        sync.startSync();
        // The team groups start from the main looper, which this (main) thread runs.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A zero timeout only reads the latch, and fails the test if neither callback has arrived.
        assertTrue("the sync ends", done.await(0, TimeUnit.SECONDS));
        // MigratePresenter takes each outcome as the result of its first step; give a second one time to come.
        Thread.sleep(500);
        // A second callback that arrives during the sleep appears as a second entry, which the
        // tests' singletonList comparisons reject.
        return outcome;
    }

    @Test
    public void shelfGoesUpWithFoldersFirst() throws Exception {
        JDReadApplicationLike.getInstance().setLoginUserPin(PIN);
        JDReadApplicationLike.getInstance().setLogin(true);
        addBook(1001, "甲书");
        long inFolder = addBook(1002, "乙书");
        long folderId = CommonDaoManager.getFolderDaoManage().createFolder(PIN, "收藏", System.currentTimeMillis());
        CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(PIN, inFolder, folderId);

        assertEquals(Collections.singletonList("complete"), sync());

        // Exactly two requests arrive, folders first, so the server's folder ids exist before the
        // books refer to them.
        assertEquals(2, paths.size());
        assertEquals("/reader/api/bookshelf/folder/sync", paths.get(0));
        JSONArray folders = bodies.get(0).getJSONArray("items");
        assertEquals(1, folders.length());
        assertEquals("收藏", folders.getJSONObject(0).getString("name"));

        assertEquals("/reader/api/bookshelf/book/sync", paths.get(1));
        JSONArray books = bodies.get(1).getJSONArray("items");
        // The book in the folder carries the folder's server id, the loose one none.
        Map<Long, String> fids = new HashMap<Long, String>();
        for (int i = 0; i < books.length(); i++) {
            // optLong and optString give 0 and the empty string for a missing key, so a book sent
            // without a fid maps to "".
            fids.put(books.getJSONObject(i).optLong("ebook_id"), books.getJSONObject(i).optString("fid"));
        }
        assertEquals(books.toString(), "", fids.get(1001L));
        // 1002 was moved into the only folder sent, so it carries that folder's id, F1.
        assertEquals(books.toString(), "F1", fids.get(1002L));
        System.out.println("[sync] folders " + folders + ", books " + books);
    }

    @Test
    public void teamBooksGoUpUnderTheirTeamId() throws Exception {
        // A user of its own, with one ebook of team T9 and nothing else on the shelf.
        JDReadApplicationLike.getInstance().setLoginUserPin("team01");
        JDReadApplicationLike.getInstance().setLogin(true);
        Ebook ebook = new Ebook();
        ebook.setBookId(1003L);
        ebook.setBookName("丙书");
        ebook.setUserName("team01");
        // The cid field holds a JSON array naming team T9.
        ebook.setCid("[\"T9\"]");
        CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);

        assertEquals(Collections.singletonList("complete"), sync());

        // Only the book request goes out, with no folder sync before it.
        assertEquals(Collections.singletonList("/reader/api/bookshelf/book/sync"), paths);
        // Wrapping the query in & lets team_id=T9 match only as a whole parameter, never as part
        // of a longer one.
        assertTrue(queries.get(0), ("&" + queries.get(0) + "&").contains("&team_id=T9&"));
        assertEquals(1003L, bodies.get(0).getJSONArray("items").getJSONObject(0).getLong("ebook_id"));
    }

    @Test
    public void loggedOutUserGetsOnlyAnError() throws Exception {
        JDReadApplicationLike.getInstance().setLogin(false);

        // The error text must be exactly "no Login", and no complete may follow it.
        assertEquals("only the error is reported", Collections.singletonList("error: no Login"), sync());
        assertEquals("nothing goes to the server", 0, paths.size());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until the stream is exhausted, when read returns -1.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
