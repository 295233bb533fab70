/*
 * Robolectric tests of what the program does at start, beginning from the splash MainActivity on a
 * launcher intent and going on to the LauncherActivity it starts. A local gateway started for the
 * class serves canned answers set per test, can hold an answer until it is released, and records
 * what the app asked under each key. setUp forgets the preferences these jobs read, replaces the
 * default EventBus, installs a proxy selector that records every host contacted, and grants two
 * permissions. Screens opened through open() are taken through pause, stop and destroy in
 * tearDown. waitFor polls a condition for up to 10 s while running the main looper.
 */
package com.weltetia.app.reader;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.giftbag.GiftBagAcitivity;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.migrate.StopServiceActivity;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.tob.TobServiceTimeoutDialogActivity;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.app.reader.webview.WebViewBridge;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentService;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.CrashHandler;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs tried from the program's start (splash, then the tab screen) against a local gateway: the
 * cached splash ad, what a guest's and a signed-in user's start ask (public-benefit switch; team
 * info, gift bag, net-novel auto-buy switch), the log-upload consent after a crash, the stop-service
 * screen, network changes, a web page's user and book links (borrowing), the find tab's sections,
 * and no host outside this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class StartJobsTest {

    /**
     * One gateway for the class. Tests set answers by key, and then read with asked what the app
     * sent under that key.
     */
    private static LocalAnswers gateway;
    /**
     * Controllers of the screens open() started, taken down in tearDown in the order they were
     * opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /**
     * Hosts seen by the proxy selector. The list is copy-on-write because connections may be
     * opened off the test thread.
     */
    private final List<String> hosts = new CopyOnWriteArrayList<String>();
    /**
     * The selector in place before setUp, put back in tearDown.
     */
    private ProxySelector proxies;

    @BeforeClass
    public static void startGateway() {
        gateway = LocalAnswers.start();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void setUp() throws Exception {
        gateway.point();
        // The app's preference helper keeps the file of the first application in this JVM: forget what these jobs read.
        for (String key : new String[]{"jdreadStopService", "is_beng_kui", "splash_picid_enterprise", "company_id",
                "auto_buy_switch_status"}) {
            SharedPreferencesUtils.getInstance().remove(RuntimeEnvironment.getApplication(), key);
        }
        // Main screens that earlier test classes left open still listen on the default bus.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        // Every connection the app opens asks the default proxy selector first: note the hosts.
        proxies = ProxySelector.getDefault();
        // Returns NO_PROXY for every URI, so connections go direct. connectFailed ignores
        // failures.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                hosts.add(uri.getHost());
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Granted up front, so screens that check these permissions find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Every opened controller is taken down, including the screens that already finished
            // themselves.
            controller.pause().stop().destroy();
        }
        // The selector is put back before the sign-out steps.
        ProxySelector.setDefault(proxies);
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin("");
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible before the test uses
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The splash from the launcher icon. */
    private MainActivity startSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // ACTION_MAIN with the launcher category and an explicit class, as a tap on the launcher
        // icon sends.
        return open(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName()));
    }

    /** The splash, then the tab screen it opens. */
    private LauncherActivity startProgram() {
        MainActivity splash = startSplash();
        // take keeps only the last LauncherActivity start, and the splash must have made one.
        Intent next = take(splash, LauncherActivity.class);
        assertNotNull("the splash opens the tab screen", next);
        return open(LauncherActivity.class, next);
    }

    /** The program's start for a user who signed in on an earlier run; the gateway answers after the tab screen is up. */
    private LauncherActivity startSignedIn(String pin) {
        signIn(pin);
        // SyncLoginInfo is answered with code 0 but held until the tab screen is up. release then
        // lets the reply arrive after the start, as it does for a session from an earlier run.
        gateway.answer("SyncLoginInfo", "{\"code\":\"0\"}");
        gateway.hold("SyncLoginInfo");
        LauncherActivity main = startProgram();
        gateway.release();
        return main;
    }

    /** The sign-in SDK still holds the session. */
    private static void signIn(String pin) {
        // A password sign-in with empty callbacks. The looper idle below lets the SDK finish, so
        // it holds the session before the program starts.
        ClientUtils.getWJLoginHelper().JDLoginWithPassword(pin, "pw", null, false, new OnLoginCallback() {
            public void onSuccess() {
            }

            public void onError(String error) {
            }

            public void onFail(FailResult result, PicDataInfo picDataInfo) {
            }

            public void onFail(FailResult result, JumpResult jumpResult, PicDataInfo picDataInfo) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last screen of that kind started by the activity or the application, or null. */
    private static Intent take(android.app.Activity activity, Class<?> screen) {
        Intent found = null;
        Intent next;
        // Each getNextStartedActivity call removes one intent: the activity's starts first, then
        // the application's. All starts are drained and only the last match is kept, so a later
        // call sees only what was started after this one.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** Runs the service that the app started with this action (or class), as the system resolves it. */
    private static void runStartedService(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            // The string may be an action or a service class name. Intents that match neither are
            // discarded, and null ends the search.
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !action.equals(intent.getAction())
                && (intent.getComponent() == null || !action.equals(intent.getComponent().getClassName())));
        assertNotNull("the app starts " + action, intent);
        // resolveService turns the intent, action-only ones included, into the declared service.
        // Its class is loaded by name and given one start command.
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("the system finds the service for " + action, service);
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean holds;
        // Checks first, then sleeps 50 ms and runs the main looper between checks, until 10 s
        // pass. The assertion uses the last result, so a condition that holds at the deadline
        // still passes.
        while (!(holds = condition.holds()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, holds);
    }

    private static Condition asked(final String key) {
        return new Condition() {
            @Override
            public boolean holds() {
                // Holds once the gateway has recorded any request under this key.
                return gateway.asked(key) != null;
            }
        };
    }

    private static String texts(View view) {
        // Depth first. Each TextView, buttons and edit fields included, adds its text and a space,
        // and other non-group views add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void teamSplashAdIsSavedThenShownWithACountdown() throws Exception {
        JDReadApplicationLike.getInstance().setVersionStatus(1);
        // A 60 by 90 solid PNG, served at /img/ad.png. startScreenTob names it as picture 77 with
        // versionType 1, matching the version status set above.
        Bitmap ad = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        ad.eraseColor(0xff3366aa);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ad.compress(Bitmap.CompressFormat.PNG, 100, png);
        gateway.answer("/img/ad.png", png.toByteArray());
        gateway.answer("startScreenTob", "{\"code\":\"0\",\"screenPics\":[{\"id\":77,\"versionType\":1,\"adType\":1,\"url\":\""
                + gateway.base + "/img/ad.png\"}]}");

        // The first start has no ad yet: it goes straight on and saves the one the gateway names.
        MainActivity first = startSplash();
        final Application app = RuntimeEnvironment.getApplication();
        waitFor("the ad is saved", new Condition() {
            @Override
            public boolean holds() {
                // The first start has finished with the ad once preference splash_picid_enterprise
                // holds id 77.
                return SharedPreferencesUtils.getInstance().getLong(app, "splash_picid_enterprise") == 77;
            }
        });
        assertNotNull(take(first, LauncherActivity.class));

        // The next start shows it and counts down, then opens the tab screen.
        MainActivity splash = startSplash();
        final ImageView image = (ImageView) splash.findViewById(R.id.mAdvertisementImg);
        waitFor("the ad shows", new Condition() {
            @Override
            public boolean holds() {
                return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
            }
        });
        // The countdown is visible and no tab screen has been started yet.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.roundProgressBar).getVisibility());
        assertNull("the tab screen waits for the countdown", take(splash, LauncherActivity.class));
        // idleFor advances Robolectric's clock. At 1.5 s the label reads 2S, and 1.6 s later (3.1
        // s in all) the tab screen has been started with splashId 77.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2S", ((TextView) splash.findViewById(R.id.count_down_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = take(splash, LauncherActivity.class);
        assertNotNull("the countdown ends on the tab screen", next);
        assertEquals(77, next.getLongExtra("splashId", -1));
    }

    @Test
    public void guestStartAsksThePublicBenefitSwitch() throws Exception {
        startProgram();
        // The public-benefit service is run by hand, since Robolectric only records its start.
        runStartedService(PublicBenefitSwitchIntentService.ACTION_URL);
        waitFor("the switch is asked", asked("getBookWelfareInfo"));
    }

    @Test
    public void expiredTeamOpensTheExpiryScreen() throws Exception {
        // The stored company c1 is the one the answer below marks as expired, so the expiry screen
        // is expected.
        SharedPreferencesUtils.getInstance().putString(RuntimeEnvironment.getApplication(), "company_id", "c1");
        gateway.answer("companyVersionMessage", "{\"code\":\"0\",\"msg\":\"团队服务已到期\",\"companys\":["
                + "{\"companyId\":\"c1\",\"companyName\":\"一队\",\"isCompanyVersion\":true,\"isExpire\":true}]}");
        final LauncherActivity main = startSignedIn("reader01");
        // The team info must be asked after the held sign-in sync is released.
        waitFor("team info is asked after the sign-in", asked("companyVersionMessage"));
        final Intent[] expiry = new Intent[1];
        waitFor("the expiry screen opens", new Condition() {
            @Override
            public boolean holds() {
                return (expiry[0] = take(main, TobServiceTimeoutDialogActivity.class)) != null;
            }
        });
        TobServiceTimeoutDialogActivity screen = open(TobServiceTimeoutDialogActivity.class, expiry[0]);
        assertEquals("团队服务已到期",
                ((TextView) screen.findViewById(R.id.common_dialog_content_tv)).getText().toString());
    }

    @Test
    public void signedInStartOffersTheGiftBag() throws Exception {
        // Gift pack 16. Closing it later must report this id.
        gateway.answer("checkGiftPacks", "{\"code\":\"0\",\"giftPacksList\":[{\"id\":16,\"popupStyle\":1,\"popupCopy\":\"新人礼包\"}]}");
        LauncherActivity main = startSignedIn("reader01");
        waitFor("the gift bag is asked", asked("checkGiftPacks"));
        waitFor("the gift bag waits in the popup queue", new Condition() {
            @Override
            public boolean holds() {
                return com.weltetia.app.reader.giftbag.GiftBagUtil.isHaveGiftBag;
            }
        });
        // Back on the shelf, the queue shows it.
        main.findViewById(R.id.mBookStoreBtn).performClick();
        main.findViewById(R.id.mBookShelfBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store tab and back to the shelf, with an idle looper, are enough for the shelf's
        // queue to start the gift screen.
        Intent gift = take(main, GiftBagAcitivity.class);
        assertNotNull("the gift bag opens", gift);
        GiftBagAcitivity page = open(GiftBagAcitivity.class, gift);
        page.findViewById(R.id.tv_adv_text_left).performClick();
        waitFor("closing it reports the bag's id", asked("updateUnread"));
        // The id goes out as the string 16.
        assertTrue(gateway.asked("updateUnread").contains("\"giftPacksId\":\"16\""));
    }

    @Test
    public void signedInStartAsksTheAutoBuySwitch() throws Exception {
        gateway.answer("netChapterAutoBuy", "{\"code\":\"0\",\"isAutoBuy\":1}");
        startSignedIn("reader01");
        waitFor("the sign-in is synced", new Condition() {
            @Override
            public boolean holds() {
                return JDReadApplicationLike.getInstance().isLogin();
            }
        });
        // The service's start is looked for only after the sign-in is synced.
        runStartedService(com.weltetia.app.reader.commonbusiness.nettext.service.NetTextAutoBuySwitchIntentService.SERVICE_CLASS_NAME);
        final Application app = RuntimeEnvironment.getApplication();
        waitFor("the switch is kept for the net-novel reader", new Condition() {
            @Override
            public boolean holds() {
                // The switch value 1 from the answer must end up in preference
                // auto_buy_switch_status.
                return SharedPreferencesUtils.getInstance().getInt(app, "auto_buy_switch_status") == 1;
            }
        });
    }

    @Test
    public void crashLogIsOfferedForUploadAtTheNextStart() throws Exception {
        // One process: the app's crash handler is the first (earlier test applications in this JVM chained theirs).
        Thread.setDefaultUncaughtExceptionHandler(null);
        // With the default handler cleared, the app's crash handler becomes the only one
        // installed.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // The exception is thrown on its own thread, so it reaches the default handler instead of
        // failing the test. join waits until the handler has run.
        Thread crash = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crash.start();
        crash.join();
        // Set to signed in before the start, which then shows the consent dialog checked below.
        JDReadApplicationLike.getInstance().setLogin(true);
        startProgram();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("the consent dialog shows", consent);
        assertTrue(texts(consent.getWindow().getDecorView()).contains("发现上次存在错误日志"));
    }

    @Test
    public void stopServiceAnswerOpensTheStopScreen() {
        // Code 403 from myWishSwitch is the answer that should open the stop screen.
        gateway.answer("myWishSwitch", "{\"code\":403}");
        final LauncherActivity main = startProgram();
        final Intent[] stop = new Intent[1];
        // waitFor throws the checked InterruptedException, which this test method does not
        // declare, so it is wrapped.
        try {
            waitFor("the stop-service screen opens", new Condition() {
                @Override
                public boolean holds() {
                    return (stop[0] = take(main, StopServiceActivity.class)) != null;
                }
            });
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        StopServiceActivity screen = open(StopServiceActivity.class, stop[0]);
        screen.findViewById(R.id.godoJDReadLayout).performClick();
        Intent page = take(screen, WebViewActivity.class);
        // The upgrade page must be served by the gateway, not by an outside host.
        assertTrue("the upgrade page is on this machine", page.getStringExtra("UrlKey").startsWith(gateway.base));
    }

    @Test
    public void networkChangeReachesTheReceiver() throws Exception {
        startProgram();
        gateway.forget();
        // The broadcast must make the app ask /client.action with a dn= parameter.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the change asks for the download hosts' addresses", new Condition() {
            @Override
            public boolean holds() {
                String dns = gateway.asked("/client.action");
                return dns != null && dns.contains("dn=");
            }
        });
    }

    @Test
    public void webPageUserLinkOpensThatUsersHome() throws Exception {
        LauncherActivity main = startProgram();
        Intent page = new Intent(main, WebViewActivity.class).putExtra("UrlKey", gateway.base + "/page.html");
        WebViewActivity web = open(WebViewActivity.class, page);
        // Robolectric's WebView runs no JavaScript, so the interface registered as bridge is
        // called directly, as a link on the page would call it.
        WebViewBridge bridge = (WebViewBridge) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("bridge");
        bridge.openUserHome("reader02");
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = take(main, UserHomeActivity.class);
        assertNotNull("the user's home opens", home);
        UserHomeActivity screen = open(UserHomeActivity.class, home);
        // The follow button shows because reader02 is not the viewing user. The gateway must then
        // have been asked for reader02's page.
        assertEquals("another user's home offers to follow", View.VISIBLE, screen.findViewById(R.id.follow_btn).getVisibility());
        waitFor("that user's page is asked", asked("userMainPage"));
        assertTrue(gateway.asked("userMainPage").contains("\"pin\":\"reader02\""));
    }

    @Test
    public void findTabListsAskForBookAndPastTopics() throws Exception {
        // One ask-for-book article, and two past topics of a reported total of three.
        gateway.answer("findAsk", "{\"code\":\"0\",\"articleList\":[{\"cate_id\":\"5\",\"title\":\"求一本书\"}]}");
        gateway.answer("getReversionPastSubjects", "{\"code\":\"0\",\"total\":3,\"list\":["
                + "{\"id\":41,\"showName\":\"春\"},{\"id\":42,\"showName\":\"夏\"}]}");
        LauncherActivity main = startProgram();
        main.findViewById(R.id.mFindBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag("find").getView();
        final android.support.v7.widget.RecyclerView asks = (android.support.v7.widget.RecyclerView) page.findViewById(R.id.pianke_recyclerView);
        final android.widget.ListView topics = (android.widget.ListView) page.findViewById(R.id.swipe_target);
        waitFor("ask-for-book and past topics are listed", new Condition() {
            @Override
            public boolean holds() {
                // The topic list's count includes its header views, so two topics means headers
                // plus 2.
                return asks.getAdapter() != null && asks.getAdapter().getItemCount() == 1
                        && topics.getAdapter().getCount() == topics.getHeaderViewsCount() + 2;
            }
        });
        assertEquals(View.VISIBLE, asks.getVisibility());
        assertTrue("the first page of topics", gateway.asked("getReversionPastSubjects").contains("\"currentPage\":1"));
        // Position headers + 1 is the second topic, so the click must open topic 42.
        int second = topics.getHeaderViewsCount() + 1;
        topics.performItemClick(topics.getAdapter().getView(second, null, topics), second, second);
        Intent topic = take(main, com.weltetia.app.reader.bookstore.TopicDetailActivity.class);
        assertEquals(42, topic.getIntExtra("subjectId", 0));
    }

    @Test
    public void borrowButtonBorrowsTheBook() throws Exception {
        // The detail marks the book as borrowable, and buyBorrow grants the loan.
        gateway.answer("newBookDetail", "{\"code\":0,\"detail\":{\"ebookId\":30012345,\"bookId\":30012345,"
                + "\"bookName\":\"三体\",\"isEBook\":true,\"isBuyBorrow\":true,\"jdPrice\":9.9}}");
        gateway.answer("buyBorrow", "{\"code\":\"0\",\"startTime\":\"2026-01-01 00:00:00\",\"endTime\":\"2026-01-31 00:00:00\"}");
        LauncherActivity main = startSignedIn("reader01");
        waitFor("signed in", new Condition() {
            @Override
            public boolean holds() {
                return JDReadApplicationLike.getInstance().isLogin();
            }
        });
        // A web page's book link opens the detail page.
        WebViewActivity web = open(WebViewActivity.class, new Intent(main, WebViewActivity.class).putExtra("UrlKey", gateway.base + "/page.html"));
        ((WebViewBridge) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("bridge")).openBookDetail("30012345");
        shadowOf(Looper.getMainLooper()).idle();
        final com.weltetia.app.reader.bookstore.BookDetailActivity detail =
                open(com.weltetia.app.reader.bookstore.BookDetailActivity.class, take(web, com.weltetia.app.reader.bookstore.BookDetailActivity.class));
        waitFor("the book is shown", new Condition() {
            @Override
            public boolean holds() {
                return "三体".contentEquals(((TextView) detail.findViewById(R.id.title)).getText());
            }
        });
        detail.findViewById(R.id.borrow_ll).performClick();
        Intent borrow = take(detail, com.weltetia.app.reader.bookstore.UserBuyBorrowActivity.class);
        assertNotNull("the borrow button opens the borrowing", borrow);
        final com.weltetia.app.reader.bookstore.UserBuyBorrowActivity screen = open(com.weltetia.app.reader.bookstore.UserBuyBorrowActivity.class, borrow);
        screen.findViewById(R.id.borrow_submit).performClick();
        waitFor("the loan is granted", new Condition() {
            @Override
            public boolean holds() {
                // The borrow screen finishes itself once the loan is granted.
                return screen.isFinishing();
            }
        });
        // The request must name ebook 30012345 as a string, and the screen must return RESULT_OK
        // with the already-borrowed flag set.
        assertTrue(gateway.asked("buyBorrow").contains("\"ebookId\":\"30012345\""));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(
                com.weltetia.app.reader.bookstore.UserBuyBorrowActivity.EXTRA_IS_ALREADY_BUY_BORROW, false));
    }

    @Test
    public void startAsksNoHostOutsideThisMachine() throws Exception {
        startProgram();
        // The hotfix service is found by its class name and run by hand.
        runStartedService(com.weltetia.sdk.jdreader.common.hotfix.service.HotfixService.class.getName());
        waitFor("the hotfix check is asked here", asked("getHotFixUpdate"));
        // No request under the key cpa may reach the gateway during the start.
        assertNull("the channel report is not sent unsigned", gateway.asked("cpa"));
        assertTrue(hosts.contains("127.0.0.1"));
        // Every host recorded by the selector must be 127.0.0.1.
        assertEquals("only this machine is asked", Collections.singleton("127.0.0.1"), new java.util.HashSet<String>(hosts));
    }
}
