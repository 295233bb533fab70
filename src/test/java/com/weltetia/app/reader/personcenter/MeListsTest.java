/*
 * Drives the "me" panel of the launcher against a local AnswerServer that returns fixed JSON for
 * each request name. The setup step grants permissions, seeds a login and fills the replies. It
 * then opens the launcher, slides out the panel and waits until the nickname from getUserInfo
 * appears. Each test clicks a panel entry, builds the started activity through Screens and polls
 * until the expected rows or texts appear. tearDown closes every screen opened through Screens,
 * stops the server and clears the login.
 */
package com.weltetia.app.reader.personcenter;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.weltetia.app.reader.AnswerServer;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.dongdong.OrderActivity;
import com.weltetia.app.reader.personcenter.oldchangdu.ChangDuActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.weltetia.app.reader.Screens.shown;
import static com.weltetia.app.reader.Screens.tap;
import static com.weltetia.app.reader.Screens.waitFor;
import static com.weltetia.app.reader.Screens.waitForRows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lists reached from the "me" panel by a logged-in user: the orders with their rows in both tabs,
 * and the read-card page with its labelled buttons, which leads to the read-card books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class MeListsTest {

    /**
     * One cover address reused by every order and book entry in the replies.
     */
    private static final String PIC = "http://127.0.0.1:9/cover.png";
    private AnswerServer server;
    /**
     * Opens activities and keeps track of them so that closeAll in tearDown can close each one.
     */
    private final Screens screens = new Screens();
    private LauncherActivity main;
    private View panel;

    @Before
    public void openThePanel() throws Exception {
        // Granted before the launcher is built, so the grants are already in place when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginUser.saveLogin("reader01");
        JDReadApplicationLike.getInstance().setLogin(true);
        JDReadApplicationLike.getInstance().setLoginUserPin("reader01");
        server = new AnswerServer();
        // The nickName here is the text the setup waits for.
        server.answers.put("getUserInfo", "{\"code\":\"0\",\"userInfo\":{\"nickName\":\"读者一\",\"readCardDays\":20}}");
        // Two published orders, so the first tab is expected to hold exactly two rows.
        server.answers.put("leBookOrderList", "{\"code\":\"0\",\"totalPage\":1,\"resultList\":["
                + "{\"orderId\":7001,\"orderTime\":\"2026-12-01 10:00\",\"price\":12.5,\"orderMode\":0,\"orderStatus\":16},"
                + "{\"orderId\":7002,\"orderTime\":\"2026-11-28 09:30\",\"price\":8,\"orderMode\":0,\"orderStatus\":2}]}");
        // A single novel order, matching the one row expected in the second tab.
        server.answers.put("myNetOrderList", "{\"code\":\"0\",\"resultList\":[{\"orderId\":8001,\"createdStr\":\"2026-11-30\",\"totalAmont\":120,"
                + "\"totalAmontStr\":\"1.20\",\"orderMode\":10,\"orderStatus\":16,\"book\":{\"imageUrl\":\"" + PIC + "\"}}]}");
        // serverEndDays, settlementCount and saveAmount are the values the read-card test later
        // looks for as on-screen text.
        server.answers.put("readCardStat", "{\"code\":\"0\",\"readCardInfo\":{\"firstAccessDate\":\"2026-10-01\",\"serverEndDays\":20,"
                + "\"serverEndDate\":\"2027-01-05\",\"usedDays\":76,\"settlementCount\":9,\"readTimeLength\":36000,\"scale\":\"80\",\"saveAmount\":230}}");
        server.answers.put("revisionSearchBookList", "{\"code\":0,\"currentPage\":1,\"totalPage\":1,\"resultList\":["
                + "{\"ebookId\":31,\"ebookName\":\"人类简史\",\"author\":\"赫拉利\",\"imageUrl\":\"" + PIC + "\",\"size\":2.5,\"pass\":true,\"fluentRead\":true,\"format\":2},"
                + "{\"ebookId\":32,\"ebookName\":\"三体\",\"author\":\"刘慈欣\",\"imageUrl\":\"" + PIC + "\",\"size\":3.1,\"pass\":true,\"fluentRead\":true,\"format\":2}]}");

        main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // Slides out the drawer that holds the me panel, then idles the looper so the layout
        // change is applied.
        main.openDragLayout();
        shadowOf(Looper.getMainLooper()).idle();
        panel = main.findViewById(R.id.mMeRootLayout);
        // Loading is asynchronous, so the setup polls until the reply has been shown instead of
        // checking once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(panel, "读者一");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        server.stop();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin(null);
    }

    @Test
    public void ordersListTheirRowsInBothTabs() throws Exception {
        panel.findViewById(R.id.rl_order).performClick();
        // The order row starts OrderActivity through an intent, and screens.open builds that
        // activity from the intent the launcher left pending.
        OrderActivity orders = screens.open(OrderActivity.class, shadowOf(main).getNextStartedActivity());
        // The pager holds the published orders (tab 1) and then the novel orders (tab 2).
        java.util.List<ListView> tabs = lists(orders.findViewById(R.id.vPager));
        ListView publishRows = tabs.get(0);
        ListView originalRows = tabs.get(1);
        waitForRows(publishRows, 2);
        // orderStatus 16 in this list is expected to show as 已取消, and every row carries the 订单号：
        // label.
        assertTrue(shown(publishRows, "7001") && shown(publishRows, "已取消") && shown(publishRows, "订单号："));
        ((android.support.v4.view.ViewPager) orders.findViewById(R.id.vPager)).setCurrentItem(1);
        waitForRows(originalRows, 1);
        // The same orderStatus 16 in the novel list is expected to show as 已完成, so the two tabs
        // label it differently.
        assertTrue(shown(originalRows, "8001") && shown(originalRows, "已完成") && shown(originalRows, "2026-11-30"));
    }

    @Test
    public void readCardPageLeadsToItsBooks() throws Exception {
        panel.findViewById(R.id.rl_happy_read).performClick();
        final HappyReadActivity card = screens.open(HappyReadActivity.class, shadowOf(main).getNextStartedActivity());
        // Waits until serverEndDays 20 appears as 还有20天到期, which shows the readCardStat reply has
        // been applied to the page.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(card.findViewById(R.id.scrollView), "还有20天到期");
            }
        });
        View page = card.findViewById(R.id.scrollView);
        // Each text is traced from the reply: settlementCount 9 becomes 您已畅读9本 and saveAmount 230
        // becomes 230.0元.
        for (String text : new String[]{"我的畅读", "立即续费", "购买记录", "您已畅读9本", "230.0元"}) {
            assertTrue(text + " is shown", shown(page, text));
        }
        // Finds the view by its visible text and taps it, then builds the activity that the tap
        // started.
        tap(card, Screens.find(page, "我的畅读"));
        ChangDuActivity books = screens.open(ChangDuActivity.class, shadowOf(card).getNextStartedActivity());
        ListView rows = (ListView) books.findViewById(R.id.swipe_target);
        // Two rows are expected, one for each book in revisionSearchBookList.
        waitForRows(rows, 2);
        // The book size 3.1 is expected to be shown as 3.1MB.
        assertTrue(shown(rows, "三体") && shown(rows, "赫拉利") && shown(rows, "3.1MB"));
    }

    /**
     * Walks the view tree depth-first in child order, so lists are returned in the order they
     * appear in the layout. The walk does not look inside a ListView it has already collected. A
     * view that holds no list gives an empty result, and a pager with one list on each of two
     * pages gives those two lists in page order.
     */
    private static java.util.List<ListView> lists(View view) {
        java.util.List<ListView> found = new java.util.ArrayList<>();
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
