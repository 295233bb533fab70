/*
 * Runs the search screens against an in-process HttpServer on a free localhost port. The server
 * answers the app's requests from a table of JSON bodies keyed by functionId. It starts once per
 * class and sets the base-url system property; setUp also repoints URLText.JD_BASE_URL when that
 * was fixed under another base, then empties the table and the request logs. Each test fills the
 * table, opens SearchActivity or SearchResultActivity with Robolectric and drives it through the
 * search box, a tap or load-more. It then polls with idleUntil until the screen or the logs show
 * the expected state.
 */
package com.weltetia.app.reader.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.search.fragment.SearchBookStoreFragment;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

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
 * Store search against a local gateway ("reader.base.url" points the app at it): the store page of
 * the search screen shows the gateway's hot words; a submitted keyword lists the books the gateway
 * finds, a result opens its detail page, and the keyword is kept in the history the next search
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class SearchStoreTest {

    private static HttpServer server;
    private static String base;
    /**
     * JSON bodies keyed by functionId, or by "functionId text" for a body tied to requests that
     * contain that text. Every access synchronizes on the map, because the server reads it on its
     * own threads while tests change it.
     */
    private static final Map<String, String> answers = new HashMap<String, String>();
    /**
     * Each functionId the server has seen, in arrival order and with repeats; countOf counts them.
     */
    private static final List<String> asked = new CopyOnWriteArrayList<String>();
    /**
     * Each whole request (query and body joined, then URL-decoded), in arrival order.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Joins the query and the body with & so a functionId sent either way is found. A
                // missing query becomes the text null, which never starts with functionId=.
                String request = String.valueOf(exchange.getRequestURI().getRawQuery()) + "&"
                        + new String(readAll(exchange.getRequestBody()), "UTF-8");
                String plain = URLDecoder.decode(request, "UTF-8");
                requests.add(plain);
                String answer = null;
                // Splits the raw text before decoding, so an encoded & inside a value does not
                // split it.
                for (String part : request.split("&")) {
                    if (part.startsWith("functionId=")) {
                        String id = URLDecoder.decode(part.substring("functionId=".length()), "UTF-8");
                        asked.add(id);
                        // A plain key gives the default body, and any "id text" key whose text
                        // appears in the decoded request overrides it; the last such key in the
                        // map's order wins. Example: with the keys searchBookV2 and searchBookV2
                        // "searchPaperBook":"1", a request that carries "searchPaperBook":"1" gets
                        // the second body and any other searchBookV2 request gets the first.
                        synchronized (answers) {
                            answer = answers.get(id);
                            // a key "functionId text" answers only the requests that contain the text
                            for (String key : answers.keySet()) {
                                if (key.startsWith(id + " ") && plain.contains(key.substring(id.length() + 1))) {
                                    answer = answers.get(key);
                                }
                            }
                        }
                    }
                }
                // A functionId with no body, or a request without any functionId, gets a 404 with
                // no content; failedSearchShowsRetryAndATapAsksAgain relies on this for its error
                // state.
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
        // Sets the base-url property so that code reading it builds its URLs on this server.
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() {
        // URLText may already hold a base taken from an earlier class, so JD_BASE_URL is pointed
        // at this server's /client.action whenever it does not start with the current base.
        if (!URLText.JD_BASE_URL.startsWith(base)) {
            URLText.JD_BASE_URL = base + "/client.action";
        }
        asked.clear();
        requests.clear();
        synchronized (answers) {
            answers.clear();
        }
    }

    private static SearchBookStoreFragment storePage(SearchActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchBookStoreFragment) {
                return (SearchBookStoreFragment) f;
            }
        }
        return null;
    }

    /**
     * Opens the search screen directly on its store page through TAB_EXTRA and runs setup to the
     * resumed state. It then idles so that requests made at start, such as the hot words, are
     * sent.
     */
    private static SearchActivity openStoreSearch() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.TAB_EXTRA, SearchActivity.PAGE_BOOKSTORE);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void hotWordsKeywordResultsDetailAndHistory() throws Exception {
        synchronized (answers) {
            answers.put("keywordByRand", "{\"code\":0,\"keywords\":[\"三体\",\"活着\"]}");
            answers.put("searchBookV2", "{\"code\":\"0\",\"currentPage\":1,\"totalPage\":1,\"resultCount\":1,"
                    + "\"bookList\":[{\"ebookId\":30012345,\"name\":\"三体\",\"author\":\"刘慈欣\",\"isEBook\":true}]}");
        }
        SearchActivity screen = openStoreSearch();
        final View page = storePage(screen).getView();
        final AdapterView<?> hotWords = (AdapterView<?>) page.findViewById(R.id.bookstore_grid);
        // Two hot words are expected, because keywordByRand answers with two keywords.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return hotWords.getAdapter() != null && hotWords.getAdapter().getCount() == 2;
            }
        });
        assertTrue(asked.contains("keywordByRand"));
        assertEquals("the gateway's hot words are shown", 2, hotWords.getAdapter().getCount());

        EditText box = (EditText) screen.findViewById(R.id.search_edit);
        box.setText("三体");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView results = (ListView) page.findViewById(R.id.swipe_target);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return results.getAdapter() != null && results.getAdapter().getCount() > 0;
            }
        });
        assertTrue(asked.contains("searchBookV2"));
        // One book gives two adapter rows, because the missing-book row follows the results.
        assertEquals("one book and the missing-book row", 2, results.getAdapter().getCount());
        // book_num shows the resultCount from the answer, 1.
        assertEquals("1", ((TextView) page.findViewById(R.id.book_num)).getText().toString());

        // Drains the intents started so far, so the next getNextStartedActivity returns the one
        // started by the item click.
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertNotNull("a result opens its detail page", detail);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The answer's ebookId reaches the detail screen as the long extra bookId.
        assertEquals(30012345L, detail.getLongExtra("bookId", 0));

        // The next search screen lists the keyword in its history.
        SearchActivity again = openStoreSearch();
        ListView history = (ListView) storePage(again).getView().findViewById(R.id.search_histore_list);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("三体", history.getAdapter().getItem(0));
    }

    @Test
    public void failedSearchShowsRetryAndATapAsksAgain() throws Exception {
        // With an empty table every call, searchBookV2 included, gets a 404, so the search ends in
        // NETWORK_ERROR.
        synchronized (answers) {
            answers.clear();
        }
        SearchActivity screen = openStoreSearch();
        EditText box = (EditText) screen.findViewById(R.id.search_edit);
        box.setText("不存在");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final EmptyLayout state = (EmptyLayout) storePage(screen).getView().findViewById(R.id.empty_layout);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return state.getErrorState() == EmptyLayout.NETWORK_ERROR;
            }
        });
        assertEquals("a failed search offers a retry", EmptyLayout.NETWORK_ERROR, state.getErrorState());

        // Counted before the tap, so the wait below can tell the retry's request from the first
        // one.
        final int before = countOf(asked, "searchBookV2");
        state.performClick();
        // The state changes to NETWORK_LOADING as soon as the tap happens, before any looper idle.
        assertEquals(EmptyLayout.NETWORK_LOADING, state.getErrorState());
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                // Waits for both a new request and the return of the error state, so the count is
                // read only after the retry has finished.
                return countOf(asked, "searchBookV2") > before && state.getErrorState() == EmptyLayout.NETWORK_ERROR;
            }
        });
        assertEquals("the tap searches again", before + 1, countOf(asked, "searchBookV2"));
    }

    @Test
    public void deletingTheLastHistoryKeywordKeepsItGone() throws Exception {
        // The answer table stays empty, so this search fails, yet the keyword still reaches the
        // history, as the next assert shows.
        EditText box = (EditText) openStoreSearch().findViewById(R.id.search_edit);
        box.setText("三体");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView history = (ListView) storePage(openStoreSearch()).getView().findViewById(R.id.search_histore_list);
        assertEquals(1, history.getAdapter().getCount());
        // Builds the first row's view directly from the adapter and clicks its delete button,
        // without waiting for the list's layout.
        history.getAdapter().getView(0, null, history).findViewById(R.id.search_history_delete).performClick();

        // A third screen reads the history again, so the check covers what was stored and not only
        // the adapter in memory.
        history = (ListView) storePage(openStoreSearch()).getView().findViewById(R.id.search_histore_list);
        assertEquals("the deleted keyword stays gone", 0, history.getAdapter().getCount());
    }

    @Test
    public void laterResultPagesKeepTheSortingOfTheRetriedFirstPage() throws Exception {
        synchronized (answers) {
            // The plain searchBookV2 answer is an empty page, and only a request carrying
            // "searchPaperBook":"1" gets the book. Two searchBookV2 calls before one row appears
            // means the empty first page was asked for again with that flag.
            answers.put("searchBookV2", "{\"code\":\"0\",\"currentPage\":1,\"bookList\":[]}");
            answers.put("searchBookV2 \"searchPaperBook\":\"1\"", "{\"code\":\"0\",\"currentPage\":1,"
                    + "\"bookList\":[{\"ebookId\":30012345,\"name\":\"三体\",\"isEBook\":true}]}");
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra(SearchResultActivity.SEARCH_KEYWORD_EXTRA, "三体");
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, open).setup().get();
        final ListView results = (ListView) screen.findViewById(R.id.swipe_target);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return results.getAdapter() != null && results.getAdapter().getCount() == 1;
            }
        });
        assertEquals(2, countOf(asked, "searchBookV2"));

        ((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return countOf(asked, "searchBookV2") == 3;
            }
        });
        String pageTwo = null;
        // Keeps the last searchBookV2 request, which is the page-two request. It must ask for
        // currentPage 2 with the same searchPaperBook flag as the retried first page.
        for (String request : requests) {
            if (request.contains("functionId=searchBookV2")) {
                pageTwo = request;
            }
        }
        assertTrue(pageTwo, pageTwo.contains("\"currentPage\":\"2\"") && pageTwo.contains("\"searchPaperBook\":\"1\""));
    }

    /**
     * Counts entries equal to s; because of the equals call, a null s throws.
     */
    private static int countOf(List<String> list, String s) {
        int n = 0;
        for (String x : list) {
            if (s.equals(x)) {
                n++;
            }
        }
        return n;
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Polls for at most 10 seconds of wall time: it idles the main looper, checks the condition,
     * and otherwise sleeps 20 ms so the server and app threads can answer. On timeout it returns
     * quietly after one last idle, and the caller's asserts report the failure.
     */
    private static void idleUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until the stream is exhausted, when read returns -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
