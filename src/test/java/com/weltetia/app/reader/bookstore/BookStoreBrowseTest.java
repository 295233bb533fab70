/*
 * Runs the store screens against an in-process HTTP server playing the gateway. One static server,
 * started once for the class, answers each request by its functionId from the answers map, records
 * every functionId in asked, and returns 404 for ids with no answer. The tests fill answers, drive
 * the launcher's store tab, the book detail page and the comment list, and check both what was
 * shown and what was asked. setUp rewrites the URLText base URLs when they do not already point
 * here and clears both collections, so every test starts with no answers and no history.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Store browsing against a local gateway (the "reader.base.url" setting points the app at it): the
 * store tab builds its modules from the gateway's theme and module answers, a module link opens the
 * book detail page, which shows the book the gateway describes, and the comment list shows the
 * quality comments followed by the ordinary ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class BookStoreBrowseTest {

    private static HttpServer server;
    private static String base;
    /** functionId → answer; any other request gets 404 (as with no network). */
    private static final Map<String, String> answers = new HashMap<String, String>();
    /**
     * FunctionIds in the order the handler saw them; copy-on-write because the server thread adds
     * while the test thread reads.
     */
    private static final List<String> asked = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The function id may be in the query or the body, so both are joined with &;
                // String.valueOf turns a missing query into the text null, which matches nothing.
                String request = String.valueOf(exchange.getRequestURI().getRawQuery()) + "&"
                        + new String(readAll(exchange.getRequestBody()), "UTF-8");
                String answer = null;
                // Every functionId part is decoded and recorded; if several appear, the last one's
                // answer is used.
                for (String part : request.split("&")) {
                    if (part.startsWith("functionId=")) {
                        String id = URLDecoder.decode(part.substring("functionId=".length()), "UTF-8");
                        asked.add(id);
                        // The map is read on the server thread and changed on the test thread, so
                        // access is synchronized.
                        synchronized (answers) {
                            answer = answers.get(id);
                        }
                    }
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = answer.getBytes("UTF-8");
                    // Answered requests get a JSON content type and the body's length in UTF-8
                    // bytes, not characters.
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                }
                exchange.close();
            }
        });
        server.start();
        // Port 0 let the system pick a free port; base is built from the one bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Sets the base URL property before this class touches URLText; setUp covers the case
        // where it was loaded earlier.
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        // Clears the property so later classes in the same JVM do not point at a stopped server.
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() {
        // URLText reads the setting when first loaded; an earlier class in this JVM may have loaded it.
        if (!URLText.JD_BASE_URL.startsWith(base)) {
            // Both the base and the store URL get the client.action path on the local server.
            URLText.JD_BASE_URL = base + "/client.action";
            URLText.JD_BOOK_STORE_URL = base + "/client.action";
        }
        synchronized (answers) {
            // Answers and history are reset so one test's answers cannot serve the next.
            answers.clear();
        }
        asked.clear();
    }

    private static void answer(String functionId, String json) {
        // Adds or replaces the answer for one functionId; a later call for the same id wins.
        synchronized (answers) {
            answers.put(functionId, json);
        }
    }

    @Test
    public void storeBuildsModulesFromGatewayAndALinkOpensTheBookDetail() throws Exception {
        // A theme with one module of type 4, whose data answer below has three book links.
        answer("getReversionModules", "{\"code\":\"0\",\"MainThemeReversion\":{\"id\":3,\"modules\":["
                + "{\"id\":9101,\"moduleType\":4,\"showName\":\"推荐\",\"contentChangeTime\":\"2017-03-01 10:00:00\"}]}}");
        answer("getReversionModuleData", "{\"code\":\"0\",\"moduleBookChild\":{\"id\":9101,\"showName\":\"推荐\"},"
                + "\"moduleLinkChildList\":["
                + "{\"id\":5,\"fid\":9101,\"showName\":\"三体\",\"relateType\":4,\"relateLink\":\"30012345\"},"
                + "{\"id\":6,\"fid\":9101,\"showName\":\"活着\",\"relateType\":4,\"relateLink\":\"30012346\"},"
                + "{\"id\":7,\"fid\":9101,\"showName\":\"围城\",\"relateType\":4,\"relateLink\":\"30012347\"}]}");
        answer("newBookDetail", "{\"code\":0,\"detail\":{\"ebookId\":30012345,\"bookId\":30012345,"
                + "\"bookName\":\"三体\",\"author\":\"刘慈欣\",\"isEBook\":true,\"jdPrice\":9.9,\"price\":23.0}}");

        final LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Switches the launcher to the store tab; the fragment tagged bookstore holds the module
        // list.
        main.findViewById(R.id.mBookStoreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("bookstore");
        assertNotNull(store);
        final RecyclerView modules = (RecyclerView) store.getView().findViewById(R.id.swipe_target);
        // Answers come over HTTP on other threads, so the main looper is idled until the adapter
        // has a row.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return modules.getAdapter().getItemCount() > 0;
            }
        });
        assertTrue("the theme was asked for", asked.contains("getReversionModules"));
        assertTrue("the module's data was asked for", asked.contains("getReversionModuleData"));
        assertEquals("the theme's one module is shown", 1, modules.getAdapter().getItemCount());

        // Measures and lays out the list at phone size so the first row's view holder exists.
        modules.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        modules.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = modules.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        // Drain what the launcher opened so far, then tap the module's second slot.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // recommend_2 is the second slot; the Intent must carry the second link's relateLink,
        // 30012346, as the book id.
        row.itemView.findViewById(R.id.recommend_2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertNotNull("the module link opens a page", detail);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(30012346L, detail.getLongExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));

        // The detail page asks the gateway about the book and shows its name.
        detail.putExtra(BookDetailActivity.EXTRA_BOOK_ID, 30012345L);
        // Opened with 30012345, the id in the newBookDetail answer; the server picks answers by
        // functionId only, not by book id.
        final BookDetailActivity page = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        final TextView title = (TextView) page.findViewById(R.id.title);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return "三体".contentEquals(title.getText());
            }
        });
        assertTrue(asked.contains("newBookDetail"));
        assertEquals("三体", title.getText().toString());
        System.out.println("[store] module links opened the detail of: " + title.getText());
    }

    /** A module whose change time is the one saved with its data is built from that data, without asking again. */
    @Test
    public void unchangedModuleComesFromTheSavedCopy() throws Exception {
        // The first opening fetches the module data and keeps it together with the module's change
        // time.
        answer("getReversionModules", "{\"code\":\"0\",\"MainThemeReversion\":{\"id\":3,\"modules\":["
                + "{\"id\":9202,\"moduleType\":4,\"showName\":\"推荐\",\"contentChangeTime\":\"2017-04-01 10:00:00\"}]}}");
        answer("getReversionModuleData", "{\"code\":\"0\",\"moduleLinkChildList\":["
                + "{\"id\":5,\"relateType\":4,\"relateLink\":\"30012345\"},"
                + "{\"id\":6,\"relateType\":4,\"relateLink\":\"30012346\"},"
                + "{\"id\":7,\"relateType\":4,\"relateLink\":\"30012347\"}]}");
        assertEquals(1, openStoreAndCountModules());
        assertTrue(asked.contains("getReversionModuleData"));

        synchronized (answers) {
            // Without its answer a data request would now get 404; clearing asked then shows
            // whether it is requested at all.
            answers.remove("getReversionModuleData");
        }
        asked.clear();
        assertEquals("the saved module is shown again", 1, openStoreAndCountModules());
        assertTrue(asked.contains("getReversionModules"));
        assertTrue("its data is not asked for again", !asked.contains("getReversionModuleData"));
    }

    private static int openStoreAndCountModules() throws InterruptedException {
        // Builds a fresh launcher on each call, opens its store tab and waits up to 10 s for rows;
        // if none come the count is 0 and the caller's assertion fails.
        LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        main.findViewById(R.id.mBookStoreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("bookstore");
        final RecyclerView modules = (RecyclerView) store.getView().findViewById(R.id.swipe_target);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return modules.getAdapter().getItemCount() > 0;
            }
        });
        return modules.getAdapter().getItemCount();
    }

    @Test
    public void commentListShowsQualityThenOrdinaryComments() throws Exception {
        // One review answers greatComments and another answers newBookReview, so the list should
        // hold exactly two rows.
        answer("greatComments", "{\"code\":\"0\",\"star\":4,\"commentCount\":2,\"currentTime\":\"2017-03-02 10:00:00\","
                + "\"reviews\":{\"totalCount\":1,\"list\":[{\"id\":1,\"score\":5,\"contents\":\"好书\","
                + "\"nickname\":\"甲\",\"creationTime\":\"2017-03-01 09:00:00\"}]}}");
        answer("newBookReview", "{\"code\":\"0\",\"currentTime\":\"2017-03-02 10:00:00\","
                + "\"reviews\":{\"totalCount\":1,\"list\":[{\"id\":2,\"score\":3,\"contents\":\"一般\","
                + "\"nickname\":\"乙\",\"creationTime\":\"2017-03-01 08:00:00\"}]}}");

        JDBookInfo.Detail book = new JDBookInfo.Detail();
        book.ebookId = 30012345L;
        book.paperBookId = 11223344L;
        book.isEBook = true;
        book.bookName = "三体";
        // The book goes in as an extra under the key book, with both its ebook and paper ids set.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookCommentListActivity.class).putExtra("book", book);
        BookCommentListActivity screen = Robolectric.buildActivity(BookCommentListActivity.class, open).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.swipe_target);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() >= 2;
            }
        });
        assertEquals("one quality and one ordinary comment", 2, list.getAdapter().getCount());
        // greatComments must be the first function asked, so the quality list is requested before
        // the ordinary one.
        assertEquals("greatComments", asked.get(0));
        assertTrue(asked.contains("newBookReview"));
        assertEquals("8分", ((TextView) screen.findViewById(R.id.book_score)).getText().toString());
    }

    /**
     * Polling check for idleUntil, run on the test thread after each looper pass.
     */
    private interface Condition {
        boolean holds();
    }

    /** Runs posted work until the condition holds or 10 s have passed (the answers come over HTTP). */
    private static void idleUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        // After ten seconds the looper runs once more and the method returns without failing;
        // callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until the stream ends; an empty body yields an empty array.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
