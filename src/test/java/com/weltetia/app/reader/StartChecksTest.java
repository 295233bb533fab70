/*
 * Robolectric tests of the main screen's popups against a local gateway that is started once for
 * the class. Each test begins logged out, with the static gift-pack flag and the pending operating
 * windows cleared, and ends with every screen closed and all sign-in state dropped. A popup
 * appears only after pollPopups posts a show event for a queue type and the main looper runs it.
 * The tests then find the started screen or the latest dialog and act on it.
 */
package com.weltetia.app.reader;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.businessactivities.operatingwindow.OperatingWindowDialogActivity;
import com.weltetia.app.reader.businessactivities.operatingwindow.OperatingWindowManager;
import com.weltetia.app.reader.businessactivities.popup.PopupEventPoster;
import com.weltetia.app.reader.businessactivities.popup.PopupWindowQueue;
import com.weltetia.app.reader.giftbag.GiftBagAcitivity;
import com.weltetia.app.reader.giftbag.GiftBagUtil;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowShowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ReqIsHaveGiftBagEvent;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.OperatingWindowItemBeanEntity;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's popups with the gateway stand-in: the store tab's operating windows running today until closed,
 * a gift pack taken once, and the send-book campaign's offer opening its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class StartChecksTest {

    private static Gateway gateway;
    private final Screens screens = new Screens();

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void startLoggedOut() throws Exception {
        // Screens.startLoggedOut runs before the static popup state is reset.
        // GiftBagUtil.isHaveGiftBag and OperatingWindowManager.pendingItems are static, so they
        // outlive a test.
        Screens.startLoggedOut();
        GiftBagUtil.isHaveGiftBag = false;
        OperatingWindowManager.pendingItems.clear();
    }

    @After
    public void finishAll() {
        screens.closeAll();
        // Drops the session in the sign-in helper, in LoginUser and in the application object, pin
        // included, so the next test starts logged out.
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin("");
    }

    private static void pollPopups(int queue) {
        // Posts the show event for that queue, then runs the main looper so the queue's handlers
        // act before the caller checks.
        PopupEventPoster.postShowEvent(new BusinessActivitiesPopupWindowShowEvent(queue));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeTabShowsTheWindowsRunningTodayUntilClosed() throws Exception {
        OperatingWindowManager.pendingItems.clear();
        final LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // The launcher loads the windows when it starts, so the store tab is opened only once some
        // are pending.
        idleUntil("the windows", () -> OperatingWindowManager.pendingItems.size() > 0);
        main.findViewById(R.id.mBookStoreBtn).performClick();
        final Intent[] shown = new Intent[1];
        // Posts to the secondary queue on every poll until an OperatingWindowDialogActivity start
        // is recorded from main.
        idleUntil("the window dialog", () -> {
            pollPopups(PopupWindowQueue.TYPE_SECONDARY);
            return (shown[0] = next(main, OperatingWindowDialogActivity.class)) != null;
        });
        java.util.List<OperatingWindowItemBeanEntity> cards = shown[0].getParcelableArrayListExtra(OperatingWindowDialogActivity.EXTRA_DATA_LIST);
        // The two windows must arrive in the gateway's order, and there must be exactly two of
        // them.
        assertEquals("the windows running today, in their order", "读书月：每天一本好书", cards.get(0).getPromoteName());
        assertEquals(2, cards.size());
        assertEquals("新书推荐：三体", cards.get(1).getPromoteName());
        OperatingWindowDialogActivity dialog = screens.open(OperatingWindowDialogActivity.class, shown[0]);
        dialog.findViewById(R.id.iv_operation_window_close).performClick();
        idleUntil("closed", dialog::isFinishing);

        // A second launcher start, given 1.5 s and an idle looper to load the windows, must leave
        // none pending, because the closed windows are not queued again.
        screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("closed windows are not offered again", 0, OperatingWindowManager.pendingItems.size());
    }

    @Test
    public void giftPackIsTakenOnce() throws Exception {
        screens.signIn();
        // Asks whether a gift pack exists. The answer sets the static flag that the wait below
        // polls.
        EventBus.getDefault().post(new ReqIsHaveGiftBagEvent());
        idleUntil("the gift pack offered", () -> GiftBagUtil.isHaveGiftBag);
        // The gift pack comes from the primary queue, and its screen start is recorded on the
        // application, not on an activity.
        pollPopups(PopupWindowQueue.TYPE_PRIMARY);
        final GiftBagAcitivity gift = screens.open(GiftBagAcitivity.class, next(RuntimeEnvironment.getApplication(), GiftBagAcitivity.class));
        final TextView text = (TextView) gift.findViewById(R.id.tv_adv_text_content);
        assertEquals("新人礼包：3天畅读卡送给你", text.getText().toString());
        gift.findViewById(R.id.tv_adv_text_right).performClick();
        // Taking the pack replaces the offer text with the success text.
        idleUntil("the gift taken", () -> text.getText().toString().equals("领取成功，畅读卡已放入账户"));

        // Asks again. After 1.5 s and an idle looper, the flag must still be false.
        EventBus.getDefault().post(new ReqIsHaveGiftBagEvent());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a pack taken is not offered again", !GiftBagUtil.isHaveGiftBag);
    }

    @Test
    public void sendBookCampaignOpensItsPageWithTheBooks() throws Exception {
        final LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // Every poll posts to the primary queue again and accepts only a showing dialog whose
        // content view holds the campaign text.
        idleUntil("the send-book offer", () -> {
            pollPopups(PopupWindowQueue.TYPE_PRIMARY);
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.common_dialog_content_tv) != null
                    && "好评送好书，壕礼免费拿！".equals(((TextView) dialog.findViewById(R.id.common_dialog_content_tv)).getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button1).performClick();
        final Intent[] page = new Intent[1];
        idleUntil("the campaign page", () -> (page[0] = next(main, WebViewActivity.class)) != null);
        // The page comes with its title in TitleKey and its address in UrlKey.
        assertEquals("好评送好书", page[0].getStringExtra("TitleKey"));
        try (java.io.InputStream in = new java.net.URL(page[0].getStringExtra("UrlKey")).openStream()) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // page as one token.
            String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The page must link book 30003 through the bridge's openBookDetail and show the
            // book's title.
            assertTrue(html, html.contains("javascript:bridge.openBookDetail('30003')") && html.contains("围城"));
        }
    }
}
