package com.weltetia.sdk.jdreader.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.kepler.AppAuthorizationActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in: the login screen that LoginGuard opens takes a user name and password, the sign-in SDK
 * accepts them, the app syncs the login with its server (a local one here, reached through the
 * "reader.base.url" setting) and then counts the user as logged in. An empty password is refused and
 * leaves the user logged out; an incomplete authorization request from another app is answered with an
 * error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class LoginScreensTest {

    private static HttpServer server;
    private static String base;
    /** What the server answers to SyncLoginInfo; every other request gets 404 (as with no network). */
    private static final String SYNC_ANSWER = "{\"code\":\"0\"}";
    private static final AtomicInteger syncRequests = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                String query = String.valueOf(exchange.getRequestURI().getRawQuery());
                if (body.contains("functionId=SyncLoginInfo") || query.contains("functionId=SyncLoginInfo")) {
                    syncRequests.incrementAndGet();
                    byte[] answer = SYNC_ANSWER.getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    exchange.sendResponseHeaders(200, answer.length);
                    exchange.getResponseBody().write(answer);
                } else {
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
        // URLText reads the setting when it is first loaded; an earlier test class in this JVM may have
        // loaded it under the default host, so point the main gateway at this machine in that case too.
        if (!URLText.JD_BASE_URL.startsWith(base)) {
            URLText.JD_BASE_URL = base + "/client.action";
        }
        syncRequests.set(0);
        // The login state is static; start every case logged out.
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    @After
    public void logOutAgain() {
        // Later test classes in this JVM start from the logged-out state.
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    /** Opens the login screen the way the app does when a logged-out user needs to sign in. */
    private UnifiedLoginActivity openLoginScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue("a logged-out user is sent to sign in", LoginGuard.checkLogin(caller));
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void typeAndPressLogin(UnifiedLoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.account)).setText(account);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
    }

    /** Runs posted work until the condition holds or the time is up (the sync goes over HTTP). */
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

    private interface Condition {
        boolean holds();
    }

    @Test
    public void signInWithNameAndPassword() throws Exception {
        final UnifiedLoginActivity screen = openLoginScreen();
        typeAndPressLogin(screen, "reader01", "secret123");
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        }, 10000);

        assertEquals("the login was synced with the server once", 1, syncRequests.get());
        assertTrue(JDReadApplicationLike.getInstance().isLogin());
        assertEquals("reader01", JDReadApplicationLike.getInstance().getLoginUserPin());
        assertTrue(LoginUser.isLogin());
        assertEquals("reader01", LoginUser.getpin());
        assertTrue("the login screen closes", screen.isFinishing());
        assertEquals(UnifiedLoginActivity.EXIT, shadowOf(screen).getResultCode());
        System.out.println("[login] signed in as " + LoginUser.getpin());
    }

    @Test
    public void emptyPasswordIsRefused() {
        UnifiedLoginActivity screen = openLoginScreen();
        typeAndPressLogin(screen, "reader01", "   ");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入账号和密码!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, syncRequests.get());
        assertFalse(JDReadApplicationLike.getInstance().isLogin());
        assertFalse(LoginUser.isLogin());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void authorizationRequestWithoutAppKeyIsAnsweredWithError() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), AppAuthorizationActivity.class);
        request.putExtra("actName", "com.example.caller.AuthResultActivity");
        request.putExtra("pkgName", "com.example.caller");
        request.putExtra("redirect_url", "jdreadercaller://back");
        request.putExtra("appId", "42");
        request.putExtra("ifNoLoginToLogin", true);
        AppAuthorizationActivity auth = Robolectric.buildActivity(AppAuthorizationActivity.class, request).create().get();

        Intent answer = shadowOf(auth).getNextStartedActivity();
        assertNotNull("the caller is answered", answer);
        assertEquals("com.example.caller.AuthResultActivity", answer.getComponent().getClassName());
        Bundle extras = answer.getExtras();
        assertEquals(AppAuthorizationActivity.AUTH_ERR, extras.getInt("oautherror"));
        assertFalse(extras.containsKey("code"));
        assertTrue(auth.isFinishing());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
