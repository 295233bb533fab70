/*
 * Hosts the main screen: a bottom tab bar whose tabs swap fragments inside one root layout, a
 * draggable side drawer holding the person-center panel, and a queue of launch popups that appear
 * one at a time. onCreate binds the views and builds the popup queue and the operating-window
 * presenter. It then selects the shelf, switches to the tab the intent asks for, and starts
 * update, switch, log and deep-link checks whose results feed entries into the queue. Most
 * cross-screen work arrives as EventBus events handled by one dispatcher, which opens activities,
 * updates badges, or queues and releases popups. The shared state is currentTab and previousTab
 * for tab statistics, a static back-press flag cleared by the handler, and one-time flags kept in
 * SharedPreferences.
 */
package com.weltetia.app.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.weltetia.app.reader.application.ActivityStackManager;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.BookCartActivity;
import com.weltetia.app.reader.bookcart.BookPayHelper;
import com.weltetia.app.reader.bookcart.cart.BookCartManager;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.bookshelf.BookShelfFragment;
import com.weltetia.app.reader.bookshelf.PublicBenefitCertificateDialogActivity;
import com.weltetia.app.reader.bookshelf.PublicBenefitDialogActivity;
import com.weltetia.app.reader.bookstore.BookCommentListActivity;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.BookStoreBookListActivity;
import com.weltetia.app.reader.bookstore.BookStoreFragment;
import com.weltetia.app.reader.businessactivities.operatingwindow.OperatingWindowManager;
import com.weltetia.app.reader.businessactivities.popup.PopupEventPoster;
import com.weltetia.app.reader.businessactivities.popup.PopupPriority;
import com.weltetia.app.reader.businessactivities.popup.PopupWindowQueue;
import com.weltetia.app.reader.commonbusiness.a.DeepLinkParser;
import com.weltetia.app.reader.commonbusiness.a.DeepLinkParserImpl;
import com.weltetia.app.reader.commonbusiness.c.PushAliasSync;
import com.weltetia.app.reader.commonbusiness.e.OperatingWindowApi;
import com.weltetia.app.reader.commonbusiness.e.OperatingWindowListCallback;
import com.weltetia.app.reader.commonbusiness.e.OperatingWindowView;
import com.weltetia.app.reader.download.BookOpener;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.download.FontDownloadTask;
import com.weltetia.app.reader.entity.SplashImage;
import com.weltetia.app.reader.find.NewCommentsOrTweet.TimelineBookListCommentsActivity;
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.find.friend_circle.FriendCircleFragment;
import com.weltetia.app.reader.find.main.FindFragment;
import com.weltetia.app.reader.fluent_read.FluentReadFragment;
import com.weltetia.app.reader.giftbag.GiftBagUtil;
import com.weltetia.app.reader.kepler.KeplerCodeHelper;
import com.weltetia.app.reader.main_activity.SendBookDialogHelper;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.migrate.StopServiceActivity;
import com.weltetia.app.reader.network_novel.OriginalFragment;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.personcenter.PersonCenterEvent;
import com.weltetia.app.reader.personcenter.PersonCenterView;
import com.weltetia.app.reader.personcenter.oldchangdu.SweepCodeVerificationResponseEntity;
import com.weltetia.app.reader.personcenter.updatelog.ExceptionLogUploader;
import com.weltetia.app.reader.personcenter.view.CustomRelativeLayout;
import com.weltetia.app.reader.personcenter.view.MyDragLayout;
import com.weltetia.app.reader.tob.EnterpriseAccessActivity;
import com.weltetia.app.reader.tob.ReadingroomFragment;
import com.weltetia.app.reader.tob.ToBRefresh;
import com.weltetia.app.reader.tob.TobServiceTimeoutDialogActivity;
import com.weltetia.app.reader.utils.AppSwitchManage;
import com.weltetia.app.reader.utils.UpdateUtil;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.Splash;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentServiceManage;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.DateUtil;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.CommonDialog;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.entity.Notification;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitCertificateEntity;
import com.weltetia.sdk.jdreader.common.entity.SimplifiedDetail;
import com.weltetia.sdk.jdreader.common.entity.businessactivites.BusinessActivitiesPopupWindowEntitiy;
import com.weltetia.sdk.jdreader.common.entity.businessactivites.IBusinessActivitiesPopupWindowToDO;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.AddToShoppingCartEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.AlertTobDialogEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookCommentListEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookStoreBookListEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowShowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ChangeCompanyEntityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.CheckOperatingWindowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ClearNotificationMessageEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.DownloadBookEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GetJPushAliasEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GetUnreadMessageEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GiftBagClickActionEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GiftBagNewMessageEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GotoPayEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GuidePersonCenterEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.HideChangCompanyEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.JDReadStopServiceEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.NewBookShelfUpdateDataEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenAddBookActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenBookDetailActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenLoginActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenPersonCenterEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenTimelineTweetActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenWebviewEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.PublicBenefitActivitiesEventBusBean;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.PublicBenefitCertificateEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.RemoveOperatingWindowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ReqIsHaveGiftBagEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ShowChangeCompanyIconEntityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ShowGiftBagEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.SweepCodeSendBookToReadEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.SwitchAppEditionEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.SyncBookCartEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.TimelineBookCommentEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.TobServiceExpireEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UnreadNotificationEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserAvatarEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UserHomePageEvent;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.OperatingWindowItemBeanEntity;
import com.weltetia.sdk.jdreader.common.jpush.JDPush;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.utils.BadgeViewManager;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every tab button and for the dim mask, and as the only
 * EventBus subscriber shown here. A fragment is created the first time its tab is selected and
 * afterwards only hidden and shown, so each tab keeps its state while the activity lives. Which
 * tab bar is visible is decided again on every tab change from the application's version status,
 * not once at creation.
 */
public class LauncherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab ids are matched in selectTab, updateTabIcons and pauseStatisticPage, and arrive from
     * outside through the TAB_INDEX_KEY int extra. TAB_READING_ROOM and
     * TAB_ENTERPRISE_READING_ROOM share the value 3, so either one selects the reading room case;
     * TAB_ENTERPRISE_BOOK_SHELF (6) falls into the same case as the shelf (0).
     */
    public static final int TAB_BOOK_SHELF = 0;
    public static final int TAB_BOOK_STORE = 1;
    public static final int TAB_FIND = 2;
    public static final int TAB_READING_ROOM = 3;
	public static final int TAB_FRIEND_CIRCLE = 4;
    public static final int TAB_FLUENT_READ = 5;
    public static final int TAB_ENTERPRISE_BOOK_SHELF = 6;
    public static final int TAB_ORIGINAL=7;
    /**
     * Key of the int extra that handleLaunchIntent reads; the edition switch in onEventMainThread
     * sets it when it starts this activity again.
     */
    public static final String TAB_INDEX_KEY = "TAB_INDEX";

    //版本
    public static final int VERSION_CONSUMER = 0;
    /**
     * Compared with the application's version status to pick the enterprise or consumer tab bar
     * and the default start tab. The stored APPEDITION preference falls back to VERSION_CONSUMER
     * when it is absent.
     */
    public static final int VERSION_ENTERPRISE = 1;
    public static final int TAB_ENTERPRISE_READING_ROOM = 3;

    /**
     * Starting value of previousTab, and the default when the intent carries no tab index.
     * pauseStatisticPage has no case for it, so the first selectTab pauses no statistics page.
     */
    private static final int NO_TAB_SELECTED = -1;
    /**
     * Message code handled by LauncherHandler; onResume sends it on every resume to check the
     * stop-service preference again.
     */
    public static final int MSG_CHECK_SERVICE = 223;

    /**
     * 捐赠证书请求间隔
     */
    public static final long PUBLIC_BENEFIT_INTERVAL_MS = 60 * 60 * 1000;

    /**
     * Each fragment reference also records whether that tab has been added: null means selectTab
     * must add a new instance under its tag, non-null means it shows the existing one. onCreate
     * fills them again by tag when a saved state is present.
     */
    private BookShelfFragment bookShelfFragment = null;
    private BookStoreFragment bookStoreFragment = null;
    private FindFragment findFragment = null;
    private FluentReadFragment fluentReadFragment = null;
    private OriginalFragment originalFragment = null;//原创
    private ReadingroomFragment readingRoomFragment = null;
    private FriendCircleFragment friendCircleFragment = null;

    /**
     * Built in onCreate as an OperatingWindowManager bound to this activity. loadOperatingWindows,
     * checkOperatingWindow and addOperatingWindowItems all drive this same instance.
     */
    private OperatingWindowView operatingWindowPresenter;
    /**
     * Kept so that a later LoginSuccessEvent or UpdateUserInfoEvent can dismiss the login prompt
     * if it is still showing.
     */
    private CommonDialog loginDialog;
    /**
     * Holds launch popups in two queues, primary and secondary. An entry waits until a
     * BusinessActivitiesPopupWindowShowEvent for its queue releases it. The queue must exist
     * before anything is queued, because enqueuePopupWindow drops entries without notice while it
     * is null.
     */
    private PopupWindowQueue popupQueue;
    /**
     * Last dialog built for the scan-to-get-a-book flow; each response path overwrites it just
     * before showing it.
     */
    private Dialog sweepCodeDialog;
    /**
     * Tab most recently passed to selectTab. showLaunchDialogs, handleBackPress, the drawer close
     * listener and the ToBRefresh branch all read it.
     */
    private int currentTab;
    private int pendingTabIndex;
    /**
     * Read from the application again each time updateCompanyNavigation runs.
     */
    private boolean isCompanyVersion;

    private RelativeLayout rootLayout = null;
    /**
     * Shared singleton of unread counters. It is read when deciding whether to badge the find tab
     * and the message center.
     */
    public static Notification notification = Notification.getInstance();
	/**
	 * Holds only a weak reference to this activity. It carries the back-press reset, the
	 * stop-service check and the hourly public benefit task, so onDestroy can remove a queued task
	 * through this one handler.
	 */
	private final LauncherHandler mainHandler = new LauncherHandler(this);
    
    /**
     * Static, so the armed state is shared by every instance of this activity and survives
     * recreation. Only the delayed -1 message, two seconds after the flag is set, clears it.
     */
    private static boolean backPressedOnce = false;
    
    /**
     * Reassigned on every selectTab call. hideAllFragments stages its hides on whatever
     * transaction is stored here, so a new one must be started before that call.
     */
    private FragmentTransaction fragmentTransaction = null;    

    /**
     * Last committed tab; selectTab uses it to pause the statistics page of the tab being left.
     */
    private int previousTab = NO_TAB_SELECTED;
    /**
     * JPush plugin interface. It is started in onStart and receives one activity result code in
     * onActivityResult.
     */
    private JPluginPlatformInterface jPushPlatform;

    private RelativeLayout personViewNavigation = null;
    private LinearLayout bookShelfButton = null;
    private LinearLayout bookStoreButton = null;
    private LinearLayout findButton = null;
    private LinearLayout fluentReadButton=null;
    private LinearLayout originalButton=null;

    private ImageView bookShelfIcon = null;
    private ImageView bookStoreIcon = null;
    private ImageView findIcon = null;
    private ImageView fluentReadIcon=null;
    private ImageView originalIcon=null;

    private TextView bookShelfText = null;
    private TextView bookStoreText = null;
    private TextView findText = null;
    private TextView fluentReadText=null;
    private TextView originalText=null;

    private RelativeLayout enterpriseNavigation = null;
    private LinearLayout readingRoomButton = null;
    private LinearLayout enterpriseBookShelfButton = null;
    private LinearLayout enterpriseCircleButton = null;

    private ImageView readingRoomIcon = null;
    private ImageView enterpriseBookShelfIcon = null;
    private ImageView enterpriseCircleIcon = null;

    private TextView readingRoomText = null;
    private TextView enterpriseBookShelfText = null;
    private TextView enterpriseCircleText = null;

    private RelativeLayout mainLayout;
    private View nightModeView;
    private LinearLayout findIconLayout;
    private LinearLayout tobCircleIconLayout;

    private RelativeLayout personCenterContainer;
    private View personCenterGuideView;
    /**
     * Person-center content placed inside the drawer's side panel; many events update its login
     * state and badges.
     */
    private PersonCenterView personCenterPanel;
    private LinearLayout companyTabLayout;
    private TextView switchLibraryText;

    /**
     * Mask over the main content. A click on it goes through onClick to close the guide or the
     * drawer, and onResume hides it whenever the drawer is closed.
     */
    private View mengchengMask;
    /**
     * Side-drawer container. Its OPEN or CLOSE status decides what the back key and onResume do.
     */
    private MyDragLayout dragLayout;
    private Intent launchIntent;
    private RelativeLayout personPanelLayout;
    private CustomRelativeLayout mainContentLayout;
    private boolean pageReady=false;
    /**
     * Local login receiver, kept so that onDestroy can unregister the same instance it registered.
     */
    private BroadcastReceiver loginReceiver;

    /**
     * 是否已经向服务器请求过捐赠信息
     */
    private boolean publicBenefitRequested;

    /**
     * Order matters here. Views must be bound before selectTab touches the tab bar, and the popup
     * queue must exist before showLaunchDialogs, the splash check or the deep link queue anything.
     * The shelf is selected first, so bookShelfFragment is non-null before the drawer close
     * listener or handleBackPress can use it.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set true at creation; handleBackPress sets it back to false just before it exits the
        // application.
        JDReadApplicationLike.getInstance().setJumpToFirstPaged(true);

        // Any fragment found under the tags that selectTab uses is kept in its field, so selectTab
        // shows it instead of adding a second instance of the same tab.
        if (savedInstanceState != null) {
            bookShelfFragment = (BookShelfFragment) getSupportFragmentManager().findFragmentByTag("bookshelf");
            bookStoreFragment = (BookStoreFragment) getSupportFragmentManager().findFragmentByTag("bookstore");
            findFragment = (FindFragment) getSupportFragmentManager().findFragmentByTag("find");
            readingRoomFragment = (ReadingroomFragment) getSupportFragmentManager().findFragmentByTag("readingroom");
            friendCircleFragment = (FriendCircleFragment) getSupportFragmentManager().findFragmentByTag("friendcircle");
            fluentReadFragment=(FluentReadFragment)getSupportFragmentManager().findFragmentByTag("fluentread");
            originalFragment=(OriginalFragment)getSupportFragmentManager().findFragmentByTag("original");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);
        ScreenUtils.onConfigChange();
        // jpush插件化接口
        jPushPlatform = new JPluginPlatformInterface(getApplicationContext());

        initHooks();

        // Binds every view, builds the person-center panel and attaches the click and drag
        // listeners; every later step dereferences these fields.
        initViewReferences();

        registerLoginReceiver();

        // Created before any call that can queue a popup, because enqueuePopupWindow drops entries
        // while the queue is null.
        popupQueue=new PopupWindowQueue();
        operatingWindowPresenter=new OperatingWindowManager(this);
        // Starts the network fetch of operating windows; the presenter shows them only when the
        // callback brings a non-empty list.
        loadOperatingWindows(operatingWindowPresenter);

        // The shelf is selected first whatever the intent asks for, so the shelf fragment exists
        // for the drawer and back-key code. handleLaunchIntent below may then move to another tab
        // within the same onCreate.
        selectTab(TAB_BOOK_SHELF);

        JDPush.setAliasAndTags(this,"");

        // The isRegistered guard avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        ActivityStackManager.getInstance()
                .addActivity(this);

        handleLaunchIntent(getIntent());

        // A splash id of -1, or no extra at all, means there is no splash record. Otherwise the
        // stored splash JSON is parsed. When its version type equals 1, a priority-2 popup is
        // posted that runs AppSwitchManage.gotoAction with the parsed picture bean when its turn
        // comes.
        Intent handleSplashIntent = getIntent();
        if (null != handleSplashIntent) {
            long splashId = handleSplashIntent.getLongExtra("splashId", -1);
            if (splashId != -1) {
                Splash splash = CommonDaoManager.getSplashDaoManager().queryById(splashId, Splash.class);

               if (null != splash) {

                    final SplashImage.ScreenPicsBean screenPic = GsonUtils.fromJson
                            (splash.getJsonString(), SplashImage.ScreenPicsBean.class);

                    if (null != screenPic && screenPic.getVersionType() == 1) {
                        PopupEventPoster.postPopupEvent(PopupPriority.PRIORITY_2, new IBusinessActivitiesPopupWindowToDO() {
                            @Override
                            public void toDoPopupWindow() {
                                AppSwitchManage.getInstance().gotoAction(LauncherActivity.this,screenPic);
                            }
                        });
                    }
                }

            }
        }

        // The launch dialogs wait for the update check. When a new version is found, the only
        // effect is a settings badge in the person panel, and the dialogs are skipped. When there
        // is no new version, or the user cancels the update, showLaunchDialogs runs.
        UpdateUtil.checksofteWareUpdated(false, this, new UpdateUtil.CheckNewVersionListener() {
            @Override
            public void onCheckResult(boolean hasNewVersion) {
                JDReadApplicationLike.getInstance().setIsNewVersionAvaiable(hasNewVersion);
                if (hasNewVersion) {
                    personCenterPanel.notifySettingBadge();
                } else {
                    showLaunchDialogs();
                }
            }

            @Override
            public void cancelUpdate() {
                showLaunchDialogs();
            }
        });
        // Hands the launch intent to statistics twice, the second time tagged with this class
        // name.
        StatisticsUtils.getInstance().setIntentStatistic(getIntent());
        StatisticsUtils.getInstance().setIntentStatisticTag(getIntent(),getClass().getName());
        fetchMyWishSwitch();
        scheduleMainActivityRefresh();
        requestUpdateLogIfNeeded();
        //判断手机是否是大屏手机
        JDReadApplicationLike.getInstance().setIsBigScreen(ScreenUtils.isBigScreen(this));
        //处理deeplink
        openDeepLinkBook();

        //启动预加载初始化任务
        startPreloadTask();

        ScreenUtils.getLongScreenHight(this);
    }

    /**
     * Logs the display size twice. getSize leaves out areas such as system bars, while getRealSize
     * reports the full panel, so the two lines show how much space the decorations take.
     * getRealSize needs API 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void logScreenSize() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        LogUtils.eOutConsole(LauncherActivity.class.getSimpleName(), "the screen getSize is " + point.toString());

        getWindowManager().getDefaultDisplay().getRealSize(point);
        LogUtils.eOutConsole(LauncherActivity.class.getSimpleName(), "the screen getRealSize is " + point.toString());

    }
    /**
     * Logs the density scale, the dpi bucket and the pixel size from the resource display metrics.
     */
    private void logDisplayMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        LogUtils.eOutConsole(
                LauncherActivity.class.getSimpleName(),
                "Density is " + metrics.density
                        + " densityDpi is " + metrics.densityDpi
                        + " height: " + metrics.heightPixels
                        + " width: " + metrics.widthPixels);
    }

    /**
     * Estimates the diagonal in inches as the pixel diagonal divided by densityDpi, which is a
     * bucketed value rather than the panel's measured dpi. Example: 1080 x 1920 at 480 dpi gives
     * sqrt(1080² + 1920²) = sqrt(4852800) ≈ 2202.9 pixels, and 2202.9 / 480 ≈ 4.59 inches.
     */
    private void logScreenInchesByDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        int d = metrics.densityDpi;
        double screenInches = Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2)) / d;
        LogUtils.eOutConsole(LauncherActivity.class.getSimpleName(),"The screenInches " + screenInches);
    }

    /**
     * 测量设备的物理大小
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void logPhysicalScreenInches() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses the real panel size and converts each axis with its own dpi before taking the
        // diagonal. Example: 1080 x 1920 pixels at xdpi = ydpi = 400 gives 2.7 and 4.8 inches, and
        // sqrt(7.29 + 23.04) = sqrt(30.33) ≈ 5.51 inches.
        double screenInches = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));// 屏幕尺寸
        LogUtils.eOutConsole(LauncherActivity.class.getSimpleName(), "Screen inches : " + screenInches);
    }

    /**
     * Starts the font download task once per onCreate.
     */
    private void startPreloadTask() {
        new FontDownloadTask().execute();
    }

    /**
     * Posts through a fresh Handler created on the UI thread. After 1500 ms it asks a MainActivity
     * that is still registered with the application to release its splash image, then reads the
     * push registration id.
     */
    private void scheduleMainActivityRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null and type checks cover a MainActivity that has already finished or was
                // never recorded.
                Activity mainActivity = JDReadApplicationLike.getActivity(MainActivity.class);

                if (null != mainActivity && mainActivity instanceof MainActivity) {
                    ((MainActivity)mainActivity).releaseSplashImage();
                }

                //初始化了推送服务
                JPushInterface.getRegistrationID(LauncherActivity.this);

            }
        }, 1500);
    }

    /**
     * 获取我想要开关
     */
    private void fetchMyWishSwitch() {
        // Can only turn the switch on. The application flag is set true when code is "0" and
        // switchInfo is true, and no path sets it false. A failure, a login demand or a malformed
        // body leaves the flag unchanged; the last case only prints the stack trace.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getMyWishSwitchParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // opt returns the raw JSON value, which is compared with the String "0". The
                    // server must therefore send code as a JSON string, because a numeric 0 comes
                    // back as an Integer and does not match.
                    if (jsonObject.has("code") && jsonObject.opt("code").equals("0")) {
                        if(jsonObject.has("switchInfo")){
                            if(jsonObject.optBoolean("switchInfo")){
                                JDReadApplicationLike.getInstance().setMyWishSwitchIsOpen(true);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed() {
            }
            @Override
            public void onNeedLogin() {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Acts only while the current tab is the shelf. A pending gift bag takes a priority-10 primary
     * slot and suppresses the rest. Otherwise the send-book check runs first, and the one-time
     * login prompt is considered only if that check showed nothing. The entries made here wait in
     * the primary queue for a show event.
     */
    private void showLaunchDialogs() {
        if(currentTab==TAB_BOOK_SHELF) {
            if(GiftBagUtil.isHaveGiftBag){
                enqueuePopupWindow(createPopupEntity(PopupPriority.PRIORITY_10, new IBusinessActivitiesPopupWindowToDO() {
                    @Override
                    public void toDoPopupWindow() {
                        GiftBagUtil.getInstance().startGiftBagActivity();
                    }
                }),PopupWindowQueue.TYPE_PRIMARY);
            }else{
                SendBookDialogHelper.getInstance().checkSendBookDialog(this, new SendBookDialogHelper.SendBookCallback() {
                    @Override
                    public void onResult(boolean isShow) {
                        if(!isShow) {
                            // A stored "ua" value counts as having passed the first login prompt:
                            // the flag is set before it is read, and the prompt is skipped.
                            // Otherwise the flag is set on the first pass, so the prompt is queued
                            // at most once per preference store, and only for a user who is not
                            // logged in.
                            if (!TextUtils.isEmpty(SharedPreferencesUtils.getInstance().getString(LauncherActivity.this, "ua")))
                                SharedPreferencesUtils.getInstance().putBoolean(LauncherActivity.this, "show_first_login_dialog", true);

                            if(SharedPreferencesUtils.getInstance().getBoolean(LauncherActivity.this, "show_first_login_dialog", false)){
                                return;
                            }else{
                                SharedPreferencesUtils.getInstance().putBoolean(LauncherActivity.this, "show_first_login_dialog", true);
                            }
                            if (JDReadApplicationLike.getInstance() == null || !JDReadApplicationLike.getInstance().isLogin()) {
                                enqueuePopupWindow(createPopupEntity(PopupPriority.PRIORITY_7, new IBusinessActivitiesPopupWindowToDO() {
                                    @Override
                                    public void toDoPopupWindow() {
                                        // Both buttons dismiss the dialog, and only the positive
                                        // one starts LoginActivity. The dialog is stored in
                                        // loginDialog so that a login success event can close it.
                                        loginDialog = DialogManager.showCommonDialog(LauncherActivity.this, "", getString(R.string.download_jdreader_to_grand_integration),"注册登录","以后再说",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
                                                        startActivity(intent);
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        break;
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }),PopupWindowQueue.TYPE_PRIMARY);
                            }
                        }
                    }
                });

            }
        }
    }

    private void initHooks() {
    }

    /**
     * True once the user has declined uploading exception logs; requestUpdateLogIfNeeded then
     * skips the whole flow.
     */
    private boolean isUpdateLogCancelled() {
        return SharedPreferencesUtils.getInstance().getBoolean(this, "isCancelUpdateExceptionLogByUser", false);
    }

    //初始化菜单View
    private void initViewReferences() {
        // Must run first: initPersonPanel below adds the panel to personCenterContainer, and
        // bindTabClickListeners uses dragLayout and mengchengMask, all of which are bound here.
        initMainViews();

        nightModeView = findViewById(R.id.nightMode);
        personCenterGuideView = findViewById(R.id.user_guide_person_center);
        rootLayout = (RelativeLayout) findViewById(R.id.mRootLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        bookShelfButton = (LinearLayout) findViewById(R.id.mBookShelfBtn);
        bookStoreButton = (LinearLayout) findViewById(R.id.mBookStoreBtn);
        findButton = (LinearLayout) findViewById(R.id.mFindBtn);
        bookShelfIcon = (ImageView) findViewById(R.id.mBookShelfIcon);
        bookStoreIcon = (ImageView) findViewById(R.id.mBookStoreIcon);
        findIcon = (ImageView) findViewById(R.id.mFindIcon);
        bookShelfText = (TextView) findViewById(R.id.mBookShelfTxt);
        bookStoreText = (TextView) findViewById(R.id.mBookStoreTxt);
        findText = (TextView) findViewById(R.id.mFindTxt);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        personViewNavigation = (RelativeLayout) findViewById(R.id.mPersonViersonNavigation);
        enterpriseNavigation = (RelativeLayout) findViewById(R.id.mEnterpriseVersionNavigation);

        //企业版
        readingRoomButton = (LinearLayout) findViewById(R.id.mTobReadingRoomBtn);
        enterpriseBookShelfButton = (LinearLayout) findViewById(R.id.mTobBookShelfBtn);
        enterpriseCircleButton = (LinearLayout) findViewById(R.id.mTobCircleBtn);

        readingRoomIcon = (ImageView) findViewById(R.id.mTobReadingRoomIcon);
        enterpriseBookShelfIcon = (ImageView) findViewById(R.id.mTobBookShelfIcon);
        enterpriseCircleIcon = (ImageView) findViewById(R.id.mTobCircleIcon);

        readingRoomText = (TextView) findViewById(R.id.mTobReadingRoomTxt);
        enterpriseBookShelfText = (TextView) findViewById(R.id.mTobBookShelfTxt);
        enterpriseCircleText = (TextView) findViewById(R.id.mTobCircleTxt);
        findIconLayout = (LinearLayout) findViewById(R.id.mFindIconLayout);
        tobCircleIconLayout = (LinearLayout) findViewById(R.id.mTobCircleIconLayout);

        //流畅阅读
        fluentReadButton = (LinearLayout) findViewById(R.id.mFluentReadBtn);
        originalButton = (LinearLayout) findViewById(R.id.mOriginalBtn);//原创

        fluentReadText = (TextView) findViewById(R.id.mFluentReadTxt);
        originalText = (TextView) findViewById(R.id.mOriginalTxt);

        fluentReadIcon = (ImageView) findViewById(R.id.mFluentReadIcon);
        originalIcon = (ImageView) findViewById(R.id.mOriginalIcon);//原创

        initPersonPanel();
        bindTabClickListeners();
    }


    /**
     * Creates a new PersonCenterView and first empties the container, so a second call does not
     * stack two panels. The panel is sized to 85 percent of the screen width in integer
     * arithmetic: on a 1080-pixel screen, 1080 * 85 / 100 = 918 pixels. Multiplying before
     * dividing keeps precision; 1080 / 100 * 85 would give 850.
     */
    private void initPersonPanel() {
        personCenterPanel = new PersonCenterView(this);
        if(personCenterContainer.getChildCount()!=0){
            personCenterContainer.removeAllViews();
        }
        personCenterContainer.addView(personCenterPanel.getRootView());
        personPanelLayout = (RelativeLayout) findViewById(R.id.rl_person);
        companyTabLayout = (LinearLayout) personPanelLayout.findViewById(R.id.rl_tab);
        switchLibraryText = (TextView) personPanelLayout.findViewById(R.id.tv_team_or_person);

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        personPanelLayout.getLayoutParams().width = screenWidth * 85 / 100;//屏幕宽度的85%

        personPanelLayout.requestLayout();
    }

    /**
     * Binds the drag layout, the person-center container and the main content. The mask is then
     * looked up inside the main content view rather than the whole window.
     */
    private void initMainViews() {
        dragLayout = (MyDragLayout) findViewById(R.id.fl_all);
        personCenterContainer = (RelativeLayout) findViewById(R.id.mMeRootLayout);
        mainContentLayout = (CustomRelativeLayout) findViewById(R.id.main_layout);
        mengchengMask = mainContentLayout.findViewById(R.id.v_mengcheng);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent within this process reach the receiver.
     * Each login broadcast refreshes the panel's login state with false, and onDestroy unregisters
     * the same receiver.
     */
    private void registerLoginReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jdread.action.login");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                personCenterPanel.updateLoginState(false);
            }
        };
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * 请求上传日志用户授权
     */
    private void requestUpdateLogIfNeeded() {
        // Runs only when the user has not declined and a log is waiting. Without a login, the RSA
        // entity is cleared and a new session key is requested first. The upload dialog appears
        // only after that succeeds, and a failure ends the flow silently. A logged-in user gets
        // the dialog at once.
        if (!isUpdateLogCancelled() && ExceptionLogUploader.hasExceptionLogToUpload(this)) {
            if(!JDReadApplicationLike.getInstance().isLogin()) {
                RsaEncoder.setEncodeEntity(null);
                new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
                    @Override
                    public void onGetSessionKeySucceed() {
                        ExceptionLogUploader.showUploadExceptionLogDialog(LauncherActivity.this);
                    }

                    @Override
                    public void onGetSessionKeyFailed() {

                    }
                }).excute();
            } else {
                ExceptionLogUploader.showUploadExceptionLogDialog(LauncherActivity.this);
            }
        }
    }

    /**
     * 绑定主界面Tab点击监听
     */
    private void bindTabClickListeners() {
        //书架
        bookShelfButton.setOnClickListener(LauncherActivity.this);
        //书城
        bookStoreButton.setOnClickListener(LauncherActivity.this);
        //发现
        findButton.setOnClickListener(LauncherActivity.this);
        //流畅阅读
        fluentReadButton.setOnClickListener(LauncherActivity.this);
        //原创
        originalButton.setOnClickListener(LauncherActivity.this);

        //阅览室
        readingRoomButton.setOnClickListener(LauncherActivity.this);
        //书架
        enterpriseBookShelfButton.setOnClickListener(LauncherActivity.this);
        //书友圈
        enterpriseCircleButton.setOnClickListener(LauncherActivity.this);

        // The drag callbacks are attached after the panel exists, because onOpen dereferences
        // personCenterPanel.
        setupDragListener();
        //遮罩层
        mengchengMask.setOnClickListener(LauncherActivity.this);
    }

    /**
     * Called each time the drawer opens, from the onOpen callback and from openDragLayout; it sets
     * the panel's entry to hidden.
     */
    public void refreshDongdongSwitch(){
        SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "dongdong_switch", false);
        personCenterPanel.setDongdongVisible(false);
    }

    /**
     * On open, the company row, the panel entry and, for a logged-in user, the panel content are
     * refreshed. On close, the shelf items refresh; bookShelfFragment is non-null here because
     * onCreate selects the shelf before any drag can happen. Closing while on find or fluent read
     * turns dragging off again, matching what selectTab set for those tabs.
     */
    private void setupDragListener() {
        dragLayout.setDragListener(new MyDragLayout.DragListener() {
            @Override
            public void onOpen() {
                refreshDongdongSwitch();
                updateCompanyNavigation();
                if (personCenterPanel != null) {
                    personCenterPanel.refreshIfLoggedIn();
                }
            }

            @Override
            public void onClose() {
                bookShelfFragment.refreshItems();
                if (currentTab == TAB_FIND || currentTab == TAB_FLUENT_READ) {
                    setDragEnabled(false);
                }
            }

            @Override
            public void onDrag(float percent) {

            }
        });
    }

    /**
     * Looks the mask up again inside the main content when the field is empty, then shows it or
     * removes it from layout with GONE.
     */
    public void setMengchengVisible(boolean visible) {
        if (mengchengMask == null) {
            mengchengMask = mainContentLayout.findViewById(R.id.v_mengcheng);
        }
        mengchengMask.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Linear interpolation: input 0 gives from, input 1 gives to, values in between blend, and
     * values outside that range extrapolate. Example: input 0.25 from 1 to 0.8 gives 1 + (0.8 - 1)
     * * 0.25 = 0.95.
     */
    public float interpolate(float input, float from, float to) {
        return from + (to - from) * input;
    }

    /**
     * 设置是否可拖动
     */
    public void setDragEnabled(boolean enabled) {
        // Sets the drag layout's own flag. selectTab sets it on every tab change, to true only for
        // the two shelf ids.
        dragLayout.setDragEable(enabled);
    }

    public boolean isPageReady() {
            return pageReady;
    }

    /**
     * A repeated launch first hides the guide or closes the drawer. It then selects the tab the
     * new intent names and checks again for a deep-link book.
     */
    @Override
    protected void onNewIntent (Intent intent){
        super.onNewIntent(intent);
        dismissGuideOrCloseDrag();
        handleLaunchIntent(intent);
        openDeepLinkBook();
    }

    /**
     * An explicit index is used as it comes, with no range check. Example: extra 6 falls into the
     * shelf case. Extra 9 matches no case, so every fragment is hidden, none is shown, and the tab
     * bar highlights nothing.
     */
    private void handleLaunchIntent (Intent intent){
        // An absent extra yields NO_TAB_SELECTED.
        final int tabIndex = intent.getIntExtra(TAB_INDEX_KEY, NO_TAB_SELECTED);
        if(NO_TAB_SELECTED==tabIndex){
            // The enterprise edition starts on the reading room, and the other starts on the shelf.
            if(VERSION_ENTERPRISE==JDReadApplicationLike.getInstance().getVersionStatus()){
                currentTab = TAB_ENTERPRISE_READING_ROOM;
                selectTab(currentTab);
            } else {
                currentTab = TAB_BOOK_SHELF;
                selectTab(currentTab);
            }

        } else {
            currentTab = tabIndex;
            selectTab(currentTab);
        }
    }

    /**
     * Refreshes the company row and the panel entry before the drawer slides in, so the panel is
     * current when it appears.
     */
    public void openDragLayout(){
        updateCompanyNavigation();
        refreshDongdongSwitch();
        dragLayout.open();
    }

    /**
     * Both checks read the drag layout's status. onResume and onStart use isDragClosed, and
     * onKeyDown uses isDragOpened.
     */
    public boolean isDragClosed(){
        return dragLayout.getStatus() == MyDragLayout.Status.CLOSE;
    }

    public boolean isDragOpened(){
        return dragLayout.getStatus() == MyDragLayout.Status.OPEN;
    }

    /**
     * Stores the company flag again and sets the switch label; the company row ends up hidden in
     * every combination of login and company state.
     */
    public void updateCompanyNavigation(){
        isCompanyVersion=JDReadApplicationLike.getInstance().getIsCompanyVersion();
        switchLibraryText.setText("切换图书馆");

        if(JDReadApplicationLike.getInstance().isLogin()&&isCompanyVersion){
            companyTabLayout.setVisibility(View.GONE);
        } else {
            companyTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 如果"我的"新手引导界面正在显示，则隐藏，否则关闭"我的"页面
     */
    public void dismissGuideOrCloseDrag(){
        // The guide takes precedence. While it shows, this call only hides it and stores
        // guide_person_center = true, so GuidePersonCenterEvent will not show it again, and the
        // drawer stays as it is.
        View guideView = findViewById(R.id.user_guide_person_center);
        if(guideView.getVisibility()==View.VISIBLE){
            guideView.setVisibility(View.GONE);
            // 修改数据
            SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_person_center", true);
        } else {
            dragLayout.close();
        }
    }

    /**
     * Enterprise buttons map onto shared ids. The enterprise shelf button selects TAB_BOOK_SHELF
     * (0), the id the enterprise branch of updateTabIcons highlights, not
     * TAB_ENTERPRISE_BOOK_SHELF (6).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBookShelfBtn:
                selectTab(TAB_BOOK_SHELF);
                break;
            case R.id.mBookStoreBtn:
                selectTab(TAB_BOOK_STORE);
                break;
            case R.id.mFluentReadBtn:
                selectTab(TAB_FLUENT_READ);
                break;
            case R.id.mOriginalBtn:
                selectTab(TAB_ORIGINAL);
                break;
            case R.id.mFindBtn:
                selectTab(TAB_FIND);
                break;
            case R.id.mTobBookShelfBtn: {
                selectTab(TAB_BOOK_SHELF);
                break;
            }
            case R.id.mTobReadingRoomBtn: {
                selectTab(TAB_ENTERPRISE_READING_ROOM);
                break;
            }
            case R.id.mTobCircleBtn: {
                selectTab(TAB_FRIEND_CIRCLE);
                break;
            }
            // The mask hides itself before closing the guide or drawer; the null check protects
            // against the field not being bound yet.
            case R.id.v_mengcheng: {
                if (mengchengMask != null) {
                    mengchengMask.setVisibility(View.GONE);
                    dismissGuideOrCloseDrag();
                }
                break;
            }

            default: {
            }
        }
    }

    //选择菜单项,这里控制各Tab的显示隐藏
    public void selectTab(int tabId) {
        // Starts a new transaction on each call and hides every existing fragment. The target
        // fragment is added under its tag on first use or shown otherwise, and a single commit at
        // the end applies everything. Only the shelf ids enable dragging the drawer.
        currentTab = tabId;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments();
        updateTabIcons(currentTab);
        switch (tabId) {
            case LauncherActivity.TAB_BOOK_SHELF://书架
            case LauncherActivity.TAB_ENTERPRISE_BOOK_SHELF: {
                setDragEnabled(true);
                if (bookShelfFragment == null) {
                    bookShelfFragment = new BookShelfFragment();
                    fragmentTransaction.add(R.id.mRootLayout, bookShelfFragment, "bookshelf");
                } else {
                    fragmentTransaction.show(bookShelfFragment);
                    // Returning to an existing shelf posts a show event for the primary queue,
                    // which releases the next waiting launch popup. The first creation of the
                    // shelf posts nothing.
                    PopupEventPoster.postShowEvent(new BusinessActivitiesPopupWindowShowEvent(PopupWindowQueue.TYPE_PRIMARY));
                }
                break;
            }
            case LauncherActivity.TAB_BOOK_STORE://书城
                // The store and original tabs log a click and resume their statistics page;
                // pauseStatisticPage pauses that page when the user leaves the tab.
                StatisticsUtils.getInstance().onActionClick(this,0,"CB");
                setDragEnabled(false);
                if (bookStoreFragment == null) {
                    bookStoreFragment = new BookStoreFragment();
                    fragmentTransaction.add(R.id.mRootLayout, bookStoreFragment, "bookstore");
                } else {
                    fragmentTransaction.show(bookStoreFragment);
                    // Showing the store again posts CheckOperatingWindowEvent, which this class
                    // handles in checkOperatingWindow.
                    EventBus.getDefault().post(new CheckOperatingWindowEvent());
                }
                recordStatisticPage("ATC-CB-CBP");
                break;
            case LauncherActivity.TAB_FIND://发现
                setDragEnabled(false);
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    fragmentTransaction.add(R.id.mRootLayout, findFragment, "find");
                } else {
                    fragmentTransaction.show(findFragment);
                }
                break;
            case LauncherActivity.TAB_ENTERPRISE_READING_ROOM: {//阅览室
                setDragEnabled(false);
                if (readingRoomFragment == null) {
                    readingRoomFragment = new ReadingroomFragment();
                    fragmentTransaction.add(R.id.mRootLayout, readingRoomFragment, "readingroom");
                } else {
                    fragmentTransaction.show(readingRoomFragment);
                }
                break;
            }

            case LauncherActivity.TAB_FRIEND_CIRCLE: {//书友圈
                setDragEnabled(false);
                if (friendCircleFragment == null) {
                    // Built with this activity and an isFullScreen = false argument, the same
                    // argument the original tab passes.
                    friendCircleFragment = new FriendCircleFragment(this);
                    Bundle args=new Bundle();
                    args.putBoolean("isFullScreen",false);
                    friendCircleFragment.setArguments(args);
                    fragmentTransaction.add(R.id.mRootLayout, friendCircleFragment, "friendcircle");
                } else {
                    fragmentTransaction.show(friendCircleFragment);
                }
                break;
            }

            case LauncherActivity.TAB_FLUENT_READ://流畅阅读
                setDragEnabled(false);
                if (fluentReadFragment == null) {
                    fluentReadFragment = new FluentReadFragment();
                    fragmentTransaction.add(R.id.mRootLayout, fluentReadFragment, "fluentread");
                } else {
                    fragmentTransaction.show(fluentReadFragment);
                }
                break;

            case LauncherActivity.TAB_ORIGINAL://原创
                StatisticsUtils.getInstance().onActionClick(this,0,"XS");
                setDragEnabled(false);
                if (originalFragment == null) {
                    originalFragment = new OriginalFragment();
                    Bundle args=new Bundle();
                    args.putBoolean("isFullScreen",false);
                    originalFragment.setArguments(args);
                    fragmentTransaction.add(R.id.mRootLayout, originalFragment, "original");
                } else {
                    fragmentTransaction.show(originalFragment);
                }
                recordStatisticPage("ATC-XS-XSP");
                break;

        } // switch

        // Statistics pause only on an actual change. Example: store (1) to shelf (0) pauses
        // "ATC-CB-CBP". Selecting the store again while already on it skips the pause but records
        // the resume a second time.
        if (previousTab != tabId) {
            pauseStatisticPage(previousTab);
        }
        // commitAllowingStateLoss lets selectTab run from events after the state has been saved
        // without an IllegalStateException; such a change is not kept if that saved state is later
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
        previousTab = tabId;
    }

    private void recordStatisticPage(String path) {
        StatisticsUtils.getInstance().onResumeWithNoPath(this,path);
    }

    /**
     * Only the store and original tabs have statistics pages; any other id, NO_TAB_SELECTED
     * included, does nothing.
     */
    private void pauseStatisticPage(int previousTab) {
        switch (previousTab) {
            case TAB_BOOK_STORE:
                StatisticsUtils.getInstance().onPauseWithNoPath(this,"ATC-CB-CBP");
                break;
            case TAB_ORIGINAL:
                StatisticsUtils.getInstance().onPauseWithNoPath(this,"ATC-XS-XSP");
                break;
        }
    }

    /**
     * Stages hides on the current fragmentTransaction. Fragments that were never created are still
     * null and are skipped.
     */
    private void hideAllFragments() {
        if (bookShelfFragment != null) {
            fragmentTransaction.hide(bookShelfFragment);
        }

        if (bookStoreFragment != null) {
            fragmentTransaction.hide(bookStoreFragment);
        }

        if (findFragment != null) {
            fragmentTransaction.hide(findFragment);
        }
        if (fluentReadFragment != null) {//流畅阅读
            fragmentTransaction.hide(fluentReadFragment);
        }

        if (originalFragment != null) {//原创
            fragmentTransaction.hide(originalFragment);
        }

        if (readingRoomFragment != null) {
            fragmentTransaction.hide(readingRoomFragment);
        }

        if (friendCircleFragment != null) {
            fragmentTransaction.hide(friendCircleFragment);
        }

    }

    
    //点击之后 修改Tab颜色 
    public void updateTabIcons(int tabId) {
       
        // Picks the tab bar by edition on each call, so an edition change takes effect at the next
        // tab selection. Each branch first resets all of its icons and labels to the normal look,
        // then marks the selected one. An id with no case in the visible bar leaves nothing
        // highlighted, for example TAB_BOOK_STORE in the enterprise bar.
        if(VERSION_ENTERPRISE==JDReadApplicationLike.getInstance().getVersionStatus()){
            //企业版tab
            enterpriseNavigation.setVisibility(View.VISIBLE);
            personViewNavigation.setVisibility(View.GONE);

            //正常化
            readingRoomIcon.setImageResource(R.mipmap.tobbar_readingroom_nor);
            enterpriseBookShelfIcon.setImageResource(R.mipmap.tobbar_shelf_nor);
            enterpriseCircleIcon.setImageResource(R.mipmap.tobbar_circle_nor);

            readingRoomText.setTextColor(getResources().getColor(R.color.black));
            enterpriseBookShelfText.setTextColor(getResources().getColor(R.color.black));
            enterpriseCircleText.setTextColor(getResources().getColor(R.color.black));

            //修改选中状态
            switch (tabId) {
                case LauncherActivity.TAB_BOOK_SHELF://0 书架
                    enterpriseBookShelfIcon.setImageResource(R.mipmap.tobbar_shelf_sel);
                    enterpriseBookShelfText.setTextColor(this.getResources().getColor(R.color.enterprise_color));
                    break;
                case LauncherActivity.TAB_ENTERPRISE_READING_ROOM://3 阅览室
                    readingRoomIcon.setImageResource(R.mipmap.tobbar_readingroom_sel);
                    readingRoomText.setTextColor(this.getResources().getColor(R.color.enterprise_color));
                    break;
                case LauncherActivity.TAB_FRIEND_CIRCLE://4 书友圈
                    enterpriseCircleIcon.setImageResource(R.mipmap.tobbar_circle_sel);
                    enterpriseCircleText.setTextColor(this.getResources().getColor(R.color.enterprise_color));
                    break;
                default: {
                    break;
                }
            }
        }else{
            //消费版tab
            enterpriseNavigation.setVisibility(View.GONE);
            personViewNavigation.setVisibility(View.VISIBLE);

            bookShelfIcon.setImageResource(R.mipmap.bar_nor_book);
            bookStoreIcon.setImageResource(R.mipmap.bar_nor_bookstore);
            findIcon.setImageResource(R.mipmap.bar_nor_find);
            fluentReadIcon.setImageResource(R.mipmap.bar_nor_fluent_read);
            originalIcon.setImageResource(R.mipmap.bar_nor_ych);

            bookShelfText.setTextColor(getResources().getColor(R.color.black));
            bookStoreText.setTextColor(getResources().getColor(R.color.black));
            findText.setTextColor(getResources().getColor(R.color.black));
            fluentReadText.setTextColor(getResources().getColor(R.color.black));
            originalText.setTextColor(getResources().getColor(R.color.black));

            // Clears tints left by an earlier theme style before checkImageViewStyle applies the
            // current style to the selected icon.
            bookShelfIcon.setColorFilter(null);
            bookStoreIcon.setColorFilter(null);
            findIcon.setColorFilter(null);
            fluentReadIcon.setColorFilter(null);
            originalIcon.setColorFilter(null);

            //修改选中状态
            switch (tabId) {
                case LauncherActivity.TAB_BOOK_SHELF://0 书架

                    bookShelfIcon.setImageResource(R.mipmap.bar_sel_book);
                    JDThemeStyleUtils.checkImageViewStyle(bookShelfIcon);
                    JDThemeStyleUtils.checkTextViewStyle(bookShelfText);
                    break;
                case LauncherActivity.TAB_BOOK_STORE://1 书城

                    bookStoreIcon.setImageResource(R.mipmap.bar_sel_bookstore);
                    JDThemeStyleUtils.checkImageViewStyle(bookStoreIcon);
                    JDThemeStyleUtils.checkTextViewStyle(bookStoreText);
                    break;
                case LauncherActivity.TAB_FIND://2 发现

                    findIcon.setImageResource(R.mipmap.bar_sel_find);
                    JDThemeStyleUtils.checkImageViewStyle(findIcon);
                    JDThemeStyleUtils.checkTextViewStyle(findText);
                    break;
                case LauncherActivity.TAB_FLUENT_READ: //5 流畅阅读
                    fluentReadIcon.setImageResource(R.mipmap.bar_sel_fluent_read);
                    JDThemeStyleUtils.checkImageViewStyle(fluentReadIcon);
                    // Fluent read passes an explicit bar_yellow color to the text style check,
                    // instead of the default style used by the other tabs.
                    JDThemeStyleUtils.checkTextViewStyle(fluentReadText,false,getResources().getColor(R.color.bar_yellow));
                    break;
                case LauncherActivity.TAB_ORIGINAL: //7 原创
                    originalIcon.setImageResource(R.mipmap.bar_sel_ych);
                    JDThemeStyleUtils.checkImageViewStyle(originalIcon);
                    JDThemeStyleUtils.checkTextViewStyle(originalText);
                    break;
                default: {
                    break;
                }
            }
        }
    }
    
    
    /**
     * The back key is handled here in both cases and never passed to super. An open drawer is
     * closed, or the guide hidden; otherwise the double-press exit logic runs. All other keys go
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isKeyDown = false;
            if (dragLayout != null && isDragOpened()) {
                dismissGuideOrCloseDrag();
            } else {
                handleBackPress();
            }
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * A static nested class holding only a weak reference, so queued messages such as the
     * two-second back reset or the hourly task do not keep a destroyed activity reachable. A
     * message that arrives after the activity has been collected is dropped.
     */
    private static class LauncherHandler extends Handler {

    private final WeakReference<LauncherActivity> activityRef;

    public LauncherHandler(LauncherActivity activity) {
        this.activityRef = new WeakReference<LauncherActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        LauncherActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // -1 ends the two-second exit window that handleBackPress armed.
                case -1:
                    backPressedOnce = false;
                    break;
                // Reads the stored stop-service flag and, when it is set, posts
                // JDReadStopServiceEvent. That event's handler stores JDREAD_STOP_SERVICE and
                // opens StopServiceActivity.
                case MSG_CHECK_SERVICE:

                    boolean isStopService = SharedPreferencesUtils.getInstance().getBoolean(activity, "jdreadStopService");
                    if (isStopService) {
                        EventBus.getDefault().post(new JDReadStopServiceEvent());
                    }

                    break;
            }
        }
    }

    /**
     * On the shelf, a first press that leaves edit mode or clears the book selection stops there
     * and does not arm the exit. Otherwise the first press sets the static flag, shows a toast and
     * schedules message -1 after 2000 ms to clear it. A second press before then resets the jump
     * flag and exits the application. bookShelfFragment is non-null because onCreate selects the
     * shelf first.
     */
    private void handleBackPress(){
        if (!backPressedOnce) {
            if(currentTab == TAB_BOOK_SHELF) {
                // 判断是否处于编辑模式
                if (bookShelfFragment.isEditMode()) {
                    bookShelfFragment.exitEditIfNeeded();
                    return;
                }
                // 判断是否有被选中的书
                if (bookShelfFragment.isSelectionActive()) {
                    bookShelfFragment.clearSelection();
                    return;
                }
            }

            backPressedOnce = true;

            ToastUtil.showToast(LauncherActivity.this,getString(R.string.back_exit_warning));

            // 2s内再次点击返回键才退出app
            mainHandler.sendEmptyMessageDelayed(-1, 2000);

        } else {
            JDReadApplicationLike.getInstance().setJumpToFirstPaged(false);
            JDReadApplicationLike.getInstance().exitApplication();
        }
    }


    /**
     * With the drawer closed, the mask is hidden and the scan popup is considered. onPause clears
     * the launch flag that popup reads, so it is queued at most on the first resume after a scan
     * launch. Every resume also runs the stop-service check again through mainHandler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isDragClosed()) {
            setMengchengVisible(false);
            showSweepCodeDialog();

        }

        ScreenUtils.onConfigChange();
        mainHandler.sendEmptyMessage(MSG_CHECK_SERVICE);
    }


    @Override
    protected void onStart() {
    	// The JPush platform interface is started on every start of this activity.
    	super.onStart();
        jPushPlatform.onStart(this);
        if (isDragClosed()) {

        }
    }

    
    /**
     * Clearing the scan launch flag here means a later resume will not queue the scan popup again.
     */
    @Override
    protected void onPause() {
        // 设置扫一扫标志为false
        LocalUserSettingUtils.saveLauchFromSweepCodeState(this, false);

        LogUtils.eOutConsole(LauncherActivity.class.getSimpleName(), "onPause()");
        super.onPause();

    }

    /**
     * Releases everything this activity registered: its EventBus subscription, the panel's own
     * subscription, the local login receiver, and the hourly public benefit task queued on
     * mainHandler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (personCenterPanel!=null){
            personCenterPanel.unregisterEventBus();
        }
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }
        mainHandler.removeCallbacks(publicBenefitCertificateTask);
    }
    
    
	@Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof PublicBenefitActivitiesEventBusBean) {
            PublicBenefitActivitiesEventBusBean eventBusBean = (PublicBenefitActivitiesEventBusBean) event;
            if (eventBusBean == null || eventBusBean.getDataBean() == null) return;
            PublicBenefitActivitiesEntity.DataBean dataBean = eventBusBean.getDataBean();
            // Status 0 or 2 ends handling. Otherwise the popup check runs only when no other popup
            // and no web view is showing. Separately, the hourly certificate task starts once per
            // activity, on the first such event that arrives while a user is logged in.
            if (dataBean.getActivityStatus() == 2 || dataBean.getActivityStatus() == 0) return;
            if (!JDReadApplicationLike.getInstance().isHasShowingPop() && !JDReadApplicationLike.getInstance().isHasBeingWebView()) {
                handlePublicBenefitPopup(dataBean);
            }
            if (!publicBenefitRequested && JDReadApplicationLike.getInstance().isLogin()) {
                // Negating false gives true here, so the task is posted only once and then
                // reschedules itself.
                publicBenefitRequested = !publicBenefitRequested;
                mainHandler.post(publicBenefitCertificateTask);
            }
        } else if (event instanceof PublicBenefitCertificateEvent) {
            if (event == null) return;
            PublicBenefitCertificateEvent receiveFreeActivitiesCallBackEventBusBean = (PublicBenefitCertificateEvent) event;
            PublicBenefitCertificateEntity.DataBean dataBean = receiveFreeActivitiesCallBackEventBusBean.getDataBean();
            // Only a successful donation opens the certificate dialog, with the returned donate
            // URL.
            if (dataBean != null && dataBean.isSuccessDonate()) {
                Intent intent = new Intent(LauncherActivity.this, PublicBenefitCertificateDialogActivity.class);
                intent.putExtra("UrlKey", dataBean.getDonateUrl());
                startActivity(intent);
            }
        } else if (event instanceof GotoPayEvent) {
            // The static pay id list is created or emptied first, so it holds at most this one id.
            // An ebook id of 0 leaves the list empty and starts no payment. Example: id 1234
            // becomes the list ["1234"] before payBook runs.
            if (OnlinePayActivity.payidList == null) {
                OnlinePayActivity.payidList = new ArrayList<String>();
            } else {
                OnlinePayActivity.payidList.clear();
            }
            if (((GotoPayEvent) event).getEbookId() != 0) {
                OnlinePayActivity.payidList.add(((GotoPayEvent) event).getEbookId() + "");
                BookPayHelper.payBook(this, null, false);
            }
        }
        else if ( event instanceof AlertTobDialogEvent ) {
            // Without company info, the enterprise access screen is not opened.
            if ( JDReadApplicationLike.getInstance().getCompanInfoEntity() == null )
                return;

            Intent intent = new Intent(this, EnterpriseAccessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if ( event instanceof TobServiceExpireEvent) {//tob到期
            // The event's message is passed to the timeout dialog as its content extra.
            TobServiceExpireEvent tobServiceExpireEvent = (TobServiceExpireEvent)event;
            Intent intent = new Intent(this, TobServiceTimeoutDialogActivity.class );
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra( "content", tobServiceExpireEvent.getMessage() );
            startActivity(intent);
        }else if (event instanceof ToBRefresh){

            // Applies the theme style again to the selected consumer tab's icon and label. Only
            // the shelf, store and find tabs are restyled here; any other current tab is left as
            // it is.
            switch (currentTab) {
                case TAB_BOOK_SHELF://0 书架

                    JDThemeStyleUtils.checkImageViewStyle(bookShelfIcon);
                    JDThemeStyleUtils.checkTextViewStyle(bookShelfText);
                    break;
                case TAB_BOOK_STORE://1 书城

                    JDThemeStyleUtils.checkImageViewStyle(bookStoreIcon);
                    JDThemeStyleUtils.checkTextViewStyle(bookStoreText);
                    break;
                case TAB_FIND://2 发现

                    JDThemeStyleUtils.checkImageViewStyle(findIcon);
                    JDThemeStyleUtils.checkTextViewStyle(findText);
                    break;
                default: {
                    break;
                }
            }

        }
        else if ( event instanceof ReqIsHaveGiftBagEvent ) {
            GiftBagUtil.getInstance().reqIsHaveGiftBag(this);
        }
        else if ( event instanceof SwitchAppEditionEvent) {
            // Acts only when the stored edition differs from the current one. It records the new
            // edition and starts this activity with that edition's start tab: the shelf for
            // consumer, the reading room for enterprise. Posting the event again with the same
            // stored value does nothing.
            final int edition = SharedPreferencesUtils.getInstance().getInt(this, SharedPreferencesConstant.APPEDITION,VERSION_CONSUMER);
            if(JDReadApplicationLike.getInstance().getVersionStatus()!=edition){
                JDReadApplicationLike.getInstance().setVersionStatus(edition);

                if(edition == VERSION_CONSUMER) {
                    Intent intent = new Intent(this, LauncherActivity.class);
                    intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_BOOK_SHELF);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LauncherActivity.class);
                    intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_ENTERPRISE_READING_ROOM);
                    startActivity(intent);
                }
            }
        }
        else if (event instanceof ShowChangeCompanyIconEntityEvent) {
            // Hides the company row, refreshes navigation and user info, sets the message badge
            // from the message center sum, then asks other subscribers to update the avatar.
            if(companyTabLayout!=null){
                companyTabLayout.setVisibility(View.GONE);
            }
            updateCompanyNavigation();
            personCenterPanel.refreshUserInfo();
            if(notification != null && notification.getMessageCenterSum()>0) {
                personCenterPanel.notifyMessageBadge();
            } else {
                personCenterPanel.clearMessageBadge();
            }
            EventBus.getDefault().post(new UpdateUserAvatarEvent());
        }
        else if ( event instanceof OpenWebviewEvent) {
            // The type and title extras are added only when non-empty; the topbar and more flags
            // are always passed.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("UrlKey", ((OpenWebviewEvent) event).url);
            if(!TextUtils.isEmpty(((OpenWebviewEvent) event).type)) {
                intent.putExtra("TypeKey", ((OpenWebviewEvent) event).type);
            }
            if(!TextUtils.isEmpty(((OpenWebviewEvent) event).title)) {
                intent.putExtra("TitleKey", ((OpenWebviewEvent) event).title);
            }
            intent.putExtra("TopbarKey", ((OpenWebviewEvent) event).needTopbar);
            intent.putExtra("MoreKey", ((OpenWebviewEvent) event).openMore);
            startActivity(intent);
        }
        else if ( event instanceof OpenTimelineTweetActivityEvent ) {

            Intent intent = new Intent();
            // An empty guid opens the tweet by note id; otherwise the guid goes into the index
            // extra.
            if(TextUtils.isEmpty(((OpenTimelineTweetActivityEvent) event).guid)) {
                intent.putExtra("noteId", ((OpenTimelineTweetActivityEvent) event).noteId);
            } else {
                intent.putExtra("index", ((OpenTimelineTweetActivityEvent) event).guid);
            }
            intent.setClass(this, TimelineTweetActivity.class);
            startActivity(intent);
        }
        else if ( event instanceof OpenAddBookActivityEvent) {
            Intent intent = new Intent();
            intent.putExtra("tabIndex", ((OpenAddBookActivityEvent) event).tabIndex);
            intent.setClass(this, AddBookActivity.class);
            startActivity(intent);
        }else if(event instanceof PersonCenterEvent){
            // Here the login state is updated with true, unlike the false used by the login
            // broadcast and the login events. Both the find badge and the message badge are
            // cleared.
            personCenterPanel.updateLoginState(true);
            clearBadge();
            personCenterPanel.clearMessageBadge();
        }//清除消息中心小红点
        else if(event instanceof ClearNotificationMessageEvent){
            if (((ClearNotificationMessageEvent)event).type != null && ((ClearNotificationMessageEvent)event).type.equals("message")) {
                personCenterPanel.clearMessageBadge();
            }
        }else if(event instanceof UnreadNotificationEvent){
            // The find tab badge is raised only in the consumer edition with a normal unread count
            // above zero. The message badge follows the message center sum and is cleared when
            // that sum is zero.
            if(JDReadApplicationLike.getInstance().getVersionStatus()==VERSION_CONSUMER&&notification.getNormalCount() > 0){
                showUnreadBadge();
            }
            if (notification != null && notification.getMessageCenterSum() > 0) {
                personCenterPanel.notifyMessageBadge();
            } else {
                personCenterPanel.clearMessageBadge();
            }

        }
        else if(event instanceof LoginSuccessEvent || event instanceof UpdateUserInfoEvent){///登录成功后的事件
            // A login prompt that is still open is dismissed and the reference dropped. On user
            // info updates, the fluent read tab reloads if it exists. Both events then run
            // requestKeplerCodeAsync.
            if(loginDialog!=null&&loginDialog.isShowing()){
                loginDialog.dismiss();
                loginDialog=null;
            }

            personCenterPanel.updateLoginState(false);
            if(event instanceof UpdateUserInfoEvent){
                if ( fluentReadFragment != null )
                    fluentReadFragment.reload();
            }
            KeplerCodeHelper.requestKeplerCodeAsync(JDReadApplicationLike.getInstance().getApplication());
        
        }else if(event instanceof GiftBagNewMessageEvent || event instanceof GiftBagClickActionEvent){//消息中心有礼包消息

        }else if(event instanceof OpenPersonCenterEvent){
            // The shelf is selected first because selectTab enables dragging only there; the
            // drawer is then opened and the message badge synced.
            selectTab(LauncherActivity.TAB_BOOK_SHELF);
            openDragLayout();

            if(notification != null && notification.getMessageCenterSum() > 0) {
                personCenterPanel.notifyMessageBadge();
            } else {
                personCenterPanel.clearMessageBadge();
            }

        }else if(event instanceof AddToShoppingCartEvent) {
            // Only the book id is filled in the detail sent to the cart. Success opens the cart
            // screen, and failure shows a network toast.
            final SimplifiedDetail bookDetail = new SimplifiedDetail();
            bookDetail.bookId = ((AddToShoppingCartEvent) event).getEbookId();
            BookCartManager.getInstance().addToCart(this.getApplicationContext(), bookDetail, new BookCartManager.BookCartAddCallback() {
                @Override
                public void onAddSuccess() {
                    Intent i = new Intent(LauncherActivity.this, BookCartActivity.class);
                    LauncherActivity.this.startActivity(i);
                }

                @Override
                public void onAddFailed() {
                    ToastUtil.showToast(LauncherActivity.this, "加入购物车失败，请检查网络状况是否正常！");
                }
            });
        }else if(event instanceof OpenBookDetailActivityEvent) {
            Intent i = new Intent(this, BookDetailActivity.class);
            i.putExtra("bookId", ((OpenBookDetailActivityEvent) event).getEbookId());
            // When the event carries an activity, that activity starts the detail screen and plays
            // the slide-in, so the animation applies to its own transition.
            if(((OpenBookDetailActivityEvent) event).getmActivity()!=null) {
                ((OpenBookDetailActivityEvent) event).getmActivity().startActivity(i);
                ((OpenBookDetailActivityEvent) event).getmActivity().overridePendingTransition(R.anim.bottom_in, 0);
            } else {
                startActivity(i);
                overridePendingTransition(R.anim.bottom_in, 0);
            }
        }else if(event instanceof TimelineBookCommentEvent) {
            Intent i = new Intent(this, TimelineBookListCommentsActivity.class);
            i.putExtra("type", ((TimelineBookCommentEvent) event).getType());
            i.putExtra("book_id", ((TimelineBookCommentEvent) event).getEbookId());
            i.putExtra("book_name", ((TimelineBookCommentEvent) event).getBookName());
            i.putExtra("book_author", ((TimelineBookCommentEvent) event).getBookAuthor());
            i.putExtra("book_cover", ((TimelineBookCommentEvent) event).getBookCover());
            startActivity(i);
        }else if(event instanceof UserHomePageEvent) {
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.putExtra(UserHomeActivity.EXTRA_JD_USER_NAME, ((UserHomePageEvent) event).getUserPin());
            startActivity(intent);
        }else if(event instanceof BookCommentListEvent) {
            Intent i = new Intent(this, BookCommentListActivity.class);
            i.putExtra("book", ((BookCommentListEvent) event).getBook());
            startActivity(i);
        }else if(event instanceof BookStoreBookListEvent) {
            Intent i = new Intent(this, BookStoreBookListActivity.class);
            i.putExtra("list_type", ((BookStoreBookListEvent) event).getType());
            i.putExtra("keys", ((BookStoreBookListEvent) event).getKeys());
            startActivity(i);
        }else if(event instanceof GuidePersonCenterEvent) {
            //如果之前已经提示过，那么不再提示
            if (SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_person_center", false) == true) {
                return;
            }
            final View guideView = findViewById(R.id.user_guide_person_center);
            // 显示view
            guideView.setVisibility(View.VISIBLE);

            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 隐藏view
                    guideView.setVisibility(View.GONE);
                    // 修改数据
                    SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_person_center", true);
                }
            });
        }
        else if(event instanceof DownloadBookEvent){
            // Each request gets its own new DownloadResponseListener.
            BookOpener.openBookById(this, ((DownloadBookEvent)event).ebookId, ((DownloadBookEvent) event).source, new DownloadResponseListener());

        }
        else if(event instanceof OpenLoginActivityEvent){
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if(event instanceof SyncBookCartEvent){
             BookCartManager.getInstance().syncCart(JDReadApplicationLike.getInstance().getApplication());
         }
        else if(event instanceof GetUnreadMessageEvent){
             GiftBagUtil.getInstance().getUnReadMessage(this.getBaseContext());
        }
        else if(event instanceof ShowGiftBagEvent) {
            // Unlike showLaunchDialogs, the gift bag flag is checked when the popup's turn comes
            // rather than when it is queued, so a bag that is gone by then shows nothing.
            enqueuePopupWindow(createPopupEntity(PopupPriority.PRIORITY_10, new IBusinessActivitiesPopupWindowToDO() {
                @Override
                public void toDoPopupWindow() {
                    if(GiftBagUtil.isHaveGiftBag) {
                        GiftBagUtil.getInstance().startGiftBagActivity();
                    }
                }
            }), PopupWindowQueue.TYPE_PRIMARY);
        }
        else if(event instanceof GetJPushAliasEvent){
            PushAliasSync.syncJpushAlias();
        }
        else if ( event instanceof BusinessActivitiesPopupWindowEvent ) {
            BusinessActivitiesPopupWindowEvent businessActivitiesPopupWindowEvent = (BusinessActivitiesPopupWindowEvent) event;
            // The entry goes into whichever queue the event names; a null entity is ignored.
            if(businessActivitiesPopupWindowEvent.getBusinessActivitiesPopupWindowEntitiy() != null)
                 enqueuePopupWindow(businessActivitiesPopupWindowEvent.getBusinessActivitiesPopupWindowEntitiy(),businessActivitiesPopupWindowEvent.getSequenceQueue());
        }
        else if( event instanceof BusinessActivitiesPopupWindowShowEvent ) {
                  BusinessActivitiesPopupWindowShowEvent businessActivitiesPopupWindowShowEvent = (BusinessActivitiesPopupWindowShowEvent) event;
                  showPopupWindowForEvent(businessActivitiesPopupWindowShowEvent);
        }
        else if (event instanceof CheckOperatingWindowEvent){
            // Reached when the store tab is shown again.
            checkOperatingWindow();
        }
        else if (event instanceof RemoveOperatingWindowEvent){
            // The event's list goes to addOperatingWindowItems, which shows each item.
            addOperatingWindowItems(((RemoveOperatingWindowEvent) event).getListBeen());
        }
        else if(event instanceof ChangeCompanyEntityEvent){
            if(companyTabLayout!=null){
                companyTabLayout.setVisibility(View.GONE);
            }
            updateCompanyNavigation();
        }
        else if(event instanceof HideChangCompanyEvent){
            if(companyTabLayout!=null){
                companyTabLayout.setVisibility(View.GONE);
            }
        }
        else if(event instanceof JDReadStopServiceEvent){
            // The stop flag is stored before StopServiceActivity starts. SINGLE_TOP keeps repeated
            // events from stacking copies while that activity is already on top.
            SharedPreferencesUtils.getInstance().putBoolean(this, SharedPreferencesConstant.JDREAD_STOP_SERVICE, true);
            startActivity(new Intent(this, StopServiceActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }

    }
    
    /**
     * 显示扫一扫送书的提示框
     */
    private void showSweepCodeDialog() {
        // Queues a priority-4 primary popup when the app was launched from a scan; the
        // verification request runs only when the popup's turn comes. The response code decides
        // the outcome. "-1", "22" and unknown codes toast the server message, "23" shows the rules
        // dialog, and "0" handles the first listed book. A missing body, an empty list or a
        // network failure shows a failure toast.
        boolean isLaunchFromSweepCode = LocalUserSettingUtils.getLauchFromSweepCodeState(this);
        if (isLaunchFromSweepCode) {
            enqueuePopupWindow(createPopupEntity(PopupPriority.PRIORITY_4, new IBusinessActivitiesPopupWindowToDO() {
                @Override
                public void toDoPopupWindow() {
                    WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getIsScanParams(),
                            new ResponseCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    final SweepCodeVerificationResponseEntity book = GsonUtils.fromJson(data, SweepCodeVerificationResponseEntity.class);
                                    if (null != book) {
                                        if (book.getCode().equals("-1")) {
                                            ToastUtil.showToast(LauncherActivity.this, book.getMsg());
                                        }else if (book.getCode().equals("0")) {
                                            // 请求成功
                                            if (book.getBookList()!=null && book.getBookList().size()>0 && book.getBookList().get(0)!=null) {
                                                long ebookId = book.getBookList().get(0).getEbookId();
                                                // A book not yet in the local database is opened
                                                // through openSweptBook and the shelf is told to
                                                // refresh; the positive button of its dialog posts
                                                // an event to read that book. A book that is already
                                                // stored gets the rules dialog instead.
                                                if(CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, "")==null) {
                                                    BookOpener.openSweptBook(LauncherActivity.this, book.getBookList().get(0), "sweep_code_give_book", new DownloadResponseListener());
                                                    EventBus.getDefault().post(new NewBookShelfUpdateDataEvent());
                                                    sweepCodeDialog = DialogManager.getCommonDialog(LauncherActivity.this, book.getTitle(), book.getMsg(), "阅读秘籍", "去逛逛", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                                dialog.dismiss();
                                                            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                                                // 去阅读该书
                                                                EventBus.getDefault().post(new SweepCodeSendBookToReadEvent(book.getBookList().get(0).getEbookId()));
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                    });
                                                    sweepCodeDialog.show();
                                                }
                                                else{
                                                    // 本地已有该书
                                                    sweepCodeDialog = DialogManager.getCommonDialog(LauncherActivity.this, book.getTitle(), book.getMsg(), "查看规则", "去逛逛", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                                dialog.dismiss();
                                                            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                                                // Opens the rules page in the web view with its own
                                                                // title.
                                                                Intent intent = new Intent(LauncherActivity.this, WebViewActivity.class);
                                                                intent.putExtra("UrlKey", URLText.url("http://reader.example/scanRule.html"));
                                                                intent.putExtra("TitleKey", "活动规则说明");
                                                                startActivity(intent);
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                    });
                                                    sweepCodeDialog.show();
                                                }
                                            } else {
                                                ToastUtil.showToast(LauncherActivity.this, "验证失败");
                                            }
                                        } else if (book.getCode().equals("22")) {
                                            ToastUtil.showToast(LauncherActivity.this, book.getMsg());
                                        } else if(book.getCode().equals("23")){
                                            sweepCodeDialog = DialogManager.getCommonDialog(LauncherActivity.this, book.getTitle(), book.getMsg(), "查看规则", "去逛逛", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                        dialog.dismiss();
                                                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        Intent intent = new Intent(LauncherActivity.this, WebViewActivity.class);
                                                        intent.putExtra("UrlKey", URLText.url("http://reader.example/scanRule.html"));
                                                        intent.putExtra("TitleKey", "活动规则说明");
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                            sweepCodeDialog.show();
                                        } else {// 其他
                                            ToastUtil.showToast(LauncherActivity.this, book.getMsg());
                                        }
                                    } else {
                                        ToastUtil.showToast(LauncherActivity.this, "验证失败");
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    ToastUtil.showToast(LauncherActivity.this, "验证失败");
                                }

                                @Override
                                public void onNeedLogin() {

                                }
                            });                }
            }), PopupWindowQueue.TYPE_PRIMARY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (TAB_BOOK_STORE == currentTab && !LocalUserSettingUtils.getLauchFromSweepCodeState(this)) {
        }
    }
    
    /**
     * The badge goes on the circle tab in the enterprise edition and on the find tab otherwise.
     * clearBadge picks the view the same way, so a badge is cleared from where it was set as long
     * as the edition has not changed in between.
     */
    public void showUnreadBadge(){
        BadgeViewManager.notifyMessage(VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus() ? tobCircleIconLayout : findIconLayout);
    }
    
    
    /**
     * The find page has read its messages: the tab's badge goes.
     */
    public void refreshUnreadBadge() {
        clearBadge();
    }

    public void clearBadge(){
        BadgeViewManager.clearMsg(VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus() ? tobCircleIconLayout : findIconLayout);
    }
    /**
     * Leaving the screen while the guide shows counts as having seen it: the guide is hidden and
     * the flag stored, so it will not come back.
     */
    @Override
	protected void onStop() {
        super.onStop();
        if (personCenterGuideView.getVisibility() == View.VISIBLE) {
            personCenterGuideView.setVisibility(View.GONE);
            // 修改数据
            SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_person_center", true);
        }
    }

    /**
     * Only request code 10001 is forwarded to the JPush platform interface, and only once that
     * interface exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && jPushPlatform != null) {
            jPushPlatform.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Sends the certificate request through the intent service, then posts itself again on
     * mainHandler after PUBLIC_BENEFIT_INTERVAL_MS, 60 * 60 * 1000 = 3,600,000 ms or one hour,
     * until onDestroy removes it. The login state is read afresh on each run.
     */
    Runnable publicBenefitCertificateTask = new Runnable() {
        @Override
        public void run() {
            //每小时请求一次公益接口
            PublicBenefitSwitchIntentServiceManage.sendPublicBenefitCertificateIntentService(1001, JDReadApplicationLike.getInstance().isLogin());
            mainHandler.postDelayed(publicBenefitCertificateTask, PUBLIC_BENEFIT_INTERVAL_MS);
        }
    };

    /**
     * 处理公益活动弹框
     */
    private void handlePublicBenefitPopup(PublicBenefitActivitiesEntity.DataBean dataBean) {
        // A user who has already received the free time never gets the dialog. Otherwise it shows
        // in three cases: logged out and not yet closed by hand; DateUtil.isDayAfter holds for the
        // server's current time against the login time, with an empty time read as 0; or simply
        // not yet closed by hand. After showPublicBenefitDialog sets the manual-close flag, only
        // the day check can show it again.
        if (dataBean == null) return;
        if (!JDReadApplicationLike.getInstance().isLogin() && !JDReadApplicationLike.getInstance().isHasManualClosePop() && !dataBean.isReceiveFreeTime()) {
            //未登录
            showPublicBenefitDialog(dataBean);
        } else if (!dataBean.isReceiveFreeTime() && DateUtil.isDayAfter(Long.parseLong(!TextUtils.isEmpty(dataBean.getCurrentTime()) ? dataBean.getCurrentTime() : "0"), JDReadApplicationLike.getInstance().getLoginTime())) {
            showPublicBenefitDialog(dataBean);
        } else if (!dataBean.isReceiveFreeTime() && !JDReadApplicationLike.getInstance().isHasManualClosePop()) {
            showPublicBenefitDialog(dataBean);
        }
    }

    /**
     * 处理公益活动页面
     */
    private void showPublicBenefitDialog(PublicBenefitActivitiesEntity.DataBean dataBean) {
        // Marks the popup as shown before opening it. The manual-close flag blocks the branches of
        // handlePublicBenefitPopup that do not use the day check, and the cache manager is told
        // the popup appeared.
        if (dataBean == null) return;
        LogUtils.eOutConsole(LauncherActivity.class.getSimpleName(), "******************toDoShowPop()");
        //记录弹框出现，跳转公益页面
        JDReadApplicationLike.getInstance().setHasManualClosePop(true);
        PublicBenefitSwitchCacheManage.setFalseAfterShowPop();
        Intent intent = new Intent(LauncherActivity.this, PublicBenefitDialogActivity.class);
        intent.putExtra("UrlKey", dataBean.getDetailUrl());
        startActivity(intent);
    }

    /**
     * 打开deeplink
     */
    private void openDeepLinkBook() {
        // A sku above zero queues a priority-5 popup through PopupEventPoster. The parser is
        // captured so the sku is read again when the popup runs. Called from both onCreate and
        // onNewIntent.
        final DeepLinkParser deepLinkParser = new DeepLinkParserImpl();
        if (deepLinkParser.getSku() > 0) {
            PopupEventPoster.postPopupEvent(PopupPriority.PRIORITY_5, new IBusinessActivitiesPopupWindowToDO() {
                @Override
                public void toDoPopupWindow() {
                    openBookDetailFromDeepLink(deepLinkParser);
                }
            });
        }

    }

    /**
     * Opens the book detail for the parsed sku with the bottom slide-in, then removes
     * DEEPLINK_EBOOK_SKU from the stored preferences.
     */
    private void openBookDetailFromDeepLink(DeepLinkParser deepLinkParser) {
        Intent i = new Intent(this, BookDetailActivity.class);
        i.putExtra("bookId", deepLinkParser.getSku());
        startActivity(i);
        if (this instanceof android.app.Activity) {
            this.overridePendingTransition(R.anim.bottom_in, 0);
        }
        SharedPreferencesUtils.getInstance().remove(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.DEEPLINK_EBOOK_SKU);
    }

    /**
     * 加入弹框队列
     */
    private void enqueuePopupWindow(BusinessActivitiesPopupWindowEntitiy businessActivitiesPopupWindowEntitiy, int sequenceQueue){
        // Routes the entry to the primary or secondary queue. Any other queue type, or a queue not
        // yet built, drops the entry without notice. Queuing alone shows nothing.
        if(popupQueue != null){
            if(sequenceQueue == PopupWindowQueue.TYPE_PRIMARY)
              popupQueue.addPrimary(businessActivitiesPopupWindowEntitiy);
            else if(sequenceQueue == PopupWindowQueue.TYPE_SECONDARY){
              popupQueue.addSecondary(businessActivitiesPopupWindowEntitiy);
            }
        }
    }

    /**
     * 生成弹框实体,并设置要做的动作
     * @param popupOrderId : 弹框顺序
     * @param iBusinessActivitiesPopupWindowToDO : 满足条件后要做的事
     * @return BusinessActivitiesPopupWindowEntitiy : 弹框实体
     */
    private BusinessActivitiesPopupWindowEntitiy createPopupEntity(int popupOrderId, IBusinessActivitiesPopupWindowToDO iBusinessActivitiesPopupWindowToDO){
        // The PopupPriority constant passed in, such as PRIORITY_7 for the login prompt or
        // PRIORITY_13 for the operating window, becomes the entry's order id; the action runs when
        // the entry is shown.
        BusinessActivitiesPopupWindowEntitiy businessActivitiesPopupWindowEntitiy = new BusinessActivitiesPopupWindowEntitiy(popupOrderId);
        businessActivitiesPopupWindowEntitiy.setIBusinessActivitiesPopupWindowToDO(iBusinessActivitiesPopupWindowToDO);
        return businessActivitiesPopupWindowEntitiy;
    }

    private void showPopupWindowForEvent(BusinessActivitiesPopupWindowShowEvent businessActivitiesPopupWindowShowEvent){
        // Each show event releases at most one entry, polled from the queue that matches the
        // event's order id. An empty queue or an unknown id does nothing. Example: two queued
        // primary entries need two primary show events.
        if(businessActivitiesPopupWindowShowEvent.getOrderId() == PopupWindowQueue.TYPE_PRIMARY) {
            if(popupQueue != null && popupQueue.getPrimaryCount() > 0){
                popupQueue.pollPrimary().showPopupWindow();
            }
        }else if(businessActivitiesPopupWindowShowEvent.getOrderId() == PopupWindowQueue.TYPE_SECONDARY){
            if(popupQueue != null && popupQueue.getSecondaryCount() > 0){
                popupQueue.pollSecondary().showPopupWindow();
            }
        }
    }

    /**
     * 拿到运营物料数据
     * @param operatingWindowRequestPresent 操作物料展示的类
     */
        private void loadOperatingWindows(final OperatingWindowView operatingWindowRequestPresent) {
        // Only a non-empty list reaches the presenter; a null or empty result shows nothing.
        if (operatingWindowRequestPresent != null) {
            OperatingWindowApi.fetchOperatingWindows(new OperatingWindowListCallback(){
                @Override
                public void onItemsLoaded(List<OperatingWindowItemBeanEntity> items) {
                    if (items != null && items.size() > 0) {
                        operatingWindowRequestPresent.showWindowList(items);
                    }
                }
            });
        }
    }

    /**
     * 检查下运营物料是否能展示.
     */
    private void checkOperatingWindow() {
        // Acts only when the presenter's current position is above zero. It then queues a
        // priority-13 secondary entry whose action dismisses the presenter.
        if (operatingWindowPresenter != null && operatingWindowPresenter.getCurrentPosition() > 0) {
            enqueuePopupWindow(createPopupEntity(PopupPriority.PRIORITY_13, new IBusinessActivitiesPopupWindowToDO() {
                @Override
                public void toDoPopupWindow() {
                    operatingWindowPresenter.dismiss();
                }
            }),PopupWindowQueue.TYPE_SECONDARY);
        }
    }

    private void addOperatingWindowItems(List<OperatingWindowItemBeanEntity> items) {
        if (items != null && items.size() > 0) {
            // Items are passed to showWindow one at a time, in list order.
            for(int i=0;i<items.size();i++) {
                operatingWindowPresenter.showWindow(items.get(i));
            }
        }
    }

}
