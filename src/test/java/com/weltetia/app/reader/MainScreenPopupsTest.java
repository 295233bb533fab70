/*
 * Robolectric tests of how the launcher screen reacts to popup events posted on the default
 * EventBus. A JDK HttpServer on a loopback port answers only the checkGiftPacks function, with a
 * fixed one-pack JSON body. Its address goes into URLText both as a system property and as the
 * base URL field. Each test resets the default bus and the shared gift-bag and login flags, then
 * starts a fresh LauncherActivity. It drains the activities started during startup, posts an
 * event, and checks which screens started next through Robolectric's shadows. The main screen is
 * destroyed after each test so it stops listening on the bus.
 */
package com.weltetia.app.reader;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.PublicBenefitCertificateDialogActivity;
import com.weltetia.app.reader.bookshelf.PublicBenefitDialogActivity;
import com.weltetia.app.reader.businessactivities.popup.PopupEventPoster;
import com.weltetia.app.reader.businessactivities.popup.PopupWindowQueue;
import com.weltetia.app.reader.giftbag.GiftBagAcitivity;
import com.weltetia.app.reader.giftbag.GiftBagUtil;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.CheckGiftPacksEntity;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitCertificateEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowShowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.PublicBenefitActivitiesEventBusBean;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.PublicBenefitCertificateEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ReqIsHaveGiftBagEvent;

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

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Popups of the main screen: a gift bag the server offers is queued and shown when the primary
 * popup queue is polled; the public-benefit campaign popup opens for an active campaign only once,
 * not for an ended one; a successful donation opens its certificate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class MainScreenPopupsTest {

    /**
     * Shared by every test in the class: created once in startServer and stopped once in
     * stopServer.
     */
    private static HttpServer server;
    /**
     * The server's root URL including the port the system picked; it is only known once the server
     * is bound, and setUp builds the client.action URL from it.
     */
    private static String base;
    /**
     * The only body the server ever returns: one gift pack with id 9, which the gift test reads
     * back from the started intent's parcelable extra.
     */
    private static final String GIFT_ANSWER = "{\"code\":\"0\",\"giftPacksList\":[{\"id\":9,\"popupCopy\":\"A gift for you\"}]}";

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 asks the system for any free port and backlog 0 takes the default, so a fixed
        // port can never be taken by another process.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" receives every path; requests are told apart by their query
        // string alone.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // String.valueOf turns a request with no query into the text "null" instead of
                // failing, so such requests fall through to the 404 branch; decoding first lets an
                // encoded functionId still match.
                String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
                if (query.contains("functionId=checkGiftPacks")) {
                    byte[] bytes = GIFT_ANSWER.getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    // The exact body length is declared up front so the client reads a
                    // fixed-length body.
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                } else {
                    // A length of -1 sends the status with no body at all.
                    exchange.sendResponseHeaders(404, -1);
                }
                // Closing ends the exchange; without it the client would keep waiting for the
                // response to finish.
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Published as a system property so code reading URLText.BASE_URL_PROPERTY reaches this
        // server while the class runs.
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops so later test classes in the same JVM do not point at a
        // closed port.
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        // Main screens that earlier test classes left open still listen on the default bus.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        // defaultInstance is EventBus's private static singleton; nulling it makes the next
        // EventBus.getDefault() build a new bus with no subscribers.
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        // Reset before every test because JD_BASE_URL is a static field that any test or class may
        // have changed.
        URLText.JD_BASE_URL = base + "/client.action";
        // Static flag the gift test polls for true, so it must start false or the wait would pass
        // at once.
        GiftBagUtil.isHaveGiftBag = false;
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setHasManualClosePop(false);
    }

    /**
     * Set by startMainScreen and left null by a test that never opens the main screen, which is
     * why closeMainScreen checks it.
     */
    private ActivityController<LauncherActivity> controller;

    @After
    public void closeMainScreen() {
        // The main screen listens on the shared event bus until it is destroyed.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private LauncherActivity startMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before launch, so the screen starts with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection to the starting
        // screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        // setup() drives the activity through create, start and resume in one call.
        controller = Robolectric.buildActivity(LauncherActivity.class, new Intent(app, LauncherActivity.class)).setup();
        LauncherActivity main = controller.get();
        // Runs the tasks startup posted to the main looper, so they have finished before a test
        // posts its own events.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Every activity started so far, by the screen and by the application, in order. */
    private static List<Intent> started(LauncherActivity main) {
        List<Intent> all = new ArrayList<>();
        Intent next;
        // getNextStartedActivity removes each intent it returns, so a call to started() also
        // discards them; the tests call it right after startup to drop what the launch itself
        // opened.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            all.add(next);
        }
        // Robolectric keeps activities started from the application context in a queue separate
        // from the screen's, so both are drained.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            all.add(next);
        }
        return all;
    }

    private static Intent find(List<Intent> intents, Class<?> screen) {
        for (Intent intent : intents) {
            // Implicit intents have no component and are skipped; the first intent naming the
            // class wins, and null means none did.
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void giftBagFromTheServerShowsWhenThePrimaryQueueIsPolled() throws Exception {
        LauncherActivity main = startMainScreen();
        // Startup's own intents are thrown away here so later finds only see what the posted
        // events started.
        started(main);

        EventBus.getDefault().post(new ReqIsHaveGiftBagEvent());
        // Waits up to 10 s of real time: the HTTP answer comes back on another thread, and each 50
        // ms pass idles the main looper so a callback posted there can run.
        long end = System.currentTimeMillis() + 10000;
        while (!GiftBagUtil.isHaveGiftBag && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the server offered a gift bag", GiftBagUtil.isHaveGiftBag);
        // The offer only sets the flag; nothing opens until the queue is polled.
        assertNull("queued, not shown yet", find(started(main), GiftBagAcitivity.class));

        // A show event of the primary type makes the queue show what it holds, here the gift pack.
        PopupEventPoster.postShowEvent(new BusinessActivitiesPopupWindowShowEvent(PopupWindowQueue.TYPE_PRIMARY));
        Intent gift = find(started(main), GiftBagAcitivity.class);
        assertNotNull("the gift bag page opens", gift);
        CheckGiftPacksEntity.GiftPacksListBean bag = gift.getParcelableExtra(GiftBagAcitivity.GIFTPACKSBEAN_KEY);
        assertEquals(9, bag.getId());
        // The flag is cleared once the pack is shown, so a second poll would not open it again.
        assertFalse("a gift bag pops up once", GiftBagUtil.isHaveGiftBag);
        System.out.println("[popups] gift bag " + bag.getId() + " shown");
    }

    @Test
    public void publicBenefitPopupOpensOnceForAnActiveCampaign() {
        LauncherActivity main = startMainScreen();
        started(main);

        PublicBenefitActivitiesEntity.DataBean ended = new PublicBenefitActivitiesEntity.DataBean();
        // Status 2 is posted as the ended campaign, and no dialog may open for it.
        ended.setActivityStatus(2);
        ended.setDetailUrl("http://127.0.0.1/benefit/ended");
        EventBus.getDefault().post(new PublicBenefitActivitiesEventBusBean(ended));
        assertNull(find(started(main), PublicBenefitDialogActivity.class));

        PublicBenefitActivitiesEntity.DataBean active = new PublicBenefitActivitiesEntity.DataBean();
        active.setActivityStatus(1);
        active.setReceiveFreeTime(false);
        active.setDetailUrl("http://127.0.0.1/benefit/detail");
        EventBus.getDefault().post(new PublicBenefitActivitiesEventBusBean(active));
        Intent popup = find(started(main), PublicBenefitDialogActivity.class);
        assertNotNull("the campaign popup opens", popup);
        // The campaign's detail URL travels in the intent's "UrlKey" extra.
        assertEquals("http://127.0.0.1/benefit/detail", popup.getStringExtra("UrlKey"));
        // Building the dialog activity from the very intent the main screen started inflates its
        // real layout.
        org.robolectric.android.controller.ActivityController<PublicBenefitDialogActivity> dialog =
                Robolectric.buildActivity(PublicBenefitDialogActivity.class, popup).setup();
        assertTrue("the join button carries its word", Screens.shown(dialog.get().getWindow().getDecorView(), "立即参加"));
        // A positive width shows the button was laid out, not just inflated.
        assertTrue(dialog.get().findViewById(R.id.imgbt_get_public_benefit_activities).getWidth() > 0);
        dialog.pause().stop().destroy();

        // The same active campaign posted again must not reopen the dialog.
        EventBus.getDefault().post(new PublicBenefitActivitiesEventBusBean(active));
        assertNull("not again once shown", find(started(main), PublicBenefitDialogActivity.class));
    }

    @Test
    public void successfulDonationOpensTheCertificate() {
        LauncherActivity main = startMainScreen();
        started(main);
        // Parsed with Gson so the fields are filled by their JSON names, as they would be from a
        // server answer.
        PublicBenefitCertificateEntity.DataBean donated = GsonUtils.fromJson(
                "{\"successDonate\":true,\"donateUrl\":\"http://127.0.0.1/benefit/certificate\"}", PublicBenefitCertificateEntity.DataBean.class);
        EventBus.getDefault().post(new PublicBenefitCertificateEvent(donated));
        Intent certificate = find(started(main), PublicBenefitCertificateDialogActivity.class);
        assertNotNull(certificate);
        assertEquals("http://127.0.0.1/benefit/certificate", certificate.getStringExtra("UrlKey"));
    }
}
