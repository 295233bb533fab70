/*
 * Exercises the person-center screens against LocalGateway. Most tests sign in through openLogin
 * and signIn, tap an entry on the me panel, open the screen that tap started, and poll with
 * idleUntil until the gateway's answers show up. Gateway data is read and sometimes edited through
 * gateway.data("account"), and tests that edit it restore it in finally. Static login state and
 * the session key are cleared before each test, and after each one every controller in started is
 * destroyed and the login is cleared again. The helpers lists, rows and collect turn adapter rows
 * into text, list finds the first ListView, and find locates a shown TextView by its text or hint.
 */
package com.weltetia.app.reader.personcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.collect.MyCollectTweetFragment;
import com.weltetia.app.reader.personcenter.dongdong.IntegrationActivity;
import com.weltetia.app.reader.personcenter.dongdong.OrderActivity;
import com.weltetia.app.reader.personcenter.dongdong.OriginalOrderDetailActivity;
import com.weltetia.app.reader.personcenter.home.FansActivity;
import com.weltetia.app.reader.personcenter.home.FocusActivity;
import com.weltetia.app.reader.personcenter.message.MyMessageFirstActivity;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.personcenter.note.BookNoteListActivity;
import com.weltetia.app.reader.personcenter.setting.FeedBackActivity;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.app.reader.personcenter.userhomepage.readedbook.UserReadedBookActivity;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.utils.request_util.SwitchUtils;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.CheckUserAliveEvent;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.login.PhoneRegisterActivity;
import com.weltetia.sdk.jdreader.common.login.kepler.AppAuthorizationActivity;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The person center with the gateway stand-in: a user signs in with a made-up name from the "me" panel,
 * sees the sample profile, and each screen the panel opens lists the sample items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class AccountJobsTest {

    /**
     * One gateway for the whole class, so account data changed by one test stays unless that test
     * restores it.
     */
    private static Gateway gateway;
    /**
     * The main screen built by openLogin, which is only valid after openLogin has run in the
     * current test.
     */
    private LauncherActivity main;
    /**
     * Every controller opened in the test, destroyed by finishAll.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void startLoggedOut() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The login and the session key are static: a fresh program start has neither.
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        // Clearing the session key lets the reading-data test prove that the app asked for a new
        // one.
        RsaEncoder.setEncodeEntity(null);
    }

    @After
    public void finishAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Clears the login helper's local online state as well as LoginUser, so the next test
        // starts signed out.
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with the type's name when no matching screen was started, and with both class
        // names when the intent targets another screen.
        assertNotNull(type.getSimpleName() + " is started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Unlike openLogin's start, nothing here idles the looper afterwards; callers wait with
        // idleUntil.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Lets tests pass a lambda or method reference as the check for idleUntil.
     */
    private interface Condition {
        boolean holds();
    }

    /** Runs posted work until the condition holds (the gateway answers over HTTP). */
    private static void idleUntil(String what, Condition condition) throws InterruptedException {
        // Each pass runs the main looper, tests the condition and sleeps 50 ms, for up to 15
        // seconds. The looper therefore runs at least once before the first check, and a timeout
        // fails with an AssertionError naming what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    private static void idle(long millis) throws InterruptedException {
        // Sleeps and runs the looper in 50 ms steps until the given real time has passed;
        // idle(1000), for example, makes about 20 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Looks the id up from the decor view, so views outside the content view are found as
        // well.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The next screen a screen started of this type (others it started on the way are skipped). */
    private static Intent next(Activity from, Class<?> type) {
        Intent intent;
        // Skipped intents are consumed from the queue, so a second call for the same type only
        // finds screens started afterwards.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** What every list on a screen shows. */
    private static String lists(View root) {
        // Depth-first search that adds the rows of every ListView found. A ListView's own children
        // are not searched, only its adapter's rows.
        StringBuilder out = new StringBuilder();
        if (root instanceof ListView) {
            out.append(rows((ListView) root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String lists(Activity screen) {
        return lists(screen.getWindow().getDecorView());
    }

    private static ListView list(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        // Returns the first ListView in depth-first order, or null when none is found.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A visible view showing this text (a label, a hint), for views the code builds without ids. */
    private static View find(View root, String text) {
        // Matches either the text or the hint, and isShown requires the view and all its parents
        // to be visible. String.valueOf turns a null text or hint into "null" before the
        // comparison.
        if (root instanceof TextView && root.isShown() && (text.equals(String.valueOf(((TextView) root).getText()))
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the rows of a list show, built by its adapter as the screen builds them. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each row is built by getView with no recycled view, so rows scrolled out of sight are
        // included. Each row ends with a newline, and the result is "" when there is no adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // The text of each visible TextView, EditTexts included, followed by a space. Children of
        // hidden groups are still visited, because only TextViews check visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** From the main screen: open the me panel and tap the avatar, which opens the login screen. */
    private LoginActivity openLogin() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen is built directly, not through open, because there is no intent from an
        // earlier screen to check.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, new Intent(app, LauncherActivity.class)).setup();
        started.add(controller);
        main = controller.get();
        idle(1000); // what the start asks is answered for a signed-out user before the user signs in
        // The drag layout is opened before the avatar click, which is expected to start
        // LoginActivity from main.
        main.openDragLayout();
        main.findViewById(R.id.mMeRootLayout).findViewById(R.id.user_header_photo).performClick();
        return open(LoginActivity.class, next(main, LoginActivity.class));
    }

    /** Signs in with a made-up name and password; the me panel shows the profile. */
    private View signIn() throws InterruptedException {
        LoginActivity login = openLogin();
        final View panel = main.findViewById(R.id.mMeRootLayout);
        ((EditText) login.findViewById(com.weltetia.sdk.jdreader.common.R.id.account)).setText("reader" + System.nanoTime());
        ((EditText) login.findViewById(com.weltetia.sdk.jdreader.common.R.id.password)).setText("made-up");
        // The account name ends in System.nanoTime(), so every sign-in uses a name not used
        // before. The expected profile is still the sample nickname.
        login.findViewById(com.weltetia.sdk.jdreader.common.R.id.login).performClick();
        // Waits until the panel shows the sample nickname and LoginUser holds a user id.
        idleUntil("the profile in the me panel", () -> "书友小安".equals(text(panel, R.id.tv_user_nick_name))
                && !LoginUser.getUserId().isEmpty());
        idle(600); // the panel takes one tap per half second (the avatar's was the last); its own answers land
        return panel;
    }

    @Test
    public void signedInUserSeesTheSampleProfile() throws Exception {
        View panel = signIn();
        // The sample profile is expected to show 2 follows and 2 fans.
        assertEquals("2", text(panel, R.id.user_guanzhu_count));
        assertEquals("2", text(panel, R.id.user_fans_count));
        // A session whose devices array starts with a string shows that at least one device id was
        // bound during sign-in.
        assertTrue("the device was bound to the user", gateway.data("account").getJSONObject("sessions").toString().contains("\"devices\":[\""));
        System.out.println("[account] me panel: " + text(panel, R.id.tv_user_nick_name) + ", " + text(panel, R.id.tv_jifen));
    }

    @Test
    public void pointsScreenShowsTheScoreAndItsDetailPage() throws Exception {
        signIn().findViewById(R.id.rl_jifen).performClick();
        final IntegrationActivity points = open(IntegrationActivity.class, next(main, IntegrationActivity.class));
        idleUntil("the score", () -> !text(points, R.id.score_text).isEmpty());
        // 380 is the sample points total plus the new user's first-login points.
        assertEquals("the sample points and the new user's first-login points", "380", text(points, R.id.score_text));
        points.findViewById(R.id.score_detail).performClick();
        // The detail page's address arrives in the "UrlKey" extra and is fetched directly, since
        // the web view loads nothing in Robolectric.
        String url = next(points, WebViewActivity.class).getStringExtra("UrlKey");
        String page = fetch(url);
        assertTrue(page, page.contains("发表书评 +200") && page.contains("新用户首次登录 +20"));
    }

    @Test
    public void ordersScreenListsPublishedAndNovelOrdersAndOpensADetail() throws Exception {
        signIn().findViewById(R.id.rl_order).performClick();
        final OrderActivity orders = open(OrderActivity.class, next(main, OrderActivity.class));
        // Waits for both tabs' lists: an amount from the published orders and an id from the novel
        // orders.
        idleUntil("both order lists", () -> lists(orders).contains("39.50") && lists(orders).contains("6001"));
        String shown = lists(orders);
        System.out.println("[account] orders: " + shown);
        // 25.00 is an order amount that must not be shown in either list.
        assertTrue(shown, shown.contains("8.80") && shown.contains("6002") && !shown.contains("25.00"));
        // Pager child 1 holds the novel orders list. Calling performClick on a freshly built row
        // only works because the row view itself carries the click listener.
        ListView novels = list(((ViewGroup) orders.findViewById(R.id.vPager)).getChildAt(1));
        novels.getAdapter().getView(0, null, novels).performClick();
        final OriginalOrderDetailActivity detail = open(OriginalOrderDetailActivity.class, next(orders, OriginalOrderDetailActivity.class));
        idleUntil("the order detail", () -> lists(detail).contains("星河旅人"));
        assertTrue(lists(detail).contains("第1章-第20章"));
    }

    @Test
    public void messagesScreenListsAtMeAndBookComments() throws Exception {
        signIn().findViewById(R.id.rl_message).performClick();
        final MyMessageFirstActivity messages = open(MyMessageFirstActivity.class, next(main, MyMessageFirstActivity.class));
        idleUntil("both message lists", () -> lists(messages).contains("林间读者") && lists(messages).contains("半窗书影"));
        String shown = lists(messages);
        assertTrue(shown, shown.contains("推荐给你") && shown.contains("写得真好"));
    }

    @Test
    public void followsAndFansListTheSampleReaders() throws Exception {
        View panel = signIn();
        panel.findViewById(R.id.user_guanzhu_count).performClick();
        final FocusActivity follows = open(FocusActivity.class, next(main, FocusActivity.class));
        idleUntil("the follows", () -> lists(follows).contains("林间读者"));
        assertTrue(lists(follows).contains("半窗书影"));
        Thread.sleep(600); // the panel takes one tap per half second
        panel.findViewById(R.id.user_fans_count).performClick();
        final FansActivity fans = open(FansActivity.class, next(main, FansActivity.class));
        idleUntil("the fans", () -> lists(fans).contains("海边的书虫"));
        assertTrue(lists(fans).contains("林间读者"));
    }

    /** Signed in, the first reader in my follows, opened: their home page. */
    private UserHomeActivity followedReadersHome() throws Exception {
        signIn().findViewById(R.id.user_guanzhu_count).performClick();
        final FocusActivity follows = open(FocusActivity.class, next(main, FocusActivity.class));
        idleUntil("the follows", () -> lists(follows).contains("林间读者"));
        ListView list = list(follows.getWindow().getDecorView());
        // performItemClick with position 0 and id 0 calls the list's item click listener for the
        // first reader.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final UserHomeActivity home = open(UserHomeActivity.class, next(follows, UserHomeActivity.class));
        // The reader's page counts as loaded once its last-read book title appears.
        idleUntil("the reader's page", () -> "平凡的世界".equals(text(home, R.id.tv_last_detail)));
        return home;
    }

    @Test
    public void userHomePageShowsAReaderAndUnfollowsThem() throws Exception {
        final UserHomeActivity home = followedReadersHome();
        assertEquals("林间读者", text(home, R.id.tv_user_nickname));
        // Opens the reader's finished-books list from their home page; the home page stays open
        // underneath.
        home.findViewById(R.id.ll_yidu).performClick();
        final UserReadedBookActivity finished = open(UserReadedBookActivity.class, next(home, UserReadedBookActivity.class));
        idleUntil("the finished books", () -> lists(finished).contains("三体"));
        // The reader is expected to have 2 fans before the unfollow and 1 after it.
        assertEquals("2", text(home, R.id.tv_fans_count));
        Thread.sleep(600); // the page takes one tap per half second
        // The button opens no dialog; the unfollow goes straight to the gateway, and the fans
        // count updates in place.
        home.findViewById(R.id.follow_btn).performClick();
        idleUntil("the unfollow", () -> "1".equals(text(home, R.id.tv_fans_count)));
    }

    @Test
    public void editingOnlyTheNicknameKeepsTheBio() throws Exception {
        final UserHomeActivity reader = followedReadersHome();
        reader.findViewById(R.id.tv_guanzhun).performClick();
        final FocusActivity theirs = open(FocusActivity.class, next(reader, FocusActivity.class));
        // The signed-in user is expected to come first in the reader's follows, which opens the
        // user's own home page.
        idleUntil("the reader's follows", () -> lists(theirs).startsWith("书友小安"));
        ListView list = list(theirs.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final UserHomeActivity mine = open(UserHomeActivity.class, next(theirs, UserHomeActivity.class));
        idleUntil("my own page", () -> "我的主页".equals(text(mine, R.id.title)));
        mine.findViewById(R.id.iv_set).performClick();
        final ModifyUserInfoActivity edit = open(ModifyUserInfoActivity.class, next(mine, ModifyUserInfoActivity.class));
        ((EditText) edit.findViewById(R.id.modify_nick_name)).setText("书友小安二");
        edit.findViewById(R.id.modify_save).performClick();
        // The screen finishes once the gateway has accepted the save.
        idleUntil("the save", edit::isFinishing);
        JSONObject sessions = gateway.data("account").getJSONObject("sessions");
        // Searches every session for the new nickname and checks that its uremark still holds the
        // sample bio. A missing match falls through to the AssertionError.
        for (java.util.Iterator<String> ids = sessions.keys(); ids.hasNext(); ) {
            JSONObject me = sessions.getJSONObject(ids.next());
            if ("书友小安二".equals(me.optString("nickName"))) {
                assertEquals("爱读科幻，也读历史。", me.optString("uremark"));
                return;
            }
        }
        throw new AssertionError("the nickname was not saved");
    }

    @Test
    public void readingDataListsTheBooksReadAfterTheKeyExchange() throws Exception {
        signIn().findViewById(R.id.rl_yueli).performClick();
        final ReadDataActivity reading = open(ReadDataActivity.class, next(main, ReadDataActivity.class));
        idleUntil("the books read", () -> lists(reading).contains("三体"));
        String shown = lists(reading);
        assertTrue(shown, shown.contains("时间简史") && shown.contains("活着") && shown.contains("围城"));
        // startLoggedOut cleared the key, so a non-null key here shows it was asked for during
        // this test.
        assertNotNull("the app asked a session key on code 8", RsaEncoder.getEncodeEntity());
    }

    @Test
    public void aNoteDeletedOnTheNotesScreenIsGoneWhenAskedAgain() throws Exception {
        signIn().findViewById(R.id.rl_note).performClick();
        final BookNoteListActivity books = open(BookNoteListActivity.class, next(main, BookNoteListActivity.class));
        idleUntil("the books with notes", () -> lists(books).contains("三体") && lists(books).contains("活着"));
        final ListView bookList = list(books.getWindow().getDecorView());
        // Opens the first book with notes. Its intent is kept so the same notes screen can be
        // opened again later.
        bookList.performItemClick(bookList.getAdapter().getView(0, null, bookList), 0, 0);
        final Intent bookNotes = next(books, ReadingDataActivity.class);
        final ReadingDataActivity notes = open(ReadingDataActivity.class, bookNotes);
        idleUntil("the notes of the book", () -> lists(notes).contains("给岁月以文明"));
        assertTrue(lists(notes).contains("傲慢才是"));
        ListView noteList = list(notes.getWindow().getDecorView());
        // Calls the long-click listener directly with a null view. Item 0 of the resulting dialog
        // is the delete action the test expects.
        noteList.getOnItemLongClickListener().onItemLongClick(noteList, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil("the note deleted", () -> !lists(notes).contains("给岁月以文明"));
        // A copy of the same intent builds a new screen that asks the gateway again, so the
        // deleted note must be gone on the gateway side too.
        final ReadingDataActivity again = open(ReadingDataActivity.class, new Intent(bookNotes));
        idleUntil("the notes asked again", () -> lists(again).contains("傲慢才是"));
        assertTrue(lists(again), !lists(again).contains("给岁月以文明"));
    }

    @Test
    public void collectionsListBooksAndTweets() throws Exception {
        signIn().findViewById(R.id.rl_collect).performClick();
        final MyCollectActivity collect = open(MyCollectActivity.class, next(main, MyCollectActivity.class));
        // The books tab and the tweets tab are both loaded when the screen opens, so both titles
        // appear in lists.
        idleUntil("the collected books and tweets", () -> lists(collect).contains("人类简史") && lists(collect).contains("再读一遍"));
        assertTrue(lists(collect).contains("围城"));
        assertTrue(lists(collect).contains("第二部更好看"));
    }

    @Test
    public void readCardShowsItsStateRecordsCancelsTheMonthlyServiceAndOffersToRestartIt() throws Exception {
        signIn().findViewById(R.id.rl_happy_read).performClick();
        final HappyReadActivity card = open(HappyReadActivity.class, next(main, HappyReadActivity.class));
        // The card is expected to show 25 days left before it expires.
        idleUntil("the read card", () -> "还有25天到期".equals(text(card, R.id.serverEndDays)));
        card.findViewById(R.id.btn_buy_detail).performClick();
        final XuFeiDataActivity records = open(XuFeiDataActivity.class, next(card, XuFeiDataActivity.class));
        idleUntil("the renewal records", () -> lists(records).contains("畅读卡体验卡"));
        // The first tap on the monthly-service status asks for confirmation, and confirming
        // cancels the service.
        card.findViewById(R.id.Status170).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.middle_confirm).performClick();
        idleUntil("the cancel", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject session = gateway.data("account").getJSONObject("sessions");
        // After the cancel the gateway session holds user170Status 2.
        assertTrue(session.toString().contains("\"user170Status\":2"));
        // A second tap now offers to restart the service, and confirming it starts the pay web
        // page.
        card.findViewById(R.id.Status170).performClick();
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您已停止包月服务", text(offer, R.id.middle_message1));
        assertEquals("开启包月阅读", text(offer, R.id.middle_confirm));
        offer.findViewById(R.id.middle_confirm).performClick();
        // A one-element array lets the lambda keep the intent it found, since next consumes
        // intents from the queue.
        final Intent[] pay = new Intent[1];
        idleUntil("the pay page", () -> (pay[0] = next(card, WebViewActivity.class)) != null);
        assertTrue(pay[0].getStringExtra("UrlKey"), pay[0].getStringExtra("UrlKey").contains("?tokenKey="));
    }

    @Test
    public void collectedTweetsNextPageBringsTheFollowingEntries() throws Exception {
        // Adds 40 collected tweets, t91 to t940, to the third sample user and to the profile. The
        // original JSON is saved first and restored in finally.
        JSONObject data = gateway.data("account");
        JSONObject owner = data.getJSONArray("users").getJSONObject(2);
        String profile = data.getJSONObject("profile").toString(), tweets = owner.getJSONArray("tweets").toString();
        for (int i = 1; i <= 40; i++) {
            owner.getJSONArray("tweets").put(new JSONObject().put("guid", "t9" + i).put("daysAgo", 6).put("content", "收藏第" + i + "条"));
            data.getJSONObject("profile").getJSONArray("collectedTweets").put("t9" + i);
        }
        try {
            signIn().findViewById(R.id.rl_collect).performClick();
            MyCollectActivity collect = open(MyCollectActivity.class, next(main, MyCollectActivity.class));
            // Screens.tap is handed the view found by the tab text, since that tab has no id.
            Screens.tap(collect, find(collect.getWindow().getDecorView(), "动态"));
            final ViewPager pager = (ViewPager) collect.findViewById(R.id.book_vp);
            idleUntil("the tweets tab in sight", () -> { // nothing draws frames here, so the pager's scroll step is called
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                pager.computeScroll();
                return pager.getScrollX() == pager.getWidth();
            });
            ListView found = null;
            for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
                found = f instanceof MyCollectTweetFragment ? (ListView) f.getView().findViewById(R.id.swipe_target) : found;
            }
            final ListView list = found;
            // The first page is expected to hold 30 rows.
            idleUntil("the first page", () -> list.getAdapter().getCount() == 30);
            // Selects the last of the 30 rows, then drags upward from the list's centre. The drag
            // makes five 60-pixel moves 20 ms apart and lifts 300 pixels above the start point.
            list.setSelection(29);
            idle(300);
            int[] at = new int[2];
            list.getLocationInWindow(at);
            float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            View root = collect.getWindow().getDecorView();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 5; step++) {
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, x, y - 60 * step, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
            idleUntil("the next page", () -> list.getAdapter().getCount() > 30);
            String shown = rows(list);
            // After the next page arrives, 42 rows are expected, 30 + 12. "收藏第1条" must appear
            // exactly once, so the next page did not repeat rows already shown.
            assertEquals(shown, 42, list.getAdapter().getCount());
            assertTrue(shown, shown.contains("收藏第40条") && shown.indexOf("收藏第1条") == shown.lastIndexOf("收藏第1条"));
        } finally {
            // Restoring from the saved strings puts back the profile and tweets as they were
            // before the test.
            data.put("profile", new JSONObject(profile));
            owner.put("tweets", new JSONArray(tweets));
        }
    }

    @Test
    public void registerChecksThePhoneSendsACodeAndRegistersOnce() throws Exception {
        LoginActivity login = openLogin();
        // Registration starts from the login screen, and its fields are found by their labels and
        // hints, since the views have no ids here.
        find(login.getWindow().getDecorView(), "注册").performClick();
        PhoneRegisterActivity register = open(PhoneRegisterActivity.class, next(login, PhoneRegisterActivity.class));
        View form = register.getWindow().getDecorView();
        ((EditText) find(form, "手机号")).setText("13800000001");
        find(form, "获取验证码").performClick();
        idleUntil("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The gateway keeps each code sent under its phone number, so the test reads the code
        // there instead of from a message.
        String code = gateway.data("account").getJSONObject("smsCodes").getString("13800000001");
        ((EditText) find(form, "短信验证码")).setText(code);
        ((EditText) find(form, "设置密码（6-20位）")).setText("secret123");
        find(form, "注册").performClick();
        idleUntil("the registration", () -> "注册成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
        // A second register screen with the same number must be refused when it asks for a code.
        PhoneRegisterActivity again = open(PhoneRegisterActivity.class, new Intent(register, PhoneRegisterActivity.class));
        ((EditText) find(again.getWindow().getDecorView(), "手机号")).setText("13800000001");
        find(again.getWindow().getDecorView(), "获取验证码").performClick();
        idleUntil("the phone refused", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsSwitchLendingOffAndSendFeedback() throws Exception {
        signIn().findViewById(R.id.rl_setting).performClick();
        PersonSettingActivity settings = open(PersonSettingActivity.class, next(main, PersonSettingActivity.class));
        // Lending is expected to be on (1) after sign-in. The switch turns it off locally and in
        // the gateway session, where lendStatus becomes 0.
        assertEquals("lending is on after login", 1, JDReadApplicationLike.getInstance().getBuyBorrowStatus().getUserBorrowStatus());
        settings.findViewById(R.id.ib_borrow).performClick();
        idleUntil("lending off", () -> JDReadApplicationLike.getInstance().getBuyBorrowStatus().getUserBorrowStatus() == 0);
        settings.findViewById(R.id.rl_yijian_fankui).performClick();
        final FeedBackActivity feedback = open(FeedBackActivity.class, next(settings, FeedBackActivity.class));
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望能调大字号");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The feedback screen finishes once the gateway has accepted the text, which is then found
        // in the gateway's feedback array.
        idleUntil("the feedback sent", feedback::isFinishing);
        JSONObject data = gateway.data("account");
        assertTrue(data.getJSONArray("feedback").toString().contains("希望能调大字号"));
        assertTrue(data.getJSONObject("sessions").toString().contains("\"lendStatus\":0"));
    }

    @Test
    public void anotherAppGetsAnAuthorizationCodeForTheSignedInUser() throws Exception {
        signIn();
        Intent request = new Intent(RuntimeEnvironment.getApplication(), AppAuthorizationActivity.class);
        // The caller's activity, package, app id, redirect URL and key are passed as extras, as
        // another app would send them.
        request.putExtra("actName", "com.example.caller.AuthResultActivity");
        request.putExtra("pkgName", "com.example.caller");
        request.putExtra("appId", "42");
        request.putExtra("redirect_url", "caller://back");
        request.putExtra("appKey", "caller-key");
        final AppAuthorizationActivity auth = open(AppAuthorizationActivity.class, request);
        idleUntil("the code", auth::isFinishing);
        // The screen answers by starting an activity in the caller's package. That intent carries
        // the result code AUTH_Sc and a code the gateway stored in a session.
        Intent answer = shadowOf(auth).getNextStartedActivity();
        assertEquals("the calling app is answered", "com.example.caller", answer.getComponent().getPackageName());
        assertEquals(AppAuthorizationActivity.AUTH_Sc, answer.getIntExtra("oautherror", -1));
        assertTrue(gateway.data("account").getJSONObject("sessions").toString().contains(answer.getStringExtra("code")));
    }

    @Test
    public void startAsksTheLoginSwitchAndTheAliveNoticeUntilTheUserConfirms() throws Exception {
        // Asks the gateway to show the alive notice for this test only; finally turns it off and
        // removes the sticky event.
        gateway.data("account").getJSONObject("aliveNotice").put("show", 1);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
            open(MainActivity.class, launch);
            // The start posts a sticky CheckUserAliveEvent once the gateway reports the notice.
            idleUntil("the alive notice", () -> EventBus.getDefault().getStickyEvent(CheckUserAliveEvent.class) != null);
            assertTrue("the login switch is on", JDReadApplicationLike.getInstance().getLoginSwitchStatus());
            // Calls the confirm step directly, as the user's confirmation would. The app then sets
            // haveCheckUserAlive, and the gateway records an entry under "alive".
            SwitchUtils.noticeServerUserAlive();
            idleUntil("the confirmation", () -> SharedPreferencesUtils.getInstance().getBoolean(app, "haveCheckUserAlive", false));
            assertTrue(gateway.data("account").getJSONObject("alive").length() > 0);
        } finally {
            gateway.data("account").getJSONObject("aliveNotice").put("show", 0);
            EventBus.getDefault().removeStickyEvent(CheckUserAliveEvent.class);
        }
    }

    private static String fetch(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        // The delimiter "\\A" matches only at the start of input, so the whole stream is read as
        // one token. An empty body gives "".
        java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        String page = scanner.hasNext() ? scanner.next() : "";
        in.close();
        return page;
    }
}
