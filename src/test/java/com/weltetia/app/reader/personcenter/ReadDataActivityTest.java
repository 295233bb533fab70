/*
 * Runs a JDK HttpServer on a free loopback port. It answers only requests whose decoded body names
 * revisionUserReadEBook, returning a fixed book list DES-encrypted under a fixed session key, with
 * a code that each test sets. The app's base URL points at the server through a system property
 * and URLText.JD_BASE_URL. The same key is installed as the app's session before each test so the
 * screen can decrypt the answer. open builds the screen and waits for its loading state to end
 * before the tests read the list adapter or the error layout.
 */
package com.weltetia.app.reader.personcenter;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.login.BodyEncodeEntity;
import com.weltetia.app.reader.personcenter.entry.personcenterentry.YueLiBookListEntitry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading-record screen asks the server (a local one here) for the books a user read; the
 * answer comes encrypted with the session key and is listed under month headings. A refused
 * answer shows the error layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class ReadDataActivityTest {

    /**
     * Must match both the key the handler encrypts with and the key set on the session in setUp,
     * or the screen cannot decrypt the answer.
     */
    private static final String SESSION_KEY = "k3y4test";
    /**
     * The two books were last read in different months, so each gets its own heading.
     */
    private static final String BOOKS = "{\"resultList\":["
            + "{\"ebookId\":1,\"ebookName\":\"First Book\",\"author\":\"A\",\"lastReadDate\":\"2026-12-01 10:00:00\"},"
            + "{\"ebookId\":2,\"ebookName\":\"Second Book\",\"author\":\"B\",\"lastReadDate\":\"2026-11-20 09:00:00\"}]}";

    private static HttpServer server;
    private static String base;
    /**
     * Volatile because the handler runs on the server's thread, while tests set code and read
     * askedFor on the test thread.
     */
    private static volatile String code;
    private static volatile String askedFor;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The form body is URL-decoded before matching, so the functionId check sees plain
                // text.
                String body = URLDecoder.decode(new String(readAll(exchange.getRequestBody()), "UTF-8"), "UTF-8");
                if (body.contains("functionId=revisionUserReadEBook")) {
                    askedFor = body;
                    String answer = "{\"code\":\"" + code + "\",\"encryptResult\":\"" + DesUtil.encrypt(BOOKS, SESSION_KEY) + "\"}";
                    byte[] bytes = answer.getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    // The length is the UTF-8 byte count rather than the string length, which
                    // would differ for non-ASCII text.
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                } else {
                    // A length of -1 sends no body, so any other function gets an empty 404.
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Set before each test as well as through the property, so requests go to the local
        // server's client.action path.
        URLText.JD_BASE_URL = base + "/client.action";
        BodyEncodeEntity session = new BodyEncodeEntity();
        session.desSessionKey = SESSION_KEY;
        RsaEncoder.setEncodeEntity(session);
        // Reset so that askedFor holds only this test's request.
        askedFor = null;
    }

    @After
    public void tearDown() {
        RsaEncoder.setEncodeEntity(null);
    }

    private static ReadDataActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadDataActivity.class);
        intent.putExtra("pin", "reader02");
        ReadDataActivity screen = Robolectric.buildActivity(ReadDataActivity.class, intent).setup().get();
        EmptyLayout empty = (EmptyLayout) screen.findViewById(R.id.empty_layout);
        // Waits at most 10 seconds. Each pass sleeps 50 ms so the request thread can work, then
        // idles the main looper to run posted callbacks. If loading has not ended by then, the
        // method returns anyway and the state assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (empty.getErrorState() == EmptyLayout.NETWORK_LOADING && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void readBooksAreListedByMonth() throws Exception {
        code = "0";
        ReadDataActivity screen = open();

        assertEquals(EmptyLayout.HIDE_LAYOUT, ((EmptyLayout) screen.findViewById(R.id.empty_layout)).getErrorState());
        ListAdapter rows = ((ListView) screen.findViewById(R.id.listview)).getAdapter();
        // Two books in two months give four rows: heading, book, heading, book.
        assertEquals(4, rows.getCount());
        // The heading is the year-month part of the first book's last-read date.
        assertEquals("2026-12", rows.getItem(0));
        assertEquals("First Book", ((YueLiBookListEntitry.ResultListBean) rows.getItem(1)).getEbookName());
        assertEquals("2026-11", rows.getItem(2));
        assertEquals("Second Book", ((YueLiBookListEntitry.ResultListBean) rows.getItem(3)).getEbookName());
        System.out.println("[read data] " + rows.getCount() + " rows, asked with " + askedFor.length() + " chars");
    }

    @Test
    public void refusedAnswerShowsTheError() throws Exception {
        // Code 1 is not the success code 0, so the screen must show the network error and leave
        // the list empty.
        code = "1";
        ReadDataActivity screen = open();
        assertEquals(EmptyLayout.NETWORK_ERROR, ((EmptyLayout) screen.findViewById(R.id.empty_layout)).getErrorState());
        assertEquals(0, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream, and the loop stops on that or on a zero-length read.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
