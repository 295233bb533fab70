/*
 * Robolectric tests on a fixed 360x640dp xxhdpi screen. Each one starts signed out, signs in
 * through the shared Screens helper, and drives popups and order screens by tapping controls where
 * they are drawn. A local Gateway started once per class gets two overrides: SyncLoginInfo blocks
 * on the slowSignIn latch, and myWishSwitch fails with code 403 while serviceStopped is set. Both
 * are static volatile fields, so the test thread's writes are seen by the gateway's request
 * threads. Helpers draw frames to move sliding panels, repeat taps past the screens' half-second
 * tap guard, and press views inside dialogs or popups with synthetic touches. Another helper
 * checks that a label sits on its value's line before it.
 */
package com.weltetia.app.reader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.SpecialTopicActivity;
import com.weltetia.app.reader.bookstore.WriteBookCommentsActivity;
import com.weltetia.app.reader.giftbag.GiftBagAcitivity;
import com.weltetia.app.reader.giftbag.GiftBagUtil;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.migrate.StopServiceActivity;
import com.weltetia.app.reader.personcenter.HappyReadActivity;
import com.weltetia.app.reader.personcenter.XuFeiDataActivity;
import com.weltetia.app.reader.personcenter.dongdong.OrderActivity;
import com.weltetia.app.reader.personcenter.dongdong.OriginalOrderDetailActivity;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.above;
import static com.weltetia.app.reader.Screens.find;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Popups and order screens reached from the program's start, signed in, with the gateway stand-in's sample data and
 * each control tapped where it is drawn: the gift pack taken by its button, the stop-service screen's action, the
 * share choices after a comment is posted, a web page's more menu, and an original work's order with the read card's
 * purchase records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PopupsAndOrdersTest {

    /**
     * Static so one gateway serves every test; started in startGateway and stopped in stopGateway.
     */
    private static Gateway gateway;
    /** While set, the stand-in answers the start's wish-switch request as a stopped service does (code 403). */
    private static volatile boolean serviceStopped;
    /**
     * Preference key the gift test sets to -1 and then waits on until the app stores another value
     * in it.
     */
    private static final String KEPT_AD = "splash_picid_person";
    /** The stand-in holds its sign-in answers until this opens, as a slow network does. */
    private static volatile CountDownLatch slowSignIn = new CountDownLatch(0);
    private final Screens screens = new Screens();
    /**
     * Robolectric's application for the running test, used for preferences, permissions and launch
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
        // Runs on the gateway's request thread and waits for the latch. await gives up after 10 s,
        // so a latch that is never opened cannot hold the request forever; its result is ignored.
        gateway.function("SyncLoginInfo", request -> {
            slowSignIn.await(10, TimeUnit.SECONDS);
            return null;
        });
        // serviceStopped is read on each request, so setting it mid-test changes the very next
        // answer.
        gateway.function("myWishSwitch", request -> serviceStopped ? Gateway.fail("403", "服务已停止") : null);
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void startSignedOut() throws Exception {
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // defaultInstance is EventBus's private static singleton; nulling it makes the next
        // getDefault() build a fresh bus without old subscribers.
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalGateway.signOut();
        // Drops any session key held from an earlier test, so each test starts without one.
        RsaEncoder.setEncodeEntity(null);
        GiftBagUtil.isHaveGiftBag = false;
        // The search guide is stored as seen, so the search screen opens straight to its input.
        SharedPreferencesUtils.getInstance().putBoolean(app, "guide_search", true);
    }

    @After
    public void finishAll() {
        // Opened first, so any SyncLoginInfo request still waiting returns before the screens
        // close; counting down a latch already at zero does nothing.
        slowSignIn.countDown();
        screens.closeAll();
        // Both the gateway's override and the app's stored stop-service preference are reset, so
        // the next test sees a running service.
        serviceStopped = false;
        SharedPreferencesUtils.getInstance().putBoolean(app, "jdreadStopService", false);
        LocalGateway.signOut();
    }

    /** Signs in from the me panel and lets the panel finish sliding open. */
    private LauncherActivity signedInOnMePanel() throws InterruptedException {
        LauncherActivity main = screens.signIn();
        // Sign-in leaves the me panel sliding, and its drag state only advances as frames are
        // drawn.
        drawUntil(main, "the me panel open", main::isDragOpened);
        return main;
    }

    /** Signs in from the me panel, then closes the panel by tapping the shade beside it. */
    private LauncherActivity signedIn() throws InterruptedException {
        LauncherActivity main = signedInOnMePanel();
        // Tapping this view and then drawing frames until isDragClosed closes the panel the way a
        // user would.
        tap(main, main.findViewById(R.id.v_mengcheng));
        drawUntil(main, "the me panel closed", main::isDragClosed);
        return main;
    }

    /**
     * Taps where the view is drawn until the app starts that screen, and opens it: screens drop a tap that comes
     * within half a second of the last one, and a list answers once the press has shown.
     */
    private <T extends Activity> T tapOpen(Activity from, View target, Class<T> type) throws InterruptedException {
        Intent started = null;
        // Up to four attempts. Each waits 600 ms, longer than the screens' 500 ms tap guard, taps,
        // and then idles 300 ms so the press shows and the click runs. The loop stops once an
        // intent for the wanted class appears.
        for (int i = 0; i < 4 && started == null; i++) {
            Thread.sleep(600);
            tap(from, target);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            started = next(from, type);
        }
        return screens.open(type, started);
    }

    /** Lets the screen draw frames (a sliding panel or page moves a step on each) until the condition holds. */
    private static void drawUntil(Activity screen, String what, Screens.Condition condition) {
        // 1080x1920 pixels is the 360x640dp screen at xxhdpi's factor of 3, so the whole window
        // fits on the frame.
        Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // At most 120 frames of 16 ms looper time each, about 1.9 s in all, before the assertion
        // below decides.
        for (int i = 0; i < 120 && !condition.holds(); i++) {
            screen.getWindow().getDecorView().draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(what, condition.holds());
    }

    /** A tap where the view is drawn in its own window (a dialog or a popup). */
    private static void press(View target) {
        // A view that is hidden or has no size would get the touch at its origin and hit something
        // else, so the press fails early.
        assertTrue("drawn with a size", target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre in window coordinates, which is what the root view of a dialog's or popup's
        // own window expects.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a click on the view.
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling the touch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The label is drawn on the value's line, just before it. */
    private static void labelled(View root, String label, String value) {
        // Looks up the value's view by its text, then checks it like a view found by id.
        labelled(root, label, find(root, value));
    }

    private static void labelled(View root, String label, TextView shown) {
        TextView key = find(root, label);
        assertNotNull(label, key);
        assertTrue(label + " has its value", shown != null && shown.isShown() && shown.getWidth() > 0);
        String value = shown.getText().toString();
        int[] a = new int[2];
        int[] b = new int[2];
        key.getLocationInWindow(a);
        shown.getLocationInWindow(b);
        // The two vertical centres must differ by less than a quarter of the label's height. For
        // example, a 40 px label centred at 100 and a value centred at 108 pass, since 8 < 10.
        // Integer division applies throughout.
        assertTrue(label + " on the line of " + value, Math.abs(a[1] + key.getHeight() / 2 - b[1] - shown.getHeight() / 2) < key.getHeight() / 4);
        // The label's right edge must not pass the value's left edge.
        assertTrue(label + " before " + value, a[0] + key.getWidth() <= b[0]);
    }

    @Test
    public void signedInStartOffersTheGiftPackWhoseButtonTakesIt() throws Exception {
        // nanoTime gives a new user name on each run.
        LocalGateway.signIn("gift" + System.nanoTime());
        // -1 is the marker the end of this test waits to see replaced.
        SharedPreferencesUtils.getInstance().putLong(app, KEPT_AD, -1);
        // A latch of one holds the SyncLoginInfo answer until the countDown below, after the main
        // screen is up.
        slowSignIn = new CountDownLatch(1); // the start's sign-in answers after the main screen is up
        // Launched with the MAIN action and LAUNCHER category, the same intent a home screen
        // sends.
        MainActivity splash = screens.open(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName()));
        LauncherActivity main = screens.open(LauncherActivity.class, next(splash, LauncherActivity.class));
        slowSignIn.countDown();
        idleUntil("the gift pack offered", () -> GiftBagUtil.isHaveGiftBag);
        tap(main, main.findViewById(R.id.mBookStoreBtn));
        tap(main, main.findViewById(R.id.mBookShelfBtn));
        // The gift screen is started from the application context, so it is looked up on the
        // application's queue.
        GiftBagAcitivity gift = screens.open(GiftBagAcitivity.class, next(app, GiftBagAcitivity.class));
        final View root = gift.getWindow().getDecorView();
        assertTrue("the offer over its buttons", above(find(root, "新人礼包：3天畅读卡送给你"), find(root, "立即领取")));
        assertNotNull(find(root, "暂不领取"));
        tap(gift, find(root, "立即领取"));
        idleUntil("the pack taken", () -> find(root, "领取成功，畅读卡已放入账户") != null);
        tap(gift, find(root, "我知道了"));
        assertTrue(gift.isFinishing());
        // the start keeps the day's ad in the background; later starts should not find it
        idleUntil("the ad kept", () -> SharedPreferencesUtils.getInstance().getLong(app, KEPT_AD) != -1);
        // Reset, so later tests and classes start with the marker again.
        SharedPreferencesUtils.getInstance().putLong(app, KEPT_AD, -1);
    }

    @Test
    public void stoppedServiceShowsItsScreenWhoseActionOpensTheNewAppsPage() throws Exception {
        // The user is signed in before the service is marked stopped, so the sign-in itself gets
        // normal answers.
        signedIn();
        serviceStopped = true;
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(app, LauncherActivity.class));
        final Intent[] stop = new Intent[1];
        // Polls for the stop-service intent; the array carries it out of the lambda.
        idleUntil("the stop-service screen", () -> (stop[0] = next(main, StopServiceActivity.class)) != null);
        StopServiceActivity screen = screens.open(StopServiceActivity.class, stop[0]);
        View root = screen.getWindow().getDecorView();
        assertTrue("the notice over its action", above(find(root, "墨云阅读已升级到墨云读书"), find(root, "前往墨云读书")));
        WebViewActivity page = tapOpen(screen, screen.findViewById(R.id.godoJDReadLayout), WebViewActivity.class);
        assertEquals("the new app's page", gateway.url("/static/swiper-cover/html/index.html"), page.getIntent().getStringExtra("UrlKey"));
    }

    @Test
    public void postedCommentOffersItsSharesAndEachButtonAnswers() throws Exception {
        LauncherActivity main = signedIn();
        tap(main, main.findViewById(R.id.mBookStoreBtn));
        View store = main.getSupportFragmentManager().findFragmentByTag("bookstore").getView();
        final SearchActivity search = tapOpen(main, store.findViewById(R.id.search_edit), SearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText("三体");
        // Acts as the keyboard's search key instead of tapping a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("the book found", () -> find(search.getWindow().getDecorView(), "刘慈欣") != null);
        final BookDetailActivity detail = tapOpen(search, find(search.getWindow().getDecorView(), "刘慈欣"), BookDetailActivity.class);
        idleUntil("the detail", () -> find(detail.getWindow().getDecorView(), "写书评") != null);
        WriteBookCommentsActivity write = tapOpen(detail, find(detail.getWindow().getDecorView(), "写书评"), WriteBookCommentsActivity.class);
        // A rating is set before posting, as the form takes it along with the comment text.
        tap(write, write.findViewById(R.id.rating));
        ((EditText) write.findViewById(R.id.timeline_comments_content)).setText("宏大又细腻，值得一读。");
        tap(write, find(write.getWindow().getDecorView(), "提交"));
        idleUntil("the comment posted", write::isFinishing);

        // The buttons in their top-to-bottom order; one dialog is opened and pressed per entry.
        String[] buttons = {"分享到新浪微博", "分享给微信好友", "分享到朋友圈", "取消"};
        for (String button : buttons) {
            // the detail page gets the posted comment back, as it does each time one is posted
            shadowOf(detail).receiveResult(write.getIntent(), Activity.RESULT_OK, shadowOf(write).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog is the share dialog the result just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            // Each button must be drawn above the next one in the list.
            for (int i = 1; i < buttons.length; i++) {
                assertTrue(buttons[i - 1] + " over " + buttons[i], above(find(root, buttons[i - 1]), find(root, buttons[i])));
            }
            press(find(root, button));
            assertFalse(button + " closes the dialog", dialog.isShowing());
        }
        // Two of the share buttons end in toasts saying their app is not installed.
        assertTrue(ShadowToast.showedToast("暂未安装新浪微博客户端，请安装后重试"));
        assertTrue(ShadowToast.showedToast("您还未安装微信客户端"));
    }

    @Test
    public void webPagesMoreMenuShowsItsChoicesAndRefreshReloadsThePage() throws Exception {
        LauncherActivity main = signedIn();
        tap(main, main.findViewById(R.id.mBookStoreBtn));
        final View store = main.getSupportFragmentManager().findFragmentByTag("bookstore").getView();
        idleUntil("the store's notices", () -> store.findViewById(R.id.item_notice_list_enter_mark) != null
                && store.findViewById(R.id.item_notice_list_enter_mark).isShown());
        SpecialTopicActivity notices = tapOpen(main, store.findViewById(R.id.item_notice_list_enter_mark), SpecialTopicActivity.class);
        final ViewGroup rows = (ViewGroup) notices.findViewById(R.id.swipe_target);
        idleUntil("the notices", () -> rows.getChildCount() >= 4);
        WebViewActivity page = tapOpen(notices, rows.getChildAt(0), WebViewActivity.class); // the first notice, 读书月开幕
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The page loads the notice's URL from the gateway.
        assertEquals(gateway.url("/store/page/1031.html"), shadowOf(web).getLastLoadedUrl());

        ViewGroup bar = page.getTopBarView();
        View more = null;
        // The more button is the last shown ImageView whose left edge lies in the right half of
        // the bar; later matches overwrite earlier ones.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageView && child.isShown() && child.getLeft() > bar.getWidth() / 2) {
                more = child;
            }
        }
        tap(page, more);
        // The popup window is tracked by the application's shadow, not by the page's.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View root = menu.getContentView().getRootView();
        String[] items = {"刷新", "在浏览器中打开", "分享", "取消"};
        for (int i = 1; i < items.length; i++) {
            assertTrue(items[i - 1] + " over " + items[i], above(find(root, items[i - 1]), find(root, items[i])));
        }
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        // The menu's top must be at or below the bar's height, and the menu less than half the
        // 1920 px frame tall.
        assertTrue("under the title bar", at[1] >= bar.getHeight() && root.getHeight() < 1920 / 2);
        press(find(root, "刷新"));
        // Exactly one reload is expected.
        assertEquals("refresh reloads the page", 1, shadowOf(web).getReloadInvocations());
        assertFalse(menu.isShowing());
    }

    @Test
    public void novelOrderShowsItsLabelledValuesAndBookAndReadCardRecordsShowTheirCards() throws Exception {
        // The me panel stays open because the test taps two entries on it in turn.
        LauncherActivity main = signedInOnMePanel();
        View panel = main.findViewById(R.id.mMeRootLayout);
        final OrderActivity orders = tapOpen(main, panel.findViewById(R.id.rl_order), OrderActivity.class);
        tap(orders, find(orders.getWindow().getDecorView(), "小说订单"));
        idleUntil("the novel orders", () -> find(orders.getWindow().getDecorView(), "6002") != null);
        final View pager = orders.findViewById(R.id.vPager);
        // A pager scrolled by one full width shows its second page, the novel orders.
        drawUntil(orders, "the novel orders' page", () -> pager.getScrollX() == pager.getWidth());
        OriginalOrderDetailActivity detail = tapOpen(orders, find(orders.getWindow().getDecorView(), "6001"), OriginalOrderDetailActivity.class);
        final View page = detail.getWindow().getDecorView();
        idleUntil("the order's book", () -> find(page, "星河旅人") != null);
        labelled(page, "订单号：", "6001");
        labelled(page, "订单金额：", "200阅豆");
        labelled(page, "受赠人：", (TextView) detail.findViewById(R.id.acceptor_pin));
        labelled(page, "领取时间：", (TextView) detail.findViewById(R.id.accept_time));
        labelled(page, "购买内容：", "第1章-第20章");
        labelled(page, "下单时间：", (TextView) detail.findViewById(R.id.order_time));
        View pay = detail.findViewById(R.id.statueButton);
        assertTrue("the pay button drawn", pay.getWidth() > 0 && pay.getHeight() > 0 && pay.getBackground() != null);
        assertTrue("the name over the author", above(find(page, "星河旅人"), find(page, "青云客")));
        // Here "5.0" acts as the label, so the price must sit on the unit's line, just before it.
        labelled(page, "5.0", "阅豆/千字");
        ImageView cover = (ImageView) detail.findViewById(R.id.book_cover);
        // A cover taller than it is wide and holding a drawable shows the image loaded and laid
        // out.
        assertTrue("the cover drawn", cover.getWidth() > 0 && cover.getHeight() > cover.getWidth() && cover.getDrawable() != null);

        // The launcher's me panel is still open from earlier, so its read card entry can be tapped
        // straight away.
        final HappyReadActivity card = tapOpen(main, panel.findViewById(R.id.rl_happy_read), HappyReadActivity.class);
        idleUntil("the read card", () -> find(card.getWindow().getDecorView(), "购买记录") != null);
        XuFeiDataActivity records = tapOpen(card, find(card.getWindow().getDecorView(), "购买记录"), XuFeiDataActivity.class);
        final View list = records.getWindow().getDecorView();
        idleUntil("the day card's record", () -> find(list, "畅读卡天卡") != null);
        TextView days = find(list, "3天");
        // The picture is a child of the days text's grandparent, the record's row.
        View picture = ((View) days.getParent().getParent()).findViewById(R.id.iv_amountType);
        assertTrue("the days over the name", above(days, find((View) days.getParent(), "畅读卡")));
        int[] a = new int[2];
        int[] b = new int[2];
        days.getLocationInWindow(a);
        picture.getLocationInWindow(b);
        // The days text must lie fully within the picture's vertical span.
        assertTrue("on the card's picture", a[1] >= b[1] && a[1] + days.getHeight() <= b[1] + picture.getHeight());
        assertTrue("the cards' kinds one over another", above(find(list, "畅读卡月卡"), find(list, "畅读卡天卡")));
    }
}
