/*
 * Tests the tweet detail screen against an in-process HTTP server on a free loopback port. The
 * server answers the lookup of tweet g1. It stores the URL-decoded body of a comment POST in a
 * shared volatile field, which the tests read after driving the screen, and answers every other
 * path with 404. The class publishes the server's base URL as a system property before any test
 * and clears it after the last one. Each test signs a user in first and out afterwards, then pumps
 * the main looper in short sleeps until the expected text or toast appears, since the server
 * answers on its own thread.
 */
package com.weltetia.app.reader.find.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.find.friend_circle.FriendCircleViewHelper;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.json.JSONObject;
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
import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tweet's detail screen loads the tweet by its guid from the server (a local one here) and a
 * comment typed under it is posted to the server and counted; one opened from a list row is forwarded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class TimelineTweetActivityTest {

    /**
     * Started once for the whole class and stopped in the class teardown, so both tests share one
     * port.
     */
    private static HttpServer server;
    private static String base;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it; null
     * means no comment POST has arrived since setUp.
     */
    private static volatile String postedComment;

    /**
     * The tweet both tests load: 4 comments and 1 recommendation, which the screen renders as the
     * count line the tests wait for.
     */
    private static final String TWEET = "{\"entity\":{\"guid\":\"g1\",\"render_type\":\"UserTweet\",\"comments_count\":4,"
            + "\"recommends_count\":1,\"user\":{\"name\":\"Reader Two\"},\"render_body\":{\"content\":\"Reading again\"}}}";

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port; the real one is read back after start to
        // build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String answer = null;
                // Matching by path suffix lets the request carry any path prefix before the API
                // part.
                if (path.endsWith("/api/entities/g1.json")) {
                    answer = TWEET;
                } else if (path.endsWith("/api/entity_comments.json") && "POST".equals(exchange.getRequestMethod())) {
                    // Only a POST is recorded; decoding turns the form body into plain text, so
                    // the tests can look for pieces such as entity_comment[content]=Agreed!.
                    postedComment = URLDecoder.decode(new String(readAll(exchange.getRequestBody()), "UTF-8"), "UTF-8");
                    answer = "{\"id\":7}";
                }
                if (answer == null) {
                    // A length of -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = answer.getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    // The body length has to be sent with the headers before the bytes are
                    // written.
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                }
                // Closing ends the exchange, so the client sees the end of the answer.
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app's URL settings read this property, so it has to be set before any screen is
        // built.
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that a later test class does not reach this stopped server.
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() {
        // URLText may have been loaded by an earlier test class under another host.
        URLText.TimeLine_Search_URL = base + "/api/search/timeline.json";
        // Both the stored login and the application's flag are set; posting a comment needs a
        // signed-in user.
        LoginUser.saveLogin("reader01");
        JDReadApplicationLike.getInstance().setLogin(true);
        // Reset so that each test sees only the POST it caused.
        postedComment = null;
    }

    @After
    public void tearDown() {
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    /**
     * Runs the main looper's queued work, compares the text and sleeps 50 ms, until the text
     * matches or the time runs out. It returns quietly on timeout, so the assertion that follows
     * reports the text actually shown.
     */
    private static void idleUntilText(TextView view, String expected, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (expected.equals(view.getText().toString())) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void tweetLoadsAndACommentIsPosted() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TimelineTweetActivity.class);
        // The index extra carries the guid, g1, which the server path has to match.
        open.putExtra("index", "g1");
        TimelineTweetActivity screen = Robolectric.buildActivity(TimelineTweetActivity.class, open).setup().get();
        TextView counts = (TextView) screen.findViewById(R.id.tweet_counts);
        // The counts come from TWEET: comments_count 4 and recommends_count 1.
        idleUntilText(counts, "评论 4    推荐 1", 10000);
        assertEquals("评论 4    推荐 1", counts.getText().toString());
        assertEquals("Reader Two", ((TextView) screen.findViewById(R.id.tweet_user_name)).getText().toString());

        EditText edit = (EditText) screen.findViewById(R.id.tweet_comment_edit);
        // The spaces around the text mean the body check below passes only if they are removed
        // before the comment is posted.
        edit.setText("  Agreed!  ");
        screen.findViewById(R.id.tweet_comment_send).performClick();
        // A successful post raises the comment count from 4 to 5.
        idleUntilText(counts, "评论 5    推荐 1", 10000);

        // The message adds the latest toast and the send button's state, so that a failure shows
        // where the post stopped.
        assertNotNull("the comment reached the server; toast " + ShadowToast.getTextOfLatestToast()
                + ", send enabled " + screen.findViewById(R.id.tweet_comment_send).isEnabled(), postedComment);
        assertTrue(postedComment, postedComment.contains("entity_comment[entity_guid]=g1"));
        assertTrue(postedComment, postedComment.contains("entity_comment[content]=Agreed!"));
        assertEquals("评论 5    推荐 1", counts.getText().toString());
        // A successful post empties the input field.
        assertEquals("", edit.getText().toString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        screen.finish();
        // Finishing after a successful comment reports RESULT_UPDATED, with the new count of 5 in
        // the result intent.
        assertEquals(TimelineTweetActivity.RESULT_UPDATED, shadowOf(screen).getResultCode());
        assertEquals(5, shadowOf(screen).getResultIntent().getIntExtra("comments_count", 0));
        System.out.println("[tweet] " + counts.getText());
    }

    /** The 转发 of a list row opens the tweet (FriendCircleViewHelper.openTweetDetail), which forwards it. */
    @Test
    public void aTweetOpenedFromTheListIsForwarded() throws Exception {
        // A plain activity plays the list; the intent it starts is captured and used to build the
        // tweet screen.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Entity entity = new Entity();
        // The tweet is parsed from the same JSON the server returns, so the opened screen shows
        // the same entity.
        entity.parseJson(new JSONObject(TWEET).getJSONObject("entity"), false);
        FriendCircleViewHelper.openTweetDetail(list, null, entity);
        TimelineTweetActivity screen = Robolectric.buildActivity(TimelineTweetActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.tweet_comment_edit)).setText("值得一读");
        // Cleared so that the wait below stops on the forward's toast, not on an earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.tweet_forward).performClick();
        // Polls for up to 10 seconds until any toast appears.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        // A forward is posted to the same comment endpoint, marked with repost=2.
        assertTrue(postedComment, postedComment.contains("entity_comment[repost]=2"));
        assertTrue(postedComment, postedComment.contains("entity_comment[entity_guid]=g1"));
        assertTrue(postedComment, postedComment.contains("entity_comment[content]=值得一读"));
        // A forward leaves the comment count at 4.
        assertEquals("评论 4    推荐 1", ((TextView) screen.findViewById(R.id.tweet_counts)).getText().toString());
    }

    /**
     * Copies the stream into a byte array in 4 KB reads, stopping when a read returns 0 or -1; an
     * empty body gives an empty array.
     */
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
