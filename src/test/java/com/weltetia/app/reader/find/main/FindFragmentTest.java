/*
 * Tests the find page of a signed-in user against an in-process HTTP server. The server tells the
 * square request apart by its functionId query parameter and the timeline request by its path. The
 * square answer comes from a volatile field that each test sets before opening the page, so one
 * handler serves both the success case and the error case. The third test runs instead against
 * LocalGateway through a full sign-in and restores the base URL property for this class's server
 * afterwards. Both requests are answered on other threads, so the tests pump the main looper and
 * sleep until the views change.
 */
package com.weltetia.app.reader.find.main;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The find page of a logged-in user loads the square preview and the newest friend-circle entry
 * from the server (a local one here) and shows them; a square answer with an error code hides the
 * square block.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class FindFragmentTest {

    private static HttpServer server;
    private static String base;
    /**
     * Set by the test thread before the page opens and read by the server thread, hence volatile.
     */
    private static volatile String squareAnswer;

    /**
     * Code "0" with one result; 3 recommends are shown on the page as 3人已赞.
     */
    private static final String SQUARE_OK = "{\"code\":\"0\",\"totalCount\":1,\"resultList\":[{\"guid\":\"s1\","
            + "\"content\":\"A fine book\",\"recommendsCount\":3,\"commentCount\":2}]}";
    private static final String TIMELINE = "[{\"guid\":\"t1\",\"render_type\":\"UserTweet\","
            + "\"user\":{\"name\":\"Reader Two\"},\"render_body\":{\"content\":\"Reading again\"}}]";

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // getRawQuery returns null when there is no query; String.valueOf turns that into
                // the text null, so the checks below fail instead of throwing.
                String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
                String answer = null;
                // Square requests are matched by the function name in the query, because the path
                // alone does not identify them.
                if (query.contains("functionId=eBookCommuntiyComments")) {
                    answer = squareAnswer;
                } else if (path.endsWith("/api/timeline.json")) {
                    answer = TIMELINE;
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = answer.getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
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
        // URLText may have been loaded by an earlier test class under another host.
        URLText.JD_BASE_URL = base + "/client.action";
        URLText.TimeLine_Search_URL = base + "/api/search/timeline.json";
        LoginUser.saveLogin("reader01");
        JDReadApplicationLike.getInstance().setLogin(true);
    }

    @After
    public void tearDown() {
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    /**
     * commitNow adds the fragment synchronously, so the caller can read getView right after this
     * returns.
     */
    private static FindFragment openFindPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragment find = new FindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find, "find").commitNow();
        return find;
    }

    /**
     * Pumps the looper every 50 ms until the view is visible with some text, or the time runs out.
     * The view is cast to TextView, so it has to be one. On timeout it returns quietly and leaves
     * the failure to the assertions.
     */
    private static void idleUntilShown(View view, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void squareAndFriendCircleComeFromTheServer() throws Exception {
        squareAnswer = SQUARE_OK;
        FindFragment find = openFindPage();
        View page = find.getView();
        TextView friendContent = (TextView) page.findViewById(R.id.friend_content);
        TextView squareText = (TextView) page.findViewById(R.id.content);
        // The two requests finish independently, so the test waits for each block in turn.
        idleUntilShown(friendContent, 10000);
        idleUntilShown(squareText, 10000);

        assertEquals(View.VISIBLE, page.findViewById(R.id.square_content).getVisibility());
        assertEquals("A fine book", squareText.getText().toString());
        assertEquals("3人已赞", ((TextView) page.findViewById(R.id.recommendText)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.friend_circle_layout).getVisibility());
        // A UserTweet entry is shown with the 说说 prefix in front of its content.
        assertEquals("说说 | Reading again", friendContent.getText().toString());
        assertEquals("Reader Two", ((TextView) page.findViewById(R.id.name)).getText().toString());
        System.out.println("[find] square: " + squareText.getText() + " / friends: " + friendContent.getText());
    }

    @Test
    public void squareWithErrorCodeIsHidden() throws Exception {
        // Any code other than the "0" that SQUARE_OK carries.
        squareAnswer = "{\"code\":\"1\"}";
        FindFragment find = openFindPage();
        View page = find.getView();
        TextView friendContent = (TextView) page.findViewById(R.id.friend_content);
        View square = page.findViewById(R.id.square_content);
        idleUntilShown(friendContent, 10000);
        long end = System.currentTimeMillis() + 10000;
        // Polls until the square block is GONE, for up to 10 seconds.
        while (square.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("说说 | Reading again", friendContent.getText().toString());
        assertEquals(View.GONE, square.getVisibility());
    }

    @Test
    public void replyToADeletedPostShowsOnTheFindTab() throws Exception {
        // This test uses LocalGateway and its data, not the HttpServer above.
        Gateway gateway = LocalGateway.start();
        Screens screens = new Screens();
        try {
            Screens.startLoggedOut();
            LauncherActivity main = screens.signIn("yeyu");
            main.findViewById(R.id.mFindBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final View find = main.getSupportFragmentManager().findFragmentByTag("find").getView();
            // find is final so that the lambda can capture it.
            Screens.idleUntil("the reply on the find tab", () -> Screens.texts(find).contains("原帖删了"));
            TextView friendContent = (TextView) find.findViewById(R.id.friend_content);
            // A reply is shown with the 回复 prefix, even though its original post is gone.
            assertEquals("回复 | 原帖删了，这段话还记得。", friendContent.getText().toString());
            assertEquals("夜雨", ((TextView) find.findViewById(R.id.name)).getText().toString());
            // isShown also requires every ancestor to be visible, which is stricter than checking
            // the view's own visibility.
            assertTrue(friendContent.isShown());
        } finally {
            screens.closeAll();
            LocalGateway.signOut();
            LocalGateway.stop(gateway);
            // Restores this class's base URL for the tests that run after this one.
            System.setProperty(URLText.BASE_URL_PROPERTY, base);
        }
    }
}
