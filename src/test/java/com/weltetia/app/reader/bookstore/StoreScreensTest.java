/*
 * Exercises the store's screens under Robolectric at a phone-like 1080 px width. They talk to a
 * local HTTP server, started once for the class, that replies from the shared answers map. Each
 * test fills that map before it opens the main screen. setUp points URLText's hosts at the server
 * and clears the map, and finishScreens finishes every opened activity and resets the company and
 * login state. Screens are reached by performing clicks and then building the intent that was
 * started, through open. waitFor keeps running the main looper until the HTTP replies have
 * arrived, and layOut with shows checks that texts were really laid out with a size.
 */
package com.weltetia.app.reader.bookstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.businessactivities.operatingwindow.OperatingWindowDialogActivity;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's screens with several items in each, reached from the main screen and laid out as a phone
 * does: the home with every module type, the rankings, a book's detail page with its buttons and
 * recommendations, the author's other books and the recommend-to-company sheet, the operating windows and
 * the community search. A local server answers for the gateway, by functionId (or path), from the body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class StoreScreensTest {

    /**
     * Shared by every test in the class: it is created in startServer and stopped in stopServer.
     */
    private static HttpServer server;
    private static String base;
    /** functionId (or path) → answer; "name:moduleId" for one module's data. Others answer 404. */
    private static final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    /**
     * Indexed by position in books(count), so a count above nine would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] NAMES = {"三体", "活着", "围城", "边城", "呐喊", "茶馆", "家", "春", "秋"};
    /**
     * Each activity a test builds is recorded here so finishScreens can finish it and it does not
     * outlive its test.
     */
    private final List<Activity> opened = new ArrayList<Activity>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the single context on "/" receives every
        // request path.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Query and body are joined with '&' so functionId and body are found whether sent in
            // the URL or as a form body; a request without a query adds the literal part "null",
            // which matches neither prefix.
            String request = exchange.getRequestURI().getRawQuery() + "&" + new String(readAll(exchange.getRequestBody()), "UTF-8");
            // The request path is the key unless a functionId parameter replaces it below.
            String key = exchange.getRequestURI().getPath();
            String body = "{}";
            for (String part : request.split("&")) {
                if (part.startsWith("functionId=")) {
                    // 11 is the length of "functionId=", so what is left is the URL-decoded value.
                    key = URLDecoder.decode(part.substring(11), "UTF-8");
                } else if (part.startsWith("body=")) {
                    // 5 is the length of "body=", so the decoded JSON body remains.
                    body = URLDecoder.decode(part.substring(5), "UTF-8");
                }
            }
            // The regex keeps only the digits after "moduleId":, so a body {"moduleId":7001} first
            // looks up "getReversionModuleData:7001". When the body has no moduleId the whole body
            // stays as the suffix, and that lookup misses.
            String answer = answers.get(key + ":" + body.replaceAll("^.*\"moduleId\":(\\d+).*$", "$1"));
            // Falls back to the bare key, so one answer serves every module unless a test set a
            // module-specific one.
            answer = answer != null ? answer : answers.get(key);
            byte[] bytes = answer == null ? null : answer.getBytes("UTF-8");
            // A missing answer is sent as 404, with -1 telling HttpServer there is no body.
            // Otherwise the exact byte length is declared before the write.
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before any screen opens, so URLText sees the server when it first reads this
        // setting.
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        // Cleared as well as stopping the server, so no later test class in the same JVM reads the
        // address of a stopped server.
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        // URLText reads the setting once per sandbox: point every host it holds at this server.
        for (Field field : URLText.class.getDeclaredFields()) {
            // Only static, non-final String fields are rewritten; final constants are left alone
            // because reflection cannot set them like this.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                String value = (String) field.get(null);
                if (value != null) {
                    field.set(null, value.replaceFirst("^https?://[^/]+", base));
                }
            }
        }
        // The map is static and shared, so answers left by the previous test are dropped before
        // each test.
        answers.clear();
        // the store's search guide was seen before
        SharedPreferencesUtils.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "guide_search", true);
    }

    @After
    public void finishScreens() {
        for (Activity activity : opened) {
            activity.finish();
        }
        // The detail-page test sets a company entity, version status 1 and login; these are put
        // back so later tests run as a plain logged-out user.
        JDReadApplicationLike.getInstance().setCompanInfoEntity(null);
        JDReadApplicationLike.getInstance().setVersionStatus(0);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    /**
     * Builds count books with ebookId 30012345 + i, NAMES[i], author and info numbered by i and a
     * jdPrice of 9.9 + i; books(3), for example, gives three books priced 9.9, 10.9 and 11.9.
     */
    private static JSONArray books(int count) throws Exception {
        JSONArray books = new JSONArray();
        for (int i = 0; i < count; i++) {
            books.put(new JSONObject().put("ebookId", 30012345 + i).put("name", NAMES[i]).put("author", "作者" + i)
                    .put("info", "简介" + i).put("jdPrice", 9.9 + i).put("price", 23.0).put("format", "epub").put("pass", true));
        }
        return books;
    }

    /**
     * Builds count links with id moduleId * 10 + i (70000, 70001, … for module 7000), each with
     * relateType 4, a relateLink set to book id 30012345 + i, and a picture path on the local
     * server.
     */
    private static JSONArray links(int count, int moduleId) throws Exception {
        JSONArray links = new JSONArray();
        for (int i = 0; i < count; i++) {
            links.put(new JSONObject().put("id", moduleId * 10 + i).put("fid", moduleId).put("showName", "链接" + i)
                    .put("expressDesc", "快报" + i).put("relateType", 4).put("relateLink", String.valueOf(30012345 + i))
                    .put("picAddressAll", base + "/img/" + moduleId + i + ".png"));
        }
        return links;
    }

    /** The store theme with modules of the given types (ids 7000, 7001, ...) and each module's data. */
    private static void storeModules(int... types) throws Exception {
        JSONArray modules = new JSONArray();
        for (int i = 0; i < types.length; i++) {
            int id = 7000 + i;
            int type = types[i];
            // contentChangeTime takes a fresh nanoTime on every call, so a second storeModules
            // call gives each module a different change time.
            modules.put(new JSONObject().put("id", id).put("moduleType", type).put("contentChangeTime", "t" + System.nanoTime()));
            JSONObject head = new JSONObject().put("id", id).put("fid", id).put("showName", "模块" + i).put("note", "说明" + i);
            // Only type 6 gets a non-zero showType, i % 3 + 1; at indices 5, 6 and 7 that gives 3,
            // 1 and 2, so three adjacent type-6 modules get three different values.
            JSONObject data = new JSONObject().put("code", "0").put("moduleBookChild", head.put("showType", type == 6 ? i % 3 + 1 : 0));
            // Types 6, 7 and 10 carry six books and a window from now to one hour ahead. Every
            // other type carries links: 2 for types 3 and 8, 3 for type 4 and 5 otherwise.
            if (type == 6 || type == 7 || type == 10) {
                data.put("resultList", books(6)).put("currentTime", System.currentTimeMillis()).put("endTime", System.currentTimeMillis() + 3600000L);
            } else {
                data.put("moduleLinkChildList", links(type == 3 || type == 8 ? 2 : type == 4 ? 3 : 5, id));
            }
            // Stored under the module id, so the server's module-specific lookup returns this data
            // when a request body names that moduleId.
            answers.put("getReversionModuleData:" + id, data.toString());
        }
        answers.put("getReversionModules", new JSONObject().put("code", "0")
                .put("MainThemeReversion", new JSONObject().put("id", 3).put("modules", modules)).toString());
    }

    /**
     * Opens the main screen and taps the store button. It then waits until the store list has at
     * least the given number of rows, lays it out and discards the intents started on the way.
     */
    private LauncherActivity openStore(int modules) throws Exception {
        LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        opened.add(main);
        main.findViewById(R.id.mBookStoreBtn).performClick();
        idle();
        final RecyclerView list = (RecyclerView) store(main).getView().findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() >= modules);
        // 12000 px is tall enough for every row of these tests to be laid out and found by id or
        // text.
        layOut(list, 12000);
        // The empty body only drains started intents, so the test's next getNextStartedActivity
        // returns what its own click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    private static Fragment store(LauncherActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("bookstore");
    }

    /**
     * Checks the started intent's target before building it, so a wrong destination fails by
     * naming both classes.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        assertNotNull("the screen is opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    /**
     * Thirteen modules cover types 1 to 11, and loadMore then adds a recommendation row.
     */
    @Test
    public void storeHomeShowsEveryModuleType() throws Exception {
        // types 6 three times: a row of books, a carrousel and a grid
        storeModules(1, 2, 3, 4, 5, 6, 6, 6, 7, 8, 9, 10, 11);
        // Page 1 of 2 with three books is what the loadMore call below receives.
        answers.put("guessYouLike", new JSONObject().put("code", "0").put("currentPage", 1).put("totalPage", 2)
                .put("resultList", books(3)).toString());
        LauncherActivity main = openStore(13);
        RecyclerView list = (RecyclerView) store(main).getView().findViewById(R.id.swipe_target);
        ((BookStoreFragment) store(main)).loadMore();
        // 13 module rows plus the one added by loadMore make 14.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        layOut(list, 12000);

        // All 14 rows are children only because the list was laid out 12000 px high.
        assertEquals("every module has its row", 14, list.getChildCount());
        // Five dots match the five links storeModules gives a type 1 module.
        assertEquals("the banner's dots", 5, ((ViewGroup) list.findViewById(R.id.dot_layout)).getChildCount());
        assertTrue(list.findViewById(R.id.single_banner_image).getHeight() > 0);
        // module names, the books of the rows, grid and carrousel, the special prices and the links' names
        assertShows(list, "模块5", "模块6", "模块7", "模块8", "模块11", "往期专题", "更多", "距结束", "¥9.90", "快报",
                "为你推荐", "链接4", "茶馆", "简介0", "作者2");
    }

    /**
     * A type 3 module normally gets two links; here its data is replaced with a single link, and
     * that row is expected to be hidden.
     */
    @Test
    public void twoBannerModuleWithOneLinkIsHiddenAndTheStoreShowsTheRest() throws Exception {
        storeModules(3, 6);
        answers.put("getReversionModuleData:7000", new JSONObject().put("code", "0")
                .put("moduleLinkChildList", links(1, 7000)).toString());
        LauncherActivity main = openStore(2);
        RecyclerView list = (RecyclerView) store(main).getView().findViewById(R.id.swipe_target);
        assertEquals("the one-picture row is hidden", View.GONE, list.findViewHolderForAdapterPosition(0).itemView.getVisibility());
        assertShows(list, "模块1", "三体");
    }

    /**
     * The type 3 module first answers with no links at all, then gets its two links back through a
     * reload.
     */
    @Test
    public void twoBannerModuleShowsOnRefreshOnceItHasItsPictures() throws Exception {
        storeModules(3, 6);
        answers.put("getReversionModuleData:7000", new JSONObject().put("code", "0")
                .put("moduleLinkChildList", new JSONArray()).toString());
        LauncherActivity main = openStore(2);
        RecyclerView list = (RecyclerView) store(main).getView().findViewById(R.id.swipe_target);
        assertEquals("no pictures yet", View.GONE, list.findViewHolderForAdapterPosition(0).itemView.getVisibility());

        // Calling storeModules again restores module 7000's two-link answer, with new change
        // times, before the reload.
        storeModules(3, 6);
        ((BookStoreFragment) store(main)).reloadFromStart();
        // layOut runs on every round because waitFor only runs posted work and does not lay the
        // list out.
        waitFor(() -> {
            layOut(list, 12000);
            return list.findViewHolderForAdapterPosition(0).itemView.getVisibility() == View.VISIBLE;
        });
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue("the two pictures show", row.isShown() && row.findViewById(R.id.hot_read).getHeight() > 0
                && row.findViewById(R.id.hot_sale).getHeight() > 0);
    }

    @Test
    public void rankingsOpenFromTheStoreAndListTheirBooks() throws Exception {
        // Module 7000 is type 9, but its data is replaced by one link with relateType 2 and
        // relateLink "paihang" for the item clicked below.
        storeModules(9);
        JSONObject ranking = new JSONObject().put("relateType", 2).put("relateLink", "paihang").put("showName", "排行");
        answers.put("getReversionModuleData:7000", new JSONObject().put("code", "0")
                .put("moduleLinkChildList", new JSONArray().put(ranking)).toString());
        // Three ranking modules of types 1 to 3, each holding the first three books.
        JSONArray ranks = new JSONArray();
        for (int i = 0; i < 3; i++) {
            ranks.put(new JSONObject().put("moduleType", i + 1).put("showName", "榜单" + i).put("ranks", books(3)));
        }
        answers.put("rankModule", new JSONObject().put("code", 0).put("rankModules", ranks).toString());
        // The five-book list answers the ranking opened from the second row.
        answers.put("rank", new JSONObject().put("code", 0).put("bookList", books(5)).toString());

        LauncherActivity main = openStore(1);
        AdapterView<?> circle = (AdapterView<?>) main.findViewById(R.id.module_grid);
        circle.performItemClick(circle.getChildAt(0), 0, 0);
        Activity rankings = open(RankModuleActivity.class, shadowOf(main).getNextStartedActivity());
        final AdapterView<?> rows = (AdapterView<?>) ((ViewPager) rankings.findViewById(R.id.vPager)).findViewById(R.id.swipe_target);
        // Three rows match the three ranking modules in the rankModule answer.
        waitFor(() -> rows.getCount() == 3);
        layOut(rankings.getWindow().getDecorView(), 1920);
        assertShows(rankings.getWindow().getDecorView(), "书城", "原创", "榜单0", "榜单2", "三体", "围城");

        rows.performItemClick(rows.getChildAt(1), 1, 0);
        final Activity books = open(RankBookActivity.class, shadowOf(rankings).getNextStartedActivity());
        // 边城 is NAMES[3], which only the five-book rank answer contains, so seeing it shows that
        // that request came back.
        waitFor(() -> shows(books.getWindow().getDecorView(), "边城"));
        assertShows(books.getWindow().getDecorView(), "榜单1", "周榜", "总榜", "三体", "作者2", "¥9.9");
    }

    /**
     * A type 7 module supplies the book that is clicked. The test follows the detail page to the
     * author's other books and then to the company-column sheet.
     */
    @Test
    public void detailPageShowsTheBookItsButtonsAndRecommendationsAndLeadsOn() throws Exception {
        storeModules(7);
        answers.put("newBookDetail", new JSONObject().put("code", 0).put("detail", new JSONObject()
                .put("ebookId", 30012346).put("bookId", 30012346).put("bookName", "活着").put("author", "余华")
                .put("authorInfo", "当代作家").put("publisher", "作家出版社").put("info", "一个人的一生").put("catalog", "目录")
                .put("format", "epub").put("jdPrice", 9.9).put("orgJdPrice", 20.0).put("pass", true).put("isEBook", true)
                .put("isTryRead", true)).toString());
        answers.put("bookDetailRecommendListV2", new JSONObject().put("code", 0).put("recommend", books(6)).toString());
        // The author's books are renamed to this author and given ids 40000 + i, apart from the
        // store's ids.
        JSONArray byAuthor = books(4);
        for (int i = 0; i < byAuthor.length(); i++) {
            byAuthor.getJSONObject(i).put("author", "余华").put("ebookId", 40000 + i);
        }
        answers.put("searchBookV2", new JSONObject().put("code", "0").put("totalPage", 1).put("bookList", byAuthor).toString());
        // One reply answers both comment requests, so the review by 读者甲 shows whichever of the two
        // the page uses.
        String comments = "{\"code\":\"0\",\"star\":4,\"currentTime\":\"2017-03-02 10:00:00\",\"reviews\":{\"list\":["
                + "{\"id\":1,\"score\":5,\"contents\":\"好书\",\"nickname\":\"读者甲\",\"creationTime\":\"2017-03-01 09:00:00\"}]}}";
        answers.put("greatComments", comments);
        answers.put("newBookReview", comments);

        LauncherActivity main = openStore(1);
        ((ViewGroup) main.findViewById(R.id.books_ll)).getChildAt(1).performClick();
        final Activity page = open(BookDetailActivity.class, shadowOf(main).getNextStartedActivity());
        final View sheet = page.findViewById(R.id.root_ll);
        final ViewGroup authorBooks = (ViewGroup) page.findViewById(R.id.authorBooks).findViewById(R.id.book_container);
        // It waits for the review, a recommended book and at least one author book, because these
        // arrive from separate requests.
        waitFor(() -> {
            layOut(sheet, 4000);
            return shows(sheet, "读者甲") && shows(sheet, "边城") && authorBooks.getChildCount() > 0;
        });
        assertShows(sheet, "活着", "余华", "¥ 9.9", "写书评", "一键购买", "畅读", "借阅", "纸书", "加入购物车", "赠送",
                "内容简介", "一个人的一生", "作家出版社", "书评", "为你推荐", "换一换", "作者好书", "三体", "围城");

        // the author's other books
        page.findViewById(R.id.book_author).performClick();
        final Activity others = open(OtherBooksActivity.class, shadowOf(page).getNextStartedActivity());
        waitFor(() -> shows(others.getWindow().getDecorView(), "边城"));
        assertShows(others.getWindow().getDecorView(), "余华", "作者简介", "当代作家", "三体", "围城");

        // a team member who may recommend books taps share: the sheet, then the company's columns
        CompanyInfoEntity company = new CompanyInfoEntity();
        // These flags together with version status 1 and login are what the share tap below needs
        // in order to offer the company option.
        company.isCompanyVersion = true;
        company.isRecommend = true;
        JDReadApplicationLike.getInstance().setCompanInfoEntity(company);
        JDReadApplicationLike.getInstance().setVersionStatus(1);
        JDReadApplicationLike.getInstance().setLogin(true);
        answers.put("getTobRecommendColumns", "{\"code\":\"0\",\"columns\":[{\"columnId\":1,\"columnName\":\"新书推荐\","
                + "\"infoStatus\":0,\"addedBooks\":3,\"remarks\":\"大家推荐的新书\"},{\"columnId\":2,\"columnName\":\"经典\",\"infoStatus\":3}]}");
        Thread.sleep(600); // the sheet drops a second tap within 500 ms
        page.findViewById(R.id.info_right_icon2).performClick();
        // The share tap is expected to open a dialog with the company and friend choices.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertShows(choice.getWindow().getDecorView(), "推荐至公司栏目", "分享给好友");
        choice.findViewById(R.id.recommend_company_internal).performClick();
        // The columns dialog comes from the getTobRecommendColumns request, so the test waits
        // until a different dialog is the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != choice);
        View columns = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layOut(columns, 1500);
        // "已有书籍3本" comes from addedBooks 3 in the first column.
        assertShows(columns, "新书推荐", "已有书籍3本", "大家推荐的新书", "经典");
    }

    /**
     * The main screen is built here by hand rather than through openStore, because openStore
     * drains started intents and would drop the operating-window intent.
     */
    @Test
    public void operatingWindowsOpenOverTheStore() throws Exception {
        storeModules(5);
        JSONArray windows = new JSONArray();
        for (int i = 0; i < 3; i++) {
            // Three windows, ids 80 to 82, each with a picture path on the local server.
            windows.put(new JSONObject().put("id", 80 + i).put("promoteType", 0).put("picAddressAll", base + "/img/w" + i + ".png"));
        }
        answers.put("popupPromoteInfo", new JSONObject().put("code", "0").put("list", windows).toString());
        LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        opened.add(main);
        main.findViewById(R.id.mBookStoreBtn).performClick();
        Intent next = null;
        // For up to 10 s it runs posted work and goes through every started intent, keeping the
        // operating-window one and skipping the rest.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            idle();
            for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
                next = started.getComponent().getClassName().equals(OperatingWindowDialogActivity.class.getName()) ? started : next;
            }
        }
        Activity dialog = open(OperatingWindowDialogActivity.class, next);
        View window = dialog.getWindow().getDecorView();
        layOut(window, 1500);
        RecyclerView cards = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        // At least two cards must be laid out, and the first card's picture must have a height.
        assertTrue("the cards show", cards.getChildCount() >= 2 && cards.getChildAt(0).findViewById(R.id.imageView).getHeight() > 0);
        assertTrue("and the close button", dialog.findViewById(R.id.iv_operation_window_close).isShown());
    }

    @Test
    public void communitySearchShowsTheMatchingUsers() throws Exception {
        storeModules(5);
        JSONArray users = new JSONArray();
        for (int i = 0; i < 3; i++) {
            users.put(new JSONObject().put("userId", "u" + i).put("pin", "p" + i).put("nickName", "读书人" + i));
        }
        // Three users whose nicknames all contain the search text.
        answers.put("searchNickName", new JSONObject().put("code", "0").put("result", users).toString());
        LauncherActivity main = openStore(1);
        store(main).getView().findViewById(R.id.search_btn).performClick();
        final SearchActivity search = open(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(SearchActivity.PAGE_COMMUNITY, false);
        idle();
        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText("读书");
        // The search action is sent the way the keyboard's search key sends it, since there is no
        // separate button click.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(search.getWindow().getDecorView(), "读书人2"));
        assertShows(search.getWindow().getDecorView(), "相关用户", "读书人0", "读书人1");
    }

    /**
     * holds may throw, so the lambdas passed to waitFor can call code that throws checked
     * exceptions.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    private static void idle() {
        // Runs everything posted to the main looper, including results that background HTTP
        // threads delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the condition holds or 10 s have passed (the answers come over HTTP). */
    private static void waitFor(Condition condition) throws Exception {
        // Between rounds it sleeps 30 ms so the background threads can post their results.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(30)) {
            idle();
            if (condition.holds()) {
                return;
            }
        }
        // After the deadline it runs pending work once more and returns without failing, so the
        // assertion that follows reports the timeout.
        idle();
    }

    /** Measures and lays the view out 1080 px wide, as on a phone, and as high as given. */
    private static void layOut(View view, int height) {
        // EXACTLY forces both sizes whatever the views ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Whether a text view with this text is shown in the tree with a size. */
    private static boolean shows(View view, String text) {
        // contentEquals compares with the view's CharSequence text, styled or not. A matching text
        // view decides the result for itself and must be shown with non-zero width and height.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
        }
        // The instanceof check in the loop condition stops the search at views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void assertShows(View view, String... texts) {
        // The layout is at least 1920 px high, so texts below an earlier, shorter layout get a
        // size; a taller existing height is kept.
        layOut(view, Math.max(view.getHeight(), 1920));
        for (String text : texts) {
            assertTrue("shows \"" + text + "\"", shows(view, text));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns -1 at the end of the stream; the caller does not close the
        // stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
