/*
 * Tests the buy flow against a single-handler local HTTP server. The server answers every request
 * with whatever JSON tokenAnswer holds and records each decoded query and body in requests.
 * startServer points the app's base URL property at the server. setUp also rewrites the order and
 * store URLs when URLText's base does not already start with the server's address. Each test seeds
 * payidList with one id and calls buyNow, which starts the pay flow, waits for one request and a
 * started activity, then leaves the test to check the intent and the pay screen.
 */
package com.weltetia.app.reader.bookcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying from the detail page: the book ids go into OnlinePayActivity.payidList and
 * BookPayHelper.payFromContext(activity, null) asks the order gateway (a local one here) for a pay
 * token for them. With a token the shop's pay page opens and the app itself marks nothing paid;
 * without one no pay page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class BookPayTest {

    private static HttpServer server;
    private static String base;
    /**
     * Volatile because the server thread reads it while the test thread sets it before each
     * buyNow.
     */
    private static volatile String tokenAnswer;
    private static final List<String> requests = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // getRawQuery is null for a bare path, so String.valueOf makes it the text "null".
                // The query and body are joined with '&' and decoded together, which leaves the
                // JSON body readable for the "\"Id\":\"30012345\"" check.
                String request = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()) + "&"
                        + new String(readAll(exchange.getRequestBody()), "UTF-8"), "UTF-8");
                requests.add(request);
                // Every request gets the same answer with status 200, and the declared length is
                // the UTF-8 byte count, not the character count.
                byte[] bytes = tokenAnswer.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before any test runs, so code that reads URLText.BASE_URL_PROPERTY sees the local
        // address.
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() {
        // When the base URL does not begin with this server's address, the order and store URLs
        // are pointed at its /client.action directly, so requests still reach it.
        if (!URLText.JD_BASE_URL.startsWith(base)) {
            URLText.JD_BOOK_ORDER_URL = base + "/client.action";
            URLText.JD_BOOK_STORE_URL = base + "/client.action";
        }
        // requests is shared by both tests, so it is emptied before each one to keep the
        // one-request count per test.
        requests.clear();
        // As the detail page's buy button fills it.
        OnlinePayActivity.payidList = new ArrayList<String>();
        OnlinePayActivity.payidList.add("30012345");
    }

    private Activity buyNow() throws InterruptedException {
        // A plain Activity plays the detail page, and any activity the pay flow starts from it is
        // read back from its shadow.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        BookPayHelper.payFromContext(detail, null);
        // First wait: up to ten seconds of wall time for the request to reach the server thread,
        // without idling the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (requests.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The answer is handed to the main thread; give it a moment to open a page.
        end = System.currentTimeMillis() + 1500;
        while (shadowOf(detail).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked after both waits, so it fails both when no request arrived and when more than
        // one did.
        assertEquals("one token request", 1, requests.size());
        return detail;
    }

    @Test
    public void tokenOpensTheShopPayPageAndNothingIsMarkedPaid() throws Exception {
        // Code "0" with a tokenKey. The expected URL is URLText.PAY_PAGE_URL with "tk-778"
        // appended.
        tokenAnswer = "{\"code\":\"0\",\"tokenKey\":\"tk-778\"}";
        Activity detail = buyNow();
        assertTrue("the token is asked for the book being bought: " + requests.get(0),
                requests.get(0).contains("\"Id\":\"30012345\""));

        // getNextStartedActivity removes the intent, unlike the peek in buyNow, which only looks.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the pay page opens", next);
        assertEquals(OnlinePayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(URLText.PAY_PAGE_URL + "tk-778", next.getStringExtra("url"));

        // Built from the captured intent, so the pay screen reads the same "url" extra the flow
        // put in.
        OnlinePayActivity pay = Robolectric.buildActivity(OnlinePayActivity.class, next).setup().get();
        WebView page = (WebView) pay.findViewById(R.id.pay_ebook_webview);
        assertEquals("the shop's page does the paying", URLText.PAY_PAGE_URL + "tk-778", shadowOf(page).getLastLoadedUrl());
        // Leaving with back must finish the screen with RESULT_CANCELED, showing the app sets no
        // success result itself.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertEquals("the app reports nothing paid", Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    @Test
    public void noTokenOpensNoPayPage() throws Exception {
        // A non-zero code and no tokenKey. buyNow still sees one request, but its 1.5 second wait
        // ends with no started activity.
        tokenAnswer = "{\"code\":\"1\",\"msg\":\"refused\"}";
        Activity detail = buyNow();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies until read returns no more bytes, because the handler decodes the whole body as
        // one string.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
