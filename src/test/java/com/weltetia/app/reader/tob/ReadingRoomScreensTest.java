/*
 * Drives the enterprise reading room through the main screen against a local answer server that
 * replies with canned JSON keyed by request name, so every screen under test gets fixed data. The
 * @Before step signs a reader in as an enterprise member and fills all the server's answers before
 * any screen starts. Each test then opens LauncherActivity through the shared Screens helper and
 * polls until the module container shows the expected text. It then taps a header, label or link
 * and opens the intent that tap started as the next screen. Teardown closes every screen opened
 * through Screens, stops the server and undoes the login and company state.
 */
package com.weltetia.app.reader.tob;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.weltetia.app.reader.AnswerServer;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.AlertTobDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.weltetia.app.reader.Screens.above;
import static com.weltetia.app.reader.Screens.find;
import static com.weltetia.app.reader.Screens.shown;
import static com.weltetia.app.reader.Screens.tap;
import static com.weltetia.app.reader.Screens.waitFor;
import static com.weltetia.app.reader.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading room of an enterprise user, from the main screen: every module the server lists is
 * laid out with its rows, and the module headers lead to their lists (notice list, hot books,
 * team reading data and from there the bookworm ranking and the magazine list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class ReadingRoomScreensTest {

    /**
     * Cover, photo and logo URL shared by every book, person, category and magazine in the
     * answers; it points at the local machine, not at an image host.
     */
    private static final String PIC = "http://127.0.0.1:9/cover.png";
    /**
     * Three books reused by the publication, column, favourite, hottest and hot-list answers, so
     * the same titles show in several modules; the hot list test expects exactly these three rows.
     */
    private static final String BOOKS = "[{\"ebookId\":1,\"ebookName\":\"管理的实践\",\"name\":\"管理的实践\",\"author\":\"德鲁克\",\"imageUrl\":\"" + PIC + "\",\"newImageUrl\":\"" + PIC + "\",\"summary\":\"经典管理学著作\"},"
            + "{\"ebookId\":2,\"ebookName\":\"高效能人士的七个习惯\",\"name\":\"高效能人士的七个习惯\",\"author\":\"柯维\",\"imageUrl\":\"" + PIC + "\",\"newImageUrl\":\"" + PIC + "\",\"summary\":\"个人成长\"},"
            + "{\"ebookId\":3,\"ebookName\":\"原则\",\"name\":\"原则\",\"author\":\"达利欧\",\"imageUrl\":\"" + PIC + "\",\"newImageUrl\":\"" + PIC + "\",\"summary\":\"生活与工作\"}]";
    private static final String PEOPLE = "[{\"realName\":\"张三\",\"photo\":\"" + PIC + "\",\"pin\":\"p1\",\"durationCount\":36000},{\"realName\":\"李四\",\"photo\":\"" + PIC + "\",\"pin\":\"p2\",\"durationCount\":30000},"
            + "{\"realName\":\"王五\",\"photo\":\"" + PIC + "\",\"pin\":\"p3\",\"durationCount\":20000},{\"realName\":\"赵六\",\"photo\":\"" + PIC + "\",\"pin\":\"p4\",\"durationCount\":9000},"
            + "{\"realName\":\"钱七\",\"photo\":\"" + PIC + "\",\"pin\":\"p5\",\"durationCount\":5000},{\"realName\":\"我\",\"photo\":\"" + PIC + "\",\"pin\":\"reader01\",\"durationCount\":4000}]";

    private AnswerServer server;
    /**
     * Keeps each activity opened through it, so tearDown can close them all at once.
     */
    private final Screens screens = new Screens();

    @Before
    public void enterpriseUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted on the application object before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same pin is saved as the login, set on the application object and used as the last
        // ranking entry's pin, so these must stay in step.
        LoginUser.saveLogin("reader01");
        JDReadApplicationLike.getInstance().setLogin(true);
        JDReadApplicationLike.getInstance().setLoginUserPin("reader01");
        // Company info that marks the user as an enterprise member; together with version status 1
        // below it is undone in tearDown, which resets the status to 0 and clears the company.
        CompanyInfoEntity company = new CompanyInfoEntity();
        company.companyId = "1001";
        company.companyName = "示例团队";
        company.isCompanyVersion = true;
        company.days = 30;
        company.logoRect = "";
        company.logoSquare = PIC;
        JDReadApplicationLike.getInstance().setCompanInfoEntity(company);
        JDReadApplicationLike.getInstance().setVersionStatus(1);

        server = new AnswerServer();
        // Module frame of seven modules ordered by sort, with module 5 carrying child 51; every
        // listed id has its own getTobModuleData/<id> answer below.
        server.answers.put("getTobLibraryModules", "{\"code\":0,\"moduleList\":["
                + "{\"moduleId\":2,\"sort\":1},{\"moduleId\":3,\"sort\":2},{\"moduleId\":4,\"sort\":3},"
                + "{\"moduleId\":5,\"sort\":4,\"childModules\":[{\"moduleId\":51,\"parentModuleId\":5}]},"
                + "{\"moduleId\":6,\"sort\":5},{\"moduleId\":8,\"sort\":6},{\"moduleId\":9,\"sort\":7}]}");
        // Notice module; its one title is what the ticker in the first test must show.
        server.answers.put("getTobModuleData/2", "{\"code\":0,\"data\":{\"moduleName\":\"公告\",\"noticeList\":[{\"title\":\"周五读书会\",\"author\":\"行政部\"}]}}");
        // Team reading data module; totalHours 128 is the figure the first test reads from the
        // readtime view.
        server.answers.put("getTobModuleData/3", "{\"code\":0,\"data\":{\"moduleName\":\"团队阅读数据\",\"totalHours\":128,\"topReadBook\":{\"ebookId\":1,\"newLogo\":\"" + PIC + "\"},\"topReader\":{\"realname\":\"张三\",\"headPic\":\"" + PIC + "\"}}}");
        server.answers.put("getTobModuleData/4", "{\"code\":0,\"data\":{\"moduleName\":\"企业内刊\",\"booklist\":" + BOOKS + "}}");
        // The column module answers with columnName instead of moduleName, and that column name is
        // what the first test looks for in the module container.
        server.answers.put("getTobModuleData/5", "{\"code\":0,\"data\":{\"columnName\":\"新员工书单\",\"showType\":1,\"bookList\":" + BOOKS + "}}");
        server.answers.put("getTobModuleData/6", "{\"code\":0,\"data\":{\"moduleName\":\"大家爱读\",\"bookList\":" + BOOKS + "}}");
        server.answers.put("getTobModuleData/8", "{\"code\":0,\"data\":{\"moduleName\":\"图书分类\",\"categoryList\":[{\"catId\":7,\"catName\":\"管理\",\"url\":\"" + PIC + "\"},{\"catId\":8,\"catName\":\"文学\",\"url\":\"" + PIC + "\"}]}}");
        server.answers.put("getTobModuleData/9", "{\"code\":0,\"data\":{\"moduleName\":\"最热图书\",\"bookList\":" + BOOKS + "}}");
        // Full publication list; the second entry's size 1024000 shows as 0.98MB (1024000 / 1024 /
        // 1024 = 0.977, two places), which the first test asserts.
        server.answers.put("getMagazineList", "{\"code\":0,\"total\":2,\"magazineList\":[{\"title\":\"内刊十二月\",\"author\":\"编辑部\",\"ebookId\":41,\"size\":2048000,\"coverImage\":\"" + PIC + "\"},"
                + "{\"title\":\"内刊十一月\",\"author\":\"编辑部\",\"ebookId\":42,\"size\":1024000,\"coverImage\":\"" + PIC + "\"}]}");
        server.answers.put("recentHotBooks", "{\"code\":0,\"data\":{\"totalCount\":3,\"bookList\":" + BOOKS + "}}");
        server.answers.put("getNoticeList", "{\"code\":0,\"total\":2,\"noticeList\":[{\"id\":1,\"title\":\"周五读书会\",\"author\":\"行政部\",\"time\":\"2026-12-01\"},"
                + "{\"id\":2,\"title\":\"新书到馆\",\"author\":\"图书室\",\"time\":\"2026-11-20\"}]}");
        // First of the team data page's answers: personCount 12 is the head count the team test
        // expects as 12人, and the company name is checked beside it.
        server.answers.put("tobCompanyInfoAndBookCount", "{\"code\":\"0\",\"info\":{\"shortName\":\"示例团队\",\"days\":30,\"personCount\":12,\"bookCount\":340,\"bookCountDesc\":\"人均读书28本\",\"logo\":\"" + PIC + "\"}}");
        // The scale categories; the team test looks for the first one on the page.
        server.answers.put("tobBookScale", "{\"code\":\"0\",\"totalBook\":40,\"scaleList\":[{\"secondCatidName\":\"管理\",\"percent\":50},{\"secondCatidName\":\"文学\",\"percent\":30},{\"secondCatidName\":\"历史\",\"percent\":20}]}");
        server.answers.put("getTobLikeReadBook", "{\"code\":\"0\",\"bookList\":" + BOOKS + "}");
        // Ranking answer built from the six readers above; the fourth entry's durationCount 9000,
        // read as seconds, is 2 h 30 min, the last-week time the ranking test expects.
        server.answers.put("bookworm", "{\"code\":\"0\",\"totalCount\":6,\"average\":18000,\"tobReadDurationDatas\":" + PEOPLE + "}");
        // The tip line of this answer is one of the texts the team page must show.
        server.answers.put("readingTime", "{\"code\":\"0\",\"tip\":\"比上周多读了2小时\",\"totalTime\":200000,\"keys\":[1,2,3,4,5,6,7],"
                + "\"xData\":{\"1\":\"12.1\",\"2\":\"12.2\",\"3\":\"12.3\",\"4\":\"12.4\",\"5\":\"12.5\",\"6\":\"12.6\",\"7\":\"12.7\"},"
                + "\"yData\":{\"1\":2,\"2\":5,\"3\":3,\"4\":4,\"5\":6,\"6\":1,\"7\":2}}");
        // maxHourMsg is the busiest-period text the team page must show.
        server.answers.put("readPeriod", "{\"code\":\"0\",\"maxHourMsg\":\"晚上9点\",\"hourKey\":[\"0\",\"1\",\"2\",\"3\"],"
                + "\"hourData\":{\"0\":\"0点\",\"1\":\"6点\",\"2\":\"12点\",\"3\":\"18点\"},\"periodData\":{\"0\":1,\"1\":4,\"2\":6,\"3\":9}}");
        // numData note 8 is the count the team page shows in its note figure.
        server.answers.put("readSense", "{\"code\":\"0\",\"commentsNum\":12,\"tweetsNum\":5,\"notesNum\":30,\"numData\":{\"comment\":3,\"note\":8,\"tweet\":1},"
                + "\"beforeSenseData\":{\"comment\":2,\"note\":10,\"tweet\":1}}");
        // Team magazine list; the first title is what the team page waits for and the second what
        // the full magazine list must show.
        server.answers.put("getMagazineReadingBookList", "{\"code\":\"0\",\"moduleName\":\"团队内刊\",\"total\":5,\"magazineList\":["
                + "{\"id\":1,\"title\":\"十二月刊\",\"coverImage\":\"" + PIC + "\",\"reading\":6,\"readingPercent\":\"50%\",\"readed\":3,\"readedPercent\":\"25%\",\"created\":\"2026-12-01T09:00\"},"
                + "{\"id\":2,\"title\":\"十一月刊\",\"coverImage\":\"" + PIC + "\",\"reading\":4,\"readingPercent\":\"33%\",\"readed\":5,\"readedPercent\":\"41%\",\"created\":\"2026-11-01T09:00\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        // Closes the screens, stops the server, then resets the application state in the reverse
        // of how the @Before step set it.
        screens.closeAll();
        server.stop();
        JDReadApplicationLike.getInstance().setVersionStatus(0);
        JDReadApplicationLike.getInstance().setCompanInfoEntity(null);
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin(null);
    }

    @Test
    public void readingRoomShowsItsModulesAndLeadsToTheirLists() throws Exception {
        // Each test starts from the launcher with the enterprise state already in place; the
        // reading room's modules sit under mainLayout.
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        final View room = main.findViewById(R.id.swipe_target);
        final LinearLayout modules = (LinearLayout) main.findViewById(R.id.mainLayout);
        // Polls until the hottest, favourite and column headings and the first notice title are
        // all in the module container.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(modules, "最热图书") && shown(modules, "大家爱读") && shown(modules, "新员工书单")
                        && shown(modules, "周五读书会"); // the notice ticker sets its first title from a timer thread
            }
        });
        // Asks the window for a new layout and drains the main looper, so views added while the
        // modules loaded are laid out before the checks.
        main.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Only prints whether the error layout is still visible; nothing is asserted on it.
        System.out.println("[reading room] loading shown: " + main.findViewById(R.id.error_layout).isShown());
        // The ticker's current child must hold the title from the notice module's answer.
        assertEquals("周五读书会", ((TextView) ((TextSwitcher) main.findViewById(R.id.tv_notice)).getCurrentView()).getText().toString());
        assertEquals("128", ((TextView) main.findViewById(R.id.readtime)).getText().toString());
        // Texts from the publication, column and category modules, including a book summary.
        for (String text : new String[]{"企业内刊", "管理的实践", "原则", "经典管理学著作", "图书分类", "文学"}) {
            assertTrue(text + " is shown", shown(modules, text));
        }

        // The favourite module's title opens the full list; the notice's "more" opens the notices.
        tap(main, find(modules, "大家爱读"));
        // getNextStartedActivity takes each started intent in turn, so every tap's intent must be
        // read before the next tap; this one is only checked by class, not opened.
        assertEquals(EverybodyLoveReadListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, main.findViewById(R.id.notice_more_linearlayout));
        // The notices screen is opened from the started intent and asks getNoticeList, whose two
        // rows are waited for.
        NoticeListActivity notices = screens.open(NoticeListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView noticeRows = (ListView) notices.findViewById(R.id.swipe_target);
        waitForRows(noticeRows, 2);
        assertTrue(shown(noticeRows, "新书到馆") && shown(noticeRows, "图书室"));

        // The hottest header leads to the book list fed by recentHotBooks, which holds the three
        // shared books.
        tap(main, find(modules, "最热图书"));
        TobReadingroomBookListActivity hot = screens.open(TobReadingroomBookListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView hotRows = (ListView) hot.findViewById(R.id.swipe_target);
        waitForRows(hotRows, 3);
        assertTrue(shown(hotRows, "高效能人士的七个习惯") && shown(hotRows, "柯维"));

        // The publication header opens the full list from getMagazineList; the row check uses the
        // size text derived from the second entry.
        tap(main, find(modules, "企业内刊"));
        EnterprisePublicationActivity publications = screens.open(EnterprisePublicationActivity.class, shadowOf(main).getNextStartedActivity());
        ListView publicationRows = (ListView) publications.findViewById(R.id.swipe_target);
        waitForRows(publicationRows, 2);
        assertTrue(shown(publicationRows, "内刊十一月") && shown(publicationRows, "0.98MB"));
        // above compares the positions of the title bar and the list, so the list must be laid out
        // under the bar.
        assertTrue("the title bar is above the list", above(publications.findViewById(R.id.topbar), publicationRows));
        System.out.println("[reading room] " + modules.getChildCount() + " modules, " + hotRows.getChildCount() + " hot rows");
    }

    @Test
    public void hotBooksOpenedOfflineSayTheNetworkFailed() throws Exception {
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        final LinearLayout modules = (LinearLayout) main.findViewById(R.id.mainLayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(modules, "最热图书");
            }
        });
        // The network is dropped only after the room has loaded, so the main screen fills normally
        // and only the hot book list opened next finds no active network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(main, find(modules, "最热图书"));
        TobReadingroomBookListActivity hot = screens.open(TobReadingroomBookListActivity.class, shadowOf(main).getNextStartedActivity());
        // The error layout must carry the network failure text as soon as the screen opens; no
        // answer is waited for.
        assertTrue("the network error shows, not the spinner", shown(hot.findViewById(R.id.error_layout), "网络不给力，点击屏幕重新加载"));
    }

    @Test
    public void teamDataShowsItsSectionsAndLeadsToRankingAndMagazines() throws Exception {
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        final LinearLayout modules = (LinearLayout) main.findViewById(R.id.mainLayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(modules, "团队阅读数据");
            }
        });
        // The team data module is entered by tapping its total-hours label.
        tap(main, find(modules, "总时长（小时）"));
        final TeamReadingDataActivity team = screens.open(TeamReadingDataActivity.class, shadowOf(main).getNextStartedActivity());
        // Waits for the reading feelings and bookworm sections to be visible and for at least one
        // magazine view, as these sections fill from separate answers.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return team.findViewById(R.id.teamread_readingfeel_layout).isShown() && team.findViewById(R.id.team_bookworm_layout).isShown()
                        && ((LinearLayout) team.findViewById(R.id.magezine_container)).getChildCount() > 0;
            }
        });
        View page = team.findViewById(R.id.scrollView);
        // One text from each section: company name, head count, a scale category, a ranking name,
        // the reading time tip, the busiest period, the note count and a magazine title.
        for (String text : new String[]{"示例团队", "12人", "管理", "赵六", "比上周多读了2小时", "晚上9点", "笔记8条", "十二月刊"}) {
            assertTrue(text + " is shown", shown(page, text));
        }
        assertTrue("the title bar is on top", above(team.findViewById(R.id.titleLayout), team.findViewById(R.id.team_like_layout)));

        // The ranking link opens TobBookwormRankingsActivity, which must lay out one row per entry
        // of the bookworm answer, six in all.
        tap(team, team.findViewById(R.id.mLookMoreRanking));
        TobBookwormRankingsActivity ranking = screens.open(TobBookwormRankingsActivity.class, shadowOf(team).getNextStartedActivity());
        final LinearLayout worms = (LinearLayout) ranking.findViewById(R.id.bookworm_container);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return worms.getChildCount() == 6;
            }
        });
        // Checks the fifth entry's name and the last-week time derived from the fourth entry's
        // 9000 seconds.
        assertTrue(shown(worms, "钱七") && shown(worms, "上周阅读时长2小时30分"));

        // the page lays out again as its sections land: tap until the touch finds the link where it is drawn
        final Intent[] opened = new Intent[1];
        // Each round idles the looper for 20 ms, taps the container's more link and takes the next
        // started InnerMagazineListActivity intent; the array holds it because the lambda can only
        // assign through an effectively final reference.
        Screens.idleUntil("the magazines open", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            tap(team, find(team.findViewById(R.id.magezine_container), "查看更多"));
            return (opened[0] = Screens.next(team, InnerMagazineListActivity.class)) != null;
        });
        // The magazine list asks getMagazineReadingBookList; both magazines must show as rows
        // under the top bar.
        InnerMagazineListActivity magazines = screens.open(InnerMagazineListActivity.class, opened[0]);
        ListView magazineRows = (ListView) magazines.findViewById(R.id.swipe_target);
        waitForRows(magazineRows, 2);
        assertTrue(shown(magazineRows, "十一月刊"));
        assertTrue("the title bar is above the list", above(magazines.findViewById(R.id.mTopBarView), magazineRows));
    }

    @Test
    public void teamDataShowsTheColumnsAfterAnEmptyOne() throws Exception {
        // Only this test answers the column request: the first column has no books and total 0,
        // the second has one book, and the page must still show the second column's name.
        server.answers.put("getColumnBookReadingDataList", "{\"code\":\"0\",\"columnBookList\":[{\"columnId\":1,\"columnName\":\"暂无书单\",\"total\":0,\"bookList\":[]},"
                + "{\"columnId\":2,\"columnName\":\"新人必读\",\"total\":1,\"bookList\":[{\"ebookId\":3,\"ebookName\":\"原则\",\"newImageUrl\":\"" + PIC + "\"}]}]}");
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        final LinearLayout modules = (LinearLayout) main.findViewById(R.id.mainLayout);
        waitFor(() -> shown(modules, "团队阅读数据"));
        tap(main, find(modules, "总时长（小时）"));
        final TeamReadingDataActivity team = screens.open(TeamReadingDataActivity.class, shadowOf(main).getNextStartedActivity());
        // The test passes once the second column's name is in the custom container.
        waitFor(() -> shown(team.findViewById(R.id.custom_container), "新人必读"));
    }

    @Test
    public void teamWelcomeShowsItsChoices() {
        // The title goes on the company entity the @Before step stored, before the main screen
        // opens, and must appear as the welcome heading.
        JDReadApplicationLike.getInstance().getCompanInfoEntity().title = "欢迎加入示例团队";
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // The company check posts this when the user has not turned the welcome off.
        EventBus.getDefault().post(new AlertTobDialogEvent());
        // The posted event makes the main screen start EnterpriseAccessActivity, taken here from
        // its next started intent.
        EnterpriseAccessActivity welcome = screens.open(EnterpriseAccessActivity.class, shadowOf(main).getNextStartedActivity());
        View page = welcome.getWindow().getDecorView();
        // The welcome heading and its four choices: learn about the team edition, enter team,
        // enter personal, and do not show again.
        for (String text : new String[]{"欢迎加入示例团队", "了解团队版", "进入团队版", "进入个人版", "不再提示"}) {
            assertTrue(text + " is shown", shown(page, text));
        }
        // The team edition button must sit above the personal one.
        assertTrue(above(find(page, "进入团队版"), find(page, "进入个人版")));
    }
}
