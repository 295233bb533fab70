package com.weltetia.app.reader.download;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.BookShelfItemAction;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.JDCloudEBook;
import com.weltetia.app.reader.utils.bookshelf.DataManager;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.EBookErrorLog;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.CommonDonwloadFileManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.interf.OnCommonDownloadFileListener;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download manager: a cloud-disk book is downloaded through BookOpener, the engine of the
 * common file downloader, from a local HTTP server, and lands in the file and shelf row that the
 * shelf tab reads and opens; a file the server lacks is logged for the download error report; the generic
 * file download (fonts, dictionaries) saves under the name and folder it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class BookDownloadTest {
    private static final String PIN = "reader01";
    private static final byte[] BOOK = "PK\u0003\u0004 a small cloud book".getBytes();

    private HttpServer server;
    private String base;
    private LauncherActivity main;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                readAll(exchange.getRequestBody());
                if (exchange.getRequestURI().getPath().startsWith("/cloud/12345.")) {
                    exchange.sendResponseHeaders(200, BOOK.length);
                    exchange.getResponseBody().write(BOOK);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Requests the main screen makes at start go to this machine too.
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
        URLText.JD_BASE_URL = base + "/client.action";
        URLText.JD_BOOK_STORE_URL = base + "/client.action";

        Application app = RuntimeEnvironment.getApplication();
        // The download checks free space where the books are saved.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000);
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        LoginUser.saveLogin(PIN);
        JDReadApplicationLike.getInstance().setLoginUserPin(PIN);
        JDReadApplicationLike.getInstance().setLogin(true);
        // The shelf tab listens to the downloads.
        main = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    private static JDCloudEBook cloudBook(String url) {
        JDCloudEBook book = new JDCloudEBook();
        book.setId(12345);
        book.setName("云盘里的书");
        book.setUrl(url);
        book.setType("epub");
        book.setEntityType("epub");
        book.setSign("0a1b2c3d");
        book.setSize(BOOK.length);
        return book;
    }

    /** Opens a cloud book the way openCloudEBook does once the server time is checked. */
    private static void download(LauncherActivity activity, JDCloudEBook book, DownloadResponseListener listener) {
        BookOpener.downloadBook(activity, new BookDownloadInfo(book, "cloud_storage_book"),
                new BookDownloadSaver(activity, PIN, book), listener);
    }

    @Test
    public void cloudBookDownloadsOntoTheShelf() throws Exception {
        final AtomicInteger accepted = new AtomicInteger();
        download(main, cloudBook(base + "/cloud/12345.epub"), new DownloadResponseListener() {
            @Override
            public void requestDownloadSuccessed(InterfOnDownloadResponseParameters params) {
                accepted.incrementAndGet();
            }
        });
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                Document d = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(12345);
                return d != null && d.getBookState() != null && d.getBookState() == 5;
            }
        }, 10000);

        assertEquals(1, accepted.get());
        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(12345);
        assertNotNull("the download is recorded as a document", document);
        assertEquals("the shelf's listener marks it downloaded", Integer.valueOf(5), document.getBookState());
        File file = new File(document.getBookSource());
        assertTrue(file.getPath(), file.exists());
        assertArrayEquals("the served bytes land in the recorded file", BOOK, readAll(new FileInputStream(file)));

        BookShelfBookEntity onShelf = null;
        for (BookShelfEntity e : DataManager.getBookShelfList(main, PIN)) {
            if (e.getType() == 0 && e.getBookShelfBookEntity() != null
                    && e.getBookShelfBookEntity().getDocumentId() == document.getId()) {
                onShelf = e.getBookShelfBookEntity();
            }
        }
        assertNotNull("the shelf lists the downloaded book", onShelf);
        assertEquals("云盘里的书", onShelf.getEbookName());
        assertEquals(5, onShelf.getDownloadState());
        assertEquals(file.getParentFile(), new File(onShelf.getBookPath()));

        // A tap on the shelf item opens the reader on the downloaded file.
        BookShelfItemAction.openBook(main, onShelf, null, true);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tap opens the reader", reader);
        assertEquals(BookPageViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(file, new File(reader.getStringExtra(BookPageViewActivity.BOOK_PATH_KEY)));
        System.out.println("[download] on shelf: " + onShelf.getEbookName() + " -> " + file);
    }

    @Test
    public void missingFileIsLoggedForTheErrorReport() throws Exception {
        final int before = CommonDaoManager.getEBookErrorLogDaoManager().queryListErrorLog(0).size();
        final String url = base + "/cloud/404.epub";
        download(main, cloudBook(url), new DownloadResponseListener());
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return CommonDaoManager.getEBookErrorLogDaoManager().queryListErrorLog(0).size() > before;
            }
        }, 10000);

        List<EBookErrorLog> logs = CommonDaoManager.getEBookErrorLogDaoManager().queryListErrorLog(0);
        assertTrue("a failed download is stored for upload", logs.size() > before);
        assertTrue(logs.get(logs.size() - 1).getBody(), logs.get(logs.size() - 1).getBody().contains("404.epub"));
        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentByebookId(12345);
        assertFalse("no file is left as downloaded", new File(document.getBookSource()).exists());
    }

    @Test
    public void plainFileDownloadSavesUnderTheGivenName() throws Exception {
        final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fonts");
        final AtomicInteger code = new AtomicInteger(1);
        CommonDonwloadFileManager.commonDownloadFileStart(base + "/cloud/12345.ttf", "楷体.ttf", dir.getPath(),
                new OnCommonDownloadFileListener() {
                    @Override
                    public void executeDownloadFailed(int errorCode) {
                        code.set(errorCode);
                    }

                    @Override
                    public void executeDownloadSuccessed(int c) {
                        code.set(c);
                    }
                });
        assertEquals(OnCommonDownloadFileListener.DOWNLOAD_SUCCESSED, code.get());
        final File font = new File(dir, "楷体.ttf");
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return font.exists();
            }
        }, 10000);
        assertArrayEquals(BOOK, readAll(new FileInputStream(font)));
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs posted work until the condition holds or the time is up (the download goes over HTTP). */
    private static void idleUntil(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
