/*
 * Starts a loopback HTTP server that answers catalog and chapter requests for one network novel,
 * then drives the app's own download, shelf and reader code against it. The handler decodes each
 * request body, records it in a shared list and answers by substring checks on that body. Tests
 * can then assert on what was sent. Class setup points the app's base-URL property at the server
 * before any test, and each test also rewrites URLText's two URLs directly. Background work is
 * awaited with idleUntil, which pumps the main looper until a file appears, a page shows or the
 * reader finishes.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextBookManager;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextContentLoader;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.MD5Util;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A network novel read from a local gateway: the detail page's first-chapter download (catalog and
 * chapter through the app's requesters), the shelf record, then the reader showing the chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTextReadingTest {
    /**
     * The catalog branch answers only requests whose body holds this number. Requests for the
     * other ids used here (40404, 40406) fall through to a 404 unless their body happens to
     * contain it.
     */
    private static final long BOOK_ID = 30115L;
    /**
     * Served, encrypted, as the content of both chapter 501 and chapter 502. The tests look for
     * its opening words in the built HTML and on the page.
     */
    private static final String CHAPTER_TEXT = "林间小路上，少年背着书箱慢慢走着。\n他抬头看见了远处的山门。";
    private static HttpServer server;
    private static String base;
    /**
     * Written from the server's handler thread and read from the test thread. A copy-on-write list
     * lets the test iterate it and call toString while requests still arrive.
     */
    private static final List<String> asked = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the body is read, not the query, and it is URL-decoded. This lets plain
                // substring checks such as "functionId=getCatalog" match however the client
                // encoded the form.
                String body = URLDecoder.decode(new String(readAll(exchange.getRequestBody()), "UTF-8"), "UTF-8");
                asked.add(body);
                String answer;
                if (body.contains("functionId=getCatalog") && body.contains(String.valueOf(BOOK_ID))) {
                    answer = "{\"code\":0,\"result\":{\"ebookId\":" + BOOK_ID + ",\"hasVolume\":false,\"chapterList\":["
                            + "{\"chapterId\":501,\"chapterTitle\":\"第一章 山门\",\"vipFlag\":0,\"amount\":0,\"originalWords\":40,\"buy\":false},"
                            + "{\"chapterId\":502,\"chapterTitle\":\"第二章 拜师\",\"vipFlag\":0,\"amount\":0,\"originalWords\":40,\"buy\":false}]}}";
                } else if (body.contains("functionId=getBookContent") && (body.contains("501") || body.contains("502"))) {
                    // The chapter key travels encrypted for this device and user, the text under that key.
                    String id = body.contains("501") ? "501" : "502";
                    // The chapter key is sent DES-encrypted under a user key, and the text is
                    // encrypted under the chapter key. The reader can only recover the text if it
                    // rebuilds the same user key: the lower-case MD5 of device UUID, "_" and login
                    // pin.
                    String chapterKey = "chapterkey" + id;
                    String userKey = MD5Util.encrypt(StatisticsReportUtil.readDeviceUUID() + "_"
                            + JDReadApplicationLike.getInstance().getLoginUserPin()).toLowerCase();
                    answer = "{\"code\":\"0\",\"key\":\"" + DesUtil.encrypt(chapterKey, userKey) + "\",\"chapterList\":["
                            + "{\"chapterId\":" + id + ",\"content\":\"" + DesUtil.encrypt(CHAPTER_TEXT, chapterKey) + "\"}]}";
                } else {
                    // A length of -1 sends headers with no body. Unknown requests, including the
                    // catalog for any other book, get this 404.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                // The declared length must equal the bytes written, so it is taken from the UTF-8
                // encoding rather than the string length.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        // Built from the port the system actually assigned. The app reads it through
        // URLText.BASE_URL_PROPERTY.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so later test classes in the same JVM do not read the URL of a stopped server.
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void pointAtServer() {
        // URLText reads the setting when first loaded; an earlier class in this JVM may have loaded it.
        URLText.NETTEXT_URL = base + "/client.action";
        // Both point at the same path because the handler chooses its answer from functionId in
        // the body, never from the path.
        URLText.JD_BASE_URL = base + "/client.action";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop ends when read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Runs at most 200 rounds of 50 ms, about ten seconds, pumping the main looper so callbacks
     * posted by background threads run. It does not fail on timeout; the assertions after each
     * call report it. The last idle runs work still pending even when the condition already held
     * on entry.
     */
    private static void idleUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailDownloadThenReaderShowsFirstChapter() throws Exception {
        final File dir = NetTextContentLoader.getBookCacheDir(BOOK_ID);
        // Starts the catalog fetch and then the first chapter's fetch. The test waits only for the
        // chapter file, named by chapter id 501 from the catalog answer.
        NetTextBookManager.downloadFirstTocItem(BOOK_ID);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return new File(dir, "content" + File.separator + "501.txt").exists();
            }
        });
        // The catalog is stored in the book's cache directory as "<bookId>.txt", here "30115.txt".
        assertTrue("the catalog is kept", new File(dir, BOOK_ID + ".txt").exists());
        // Reads the stored chapter back into HTML with the title as a bold h2. The assertions
        // require the plain text, so the stored file must decrypt.
        String html = NetTextContentLoader.buildChapterHtml(new File(dir, "content" + File.separator + "501.txt").getPath(), "第一章 山门");
        assertNotNull("the chapter decrypts", html);
        assertTrue(html, html.contains("林间小路上") && html.contains("<h2><b>第一章 山门</b></h2>"));

        JDBookInfo.Detail detail = new JDBookInfo.Detail();
        detail.ebookId = BOOK_ID;
        detail.bookName = "山门";
        detail.author = "作者";
        // Writes the shelf record for the book. The assertion checks it is stored with format 4.
        NetTextBookManager.addEbookFromDetail(BOOK_ID, detail, null);
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(BOOK_ID, JDReadApplicationLike.getInstance().getLoginUserPin());
        assertEquals(Integer.valueOf(4), ebook.getFormat());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPageViewActivity.class);
        intent.putExtra(BookPageViewActivity.EBOOK_ID_KEY, BOOK_ID);
        // setup() runs create, start and resume. The reader then loads the catalog and the cached
        // chapter itself.
        final BookPageViewActivity reader = Robolectric.buildActivity(BookPageViewActivity.class, intent).setup().get();
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                // pageAdapter is null until the reader builds it, so it is checked before
                // currentPage.
                Page page = reader.pageAdapter == null ? null : reader.pageAdapter.currentPage;
                return page != null && page.getChapter() != null;
            }
        });
        // Two entries, matching chapters 501 and 502 in the server's catalog answer.
        assertEquals(2, reader.eBookInfo.getChapterList().size());
        Page page = reader.pageAdapter.currentPage;
        assertNotNull("the reader shows a page", page);
        // The chapter id from the catalog serves as the spine id of the page's chapter.
        assertEquals("501", page.getChapter().getSpine().spineIdRef);
        assertTrue("the page shows the chapter text: " + page.getText(), page.getText().contains("林间小路上"));
        // The next chapter is not cached: paging it in the background fetches it.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return new File(dir, "content" + File.separator + "502.txt").exists();
            }
        });
        assertTrue("the next chapter is fetched for paging", new File(dir, "content" + File.separator + "502.txt").exists());
    }

    @Test
    public void theCatalogIsAskedForWithTheNovelsAppId() throws Exception {
        // 40406 is not BOOK_ID, so the server answers 404. The request is still recorded, which is
        // all this test needs.
        NetTextBookManager.downloadFirstTocItem(40406L);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return asked.toString().contains("40406");
            }
        });
        String catalog = null;
        // Keeps the last body that asks for this book's catalog, or null if none did.
        for (String body : asked) {
            catalog = body.contains("functionId=getCatalog") && body.contains("40406") ? body : catalog;
        }
        assertNotNull("the catalog is asked for: " + asked, catalog);
        // Wrapping the body in "&" makes the check match appId=2 as a whole parameter at either
        // end. It does not accept appId=20 or a longer name ending in appId.
        assertTrue(catalog, ("&" + catalog + "&").contains("&appId=2&"));
    }

    @Test
    public void catalogRefusedClosesReader() throws Exception {
        // No catalog is served for this id, so the reader's catalog request gets a 404.
        long otherBook = 40404L;
        JDBookInfo.Detail detail = new JDBookInfo.Detail();
        detail.ebookId = otherBook;
        detail.bookName = "无目录";
        NetTextBookManager.addEbookFromDetail(otherBook, detail, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPageViewActivity.class);
        intent.putExtra(BookPageViewActivity.EBOOK_ID_KEY, otherBook);
        final BookPageViewActivity reader = Robolectric.buildActivity(BookPageViewActivity.class, intent).setup().get();
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return reader.isFinishing();
            }
        });
        assertTrue("without a catalog the reader closes", reader.isFinishing());
        // The reader shows a toast before finishing, and ShadowToast keeps the latest one.
        assertNotNull("and says why", ShadowToast.getTextOfLatestToast());
    }
}
