/*
 * Runs HotfixService's check in-process against a JDK HttpServer on a free local port. An OkHttp
 * interceptor, installed through WebRequestHelper, rewrites every request to that server, which
 * answers the update query, serves the patch body and counts result reports. Each test sets
 * patchMd5 first, and the server puts it in the update answer. The service finishes on other
 * threads, so the tests poll with sleeps and main-looper idles until a report arrives or the file
 * is complete, then read the recorded patch code, the file length and the report count.
 */
package com.weltetia.sdk.jdreader.common.hotfix.service;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.hotfix.util.HotFixUtils;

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

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hotfix check the splash screen starts: it asks the update server for a patch, downloads a
 * newer one for this client version, checks its MD5, records the patch code, hands it to the patch
 * installer and reports the result; a patch whose MD5 does not match is not taken.
 * The gateways are fixed in the code, so the HTTP client is pointed at a local server here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class HotfixServiceTest {

    /** MD5 0b0eec04dc0262738ab55bceb2ed67fe: it starts with a zero. */
    private static final String PATCH = "patch-5";
    private static final String PATCH_MD5 = "0b0eec04dc0262738ab55bceb2ed67fe";

    private static HttpServer server;
    private static int port;
    /**
     * Volatile because the test thread writes it and the server's thread reads it while building
     * the answer.
     */
    private static volatile String patchMd5;
    /**
     * Counted on the server's thread and read by the test thread, hence atomic; each test sets it
     * back to zero.
     */
    private static final AtomicInteger reports = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the real one is read after start, before any
        // request is sent.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // String.valueOf turns a missing query into "null", so the contains checks below
                // never meet a null.
                String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
                String answer = null;
                if (query.contains("functionId=getHotFixUpdate")) {
                    // The answer offers patch code 3 for a client version built from the running
                    // version name plus "_1", with a patch URL that points back at this server.
                    answer = "{\"code\":0,\"data\":{\"status\":0,\"patchCode\":\"3\",\"clientVersion\":\""
                            + StatisticsReportUtil.getSoftwareVersionName() + "_1\",\"patchUrl\":\"http://127.0.0.1:" + port
                            + "/patch/p.apk\",\"patchMD5\":\"" + patchMd5 + "\"}}";
                } else if (exchange.getRequestURI().getPath().equals("/patch/p.apk")) {
                    answer = PATCH;
                } else if (query.contains("functionId=hotfixLog")) {
                    reports.incrementAndGet();
                    answer = "{\"code\":0}";
                }
                if (answer == null) {
                    // Anything not matched gets 404 with length -1, which sends no body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = answer.getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                }
                exchange.close();
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointClientHere() {
        reports.set(0);
        WebRequestHelper.init(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Keeps the path and query and swaps only the scheme, host and port, so the
                // handler still sees functionId and the patch path.
                HttpUrl local = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                return chain.proceed(request.newBuilder().url(local).build());
            }
        });
    }

    @After
    public void restoreClient() {
        // Takes the interceptor out again, so later tests use the client without it.
        WebRequestHelper.init(null);
    }

    private static void runCheck() {
        HotfixService service = Robolectric.buildService(HotfixService.class).create().get();
        // onHandleIntent is called directly on the test thread with a plain intent for the
        // service.
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), HotfixService.class));
    }

    private static File patchFile(Context context) {
        // The file lives in the folder HotFixUtils makes for patches; its string form is joined to
        // the file name with no separator added here.
        return new File(HotFixUtils.createHotfixFileDir(context) + "ktcJDReader_patch_signed_7zip.apk");
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Returns when the condition holds or the time runs out, without failing, so the assertions
     * that follow report what went wrong.
     */
    private static void idleUntil(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerPatchIsDownloadedRecordedAndReported() throws Exception {
        patchMd5 = PATCH_MD5;
        final Context context = RuntimeEnvironment.getApplication();
        runCheck();
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return reports.get() > 0;
            }
        }, 15000);

        // 3 is the patch code from the server's answer.
        assertEquals("the patch code is recorded", 3, HotFixUtils.getHotFixStatus(context));
        // The file on disk must have exactly the served body's length.
        assertEquals(PATCH.length(), patchFile(context).length());
        assertEquals("the installer's answer is reported", 1, reports.get());
    }

    @Test
    public void patchWithOtherMd5IsNotTaken() throws Exception {
        patchMd5 = "ffffffffffffffffffffffffffffffff";
        final Context context = RuntimeEnvironment.getApplication();
        runCheck();
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                // Waits until the whole body is on disk, as a report never comes for a rejected
                // patch.
                return patchFile(context).length() == PATCH.length();
            }
        }, 15000);
        assertTrue(patchFile(context).exists());
        // let the download task finish and its result be handled
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // With the MD5 not matching, no patch code is recorded and nothing is reported.
        assertEquals(0, HotFixUtils.getHotFixStatus(context));
        assertEquals(0, reports.get());
    }
}
