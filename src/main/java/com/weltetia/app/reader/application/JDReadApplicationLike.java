/*
 * Acts as the application delegate that Tinker's loader creates, and runs startup in two steps:
 * onBaseContextAttached installs MultiDex and Tinker, then onCreate publishes the static instance,
 * resets the activity list, sets up analytics, push, Kepler login, the file downloader, cache
 * stores, the Evernote session and company info, and registers a network receiver. After startup
 * it holds process-wide login, company and UI flags behind plain getters and setters. A static
 * activity list tracks open screens so the top one can be found and all can be finished on exit.
 * getInstance, mHandler and the local broadcast methods need onCreate to have run first.
 */
package com.weltetia.app.reader.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.receive.NetChangeReceive;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.application.ForegroundCallbacks;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.CommonUtil;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StoragePath;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.entity.login.LoginSuccessInfoEntity;
import com.weltetia.sdk.jdreader.common.entity.login.TobBookStoreSortEntity;
import com.weltetia.sdk.jdreader.common.hotfix.Log.MyLogImp;
import com.weltetia.sdk.jdreader.common.hotfix.util.SampleApplicationContext;
import com.weltetia.sdk.jdreader.common.hotfix.util.TinkerManager;
import com.weltetia.sdk.jdreader.common.jpush.JDPush;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.login.kepler.AppAuthorizationActivity;
import com.weltetia.sdk.jdreader.common.login.tob.CompanInfoUtils;
import com.weltetia.sdk.jdreader.common.utils.CrashHandler;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.common.utils.MZLog;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.davidashen.text.Hyphenator;
import net.davidashen.util.ErrorHandler;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

/**
 * 程序启动入口
 */
public class JDReadApplicationLike extends DefaultApplicationLike {


    public static final boolean DEBUG = false;

    // 是否启用热更新功能
    public static final byte HOTFIXCONTROL = 1;
    public static final boolean isXiaoLajiao = false;

    public static final String PREFERENCES_NAME = "MZBookPreferences";
    /**
     * 版本控制
     */
    public static final int GRAYVERSIONNO = 0;
    /**
     * Passed to TCAgent.init only when a partner ID is configured; otherwise TalkingData is
     * started without an app ID or channel.
     */
    public static final String TD_APP_ID = "YOUR_TALKINGDATA_APP_ID";
    /**
     * Set once in onCreate to System.currentTimeMillis() as decimal text, so it marks the process
     * start time in milliseconds.
     */
    public static String jds = "";
    public static boolean alreadyShowRecomment = false;
    /**
     * Filled by initCachePath during onCreate; the directory is only created when getCachePath is
     * called.
     */
    public static String cachePath = "";
    /**
     * 效果评估
     */
    public static int mVersionStatus = 0;
    //登陆开关
    public static boolean mLoginSwitchStatus = true;
    /**
     * While true, addToActivityStack and removeFormActivityStack leave the list unchanged;
     * addActivity and removeActivity ignore it.
     */
    public static boolean isExiting = false;

    private static final boolean SUPPORT_APP_LINKED_NOTEBOOKS = true;
    private static final EvernoteSession.EvernoteService EVERNOTE_SERVICE = EvernoteSession.EvernoteService.PRODUCTION;
    /**
     * Evernote的appKey
     */
    private static final String CONSUMER_KEY = "YOUR_EVERNOTE_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_EVERNOTE_CONSUMER_SECRET";

    /**
     * Kepler平台的appkey,secretKey
     */
    private static final String appKey = "YOUR_KEPLER_APP_KEY";
    private static final String keySecret = "YOUR_KEPLER_APP_SECRET";

    /**
     * Assigned at the start of onCreate and null before then.
     */
    private static JDReadApplicationLike instance = null;

    /**
     * handleMessage reads the static instance, so a message sent before onCreate would fail with a
     * NullPointerException; msg.obj must be the toast text as a String and msg.arg1 a Toast
     * duration constant.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast toast = Toast.makeText(instance.getApplication(), (String) msg.obj, msg.arg1);
            // In night mode the toast's message TextView is recolored to main_gray before the
            // toast is shown.
            if (LocalUserSettingUtils.isNight()) {
                TextView tvToast = (TextView) toast.getView().findViewById(android.R.id.message);
                tvToast.setTextColor(instance.getApplication().getResources().getColor(R.color.main_gray));
            }
            toast.show();
        }
    };

    /**
     * Ordered by insertion, so the last element counts as the top activity; onCreate replaces this
     * list with a new empty one.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    /**
     * A quarter of the heap limit in KiB, e.g. a 256 MiB maxMemory gives 262144 / 4 = 65536.
     */
    private static int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
    /**
     * 100 MiB expressed in bytes: 100 * 1024 * 1024 = 104857600.
     */
    private static int diskCacheSize = 100 * 1024 * 1024;

    private boolean isLogin = false;
    /**
     * In-memory copy of the pin that getLoginUserPin fills lazily from the "lup" preference.
     */
    private String loginUserPin = "";

    private static final String giftCacheName = "gift";
    private static final String mBookStoreCacheKey = "bookstorecache";

    private CacheStore giftCache = null;
    private boolean isNewVersionAvaiable = false;

    private boolean mTobBookStoreSwitch = true;
    private PublicBenefitActivitiesEntity.DataBean mDataBean;
    private BaseActivity currentMyActivity;
    private boolean mIsCompanyVersion = false;
    /**
     * 企业借阅设备绑定数量是否超出限制
     */
    private boolean mBindDeviceOverflow = false;
    private boolean isBigScreen;
    /**
     * 当前登陆app的时间
     */
    private long loginTime;

    /**
     * Starts as an empty bean, so getBuyBorrowStatus returns null only if null is passed to the
     * setter.
     */
    private LoginSuccessInfoEntity.AfterLoginSuccessBean.BorrowStatusBean mBuyBorrowStatus = new LoginSuccessInfoEntity.AfterLoginSuccessBean.BorrowStatusBean();
    /***
     * B端书架排序
     */
    private TobBookStoreSortEntity mTobBookStoreSortEntity = null;
    /**
     * 是否可以流式阅读
     */
    private boolean canFluentRead = false;


    private boolean myWishSwitchIsOpen = false;

    private boolean isJumpToFirstPaged = false;


    /**
     * Called by Tinker's loader; every argument is forwarded unchanged to DefaultApplicationLike.
     */
    public JDReadApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static JDReadApplicationLike getInstance() {
        return instance;
    }

    /**
     * Appends even while isExiting is true and does not check for duplicates, so the same activity
     * can appear twice.
     */
    public static void addActivity(Activity activity) {
        if (activity != null && activities != null) {
            activities.add(activity);
        }
    }

    /**
     * 获取当前栈顶activity
     */
    public static Activity getCurrentActivity() {
        // Returns the most recently added activity, or null when the list is empty or null.
        return activities != null && activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    /**
     * 获取activitystack中指定的activity
     *
     * @param className
     */
    public static Activity getActivity(Class<?> className) {
        // Scans in insertion order and returns the first activity whose runtime class equals
        // className exactly; a subclass does not match.
        if (activities != null && activities.size() > 0 && className != null) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(className)) {
                    if (className.equals(activity.getClass())) {
                        return activity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first occurrence, whatever the value of isExiting.
     */
    public static void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * 添加Activity到容器中
     */
    public static synchronized void addToActivityStack(Activity activity) {
        // Recreates the list if it is null, so adding after a reset cannot throw.
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        if (!isExiting) {
            activities.add(activity);
        }
    }

    /**
     * 移除Activity
     */
    public static synchronized void removeFormActivityStack(Activity activity) {
        if (activities != null && !isExiting) {
            activities.remove(activity);
        }
    }

    /**
     * Runs before onCreate; MultiDex must be installed first so classes in secondary dex files can
     * load, and Tinker is installed here so patched code is in place before onCreate runs.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // 多dex加载
        MultiDex.install(base);

        // Both fields get the same Application object, so helpers using either one see the real
        // application rather than this delegate.
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        // TinkerManager needs this delegate before its crash-protect, retry and install calls that
        // follow.
        TinkerManager.setTinkerApplicationLike(this);
        // fast crash protect模式初始化
        TinkerManager.initFastCrashProtect();
        //开启升级重试功能
        TinkerManager.setUpgradeRetryEnable(true);
        // 设置日志实现
        TinkerInstaller.setLogIml(new MyLogImp());
        // 安装 tinker
        TinkerManager.installTinker(this);
        // The return value of Tinker.with is not used here.
        Tinker.with(getApplication());
    }

    /**
     * A delegate is not itself an Application, so callbacks are registered on the real application
     * it wraps.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the rest of onCreate so later initializers and mHandler can reach the
        // instance through getInstance.
        instance = this;

        // Replaces the list, dropping any activities that were added before onCreate.
        activities = new ArrayList<Activity>();
        // LeakCanary.install returns the RefWatcher kept in mRefWatcher.
        mRefWatcher = LeakCanary.install(getApplication());
        jds = System.currentTimeMillis() + "";

        StoragePath.init(getApplication());
        initCachePath();
        CrashHandler.getInstance().init(getApplication());

        // Channel values come from a properties file and may be empty, which decides how
        // TalkingData is started below.
        String partnerId = CommonUtil.getPropertiesValue("partnerID");
        String subPartnerId = CommonUtil.getPropertiesValue("subPartnerID");

        // 是否开启TalkingData统计打印日志
        TCAgent.LOG_ON = true;
        // 使用TalkingData，在入口Activity中尽早调用init函数
        if (!TextUtils.isEmpty(partnerId)) {
            // Builds the channel as partner and sub-partner joined by an underscore, e.g. "p1" and
            // "s2" give "p1_s2".
            String channel = partnerId + "_" + subPartnerId;
            TCAgent.init(getApplication(), TD_APP_ID, channel);
        } else {
            TCAgent.init(getApplication());
        }
        // Uncaught exceptions are also reported to TalkingData, together with the handler set up
        // by CrashHandler above.
        TCAgent.setReportUncaughtExceptions(true);
        // 渠道号在此拼接，但未再使用
        if (!TextUtils.isEmpty(partnerId) || !TextUtils.isEmpty(subPartnerId)) {
            if (!TextUtils.isEmpty(partnerId)) {
                if (!TextUtils.isEmpty(subPartnerId)) {
                    String channelId = partnerId + "_" + subPartnerId;
                }
            } else if (!TextUtils.isEmpty(subPartnerId)) {
            }
        }

        JDPush.openPush(getApplication());

        /**
         * 效果评估
         */
        mVersionStatus = SharedPreferencesUtils.getInstance().getInt(getApplication(), SharedPreferencesConstant.APPEDITION, LauncherActivity.VERSION_CONSUMER);

        // Reads the stored login switch, defaulting to true when nothing has been saved.
        mLoginSwitchStatus = SharedPreferencesUtils.getInstance().getBoolean(getApplication(), "login_switch", true);

        LocalBroadcastManager.getInstance(getApplication());
        // The local broadcast methods below use this field, so calling them before onCreate throws
        // a NullPointerException.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());

        initKepler();

        initFileDownload();

        initImageCacheDir();
        ForegroundCallbacks.init(getApplication());

        // The book store cache made here is replaced by a new CacheStore on each getBoostoreCache
        // call.
        mBoostoreCache = CacheStore.create(getApplication(), mBookStoreCacheKey);
        giftCache = CacheStore.create(getApplication(), giftCacheName);

        // Builds the Evernote session for the production service with a Simplified Chinese locale,
        // requires authentication in a separate app, and registers it as the shared singleton.
        new EvernoteSession.Builder(getApplication())
                .setEvernoteService(EVERNOTE_SERVICE)
                .setForceAuthenticationInThirdPartyApp(true)
                .setSupportAppLinkedNotebooks(SUPPORT_APP_LINKED_NOTEBOOKS)
                .setLocale(Locale.SIMPLIFIED_CHINESE)
                .build(CONSUMER_KEY, CONSUMER_SECRET)
                .asSingleton();
        CompanInfoUtils.initCompanyInfo(getApplication());
        // Since Android 7 a receiver declared in the manifest no longer hears of network changes.
        getApplication().registerReceiver(new NetChangeReceive(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 申请开普勒初始化
     */
    private void initKepler() {
        // Initialization runs asynchronously, and both callbacks only log, so a failed Kepler init
        // does not stop startup.
        KeplerApiManager.asyncInitSdk(getApplication(), appKey, keySecret,
                new AsyncInitListener() {

                    @Override
                    public void onSuccess() {
                        MZLog.eOutConsole("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        MZLog.eOutConsole("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                });
        // setJDInwardL runs right away, without waiting for the async init above, and its return
        // value is only written to the log.
        MZLog.eOutConsole("Kepler", "Kepler setJDInwardLogin " + KeplerApiManager.setJDInwardL(AppAuthorizationActivity.class));
    }

    private void initFileDownload() {
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(getApplication());
        // Downloads go to a "commonDownloader" folder inside the app's internal files directory.
        builder.configFileDownloadDir(getApplication().getApplicationContext().getFilesDir() + File.separator + "commonDownloader");
        // Allows 5 download tasks, retries a failed download 3 times and waits at most 25000 ms,
        // or 25 seconds, to connect.
        builder.configDownloadTaskSize(5);
        builder.configRetryDownloadTimes(3);
        builder.configDebugMode(false);
        builder.configConnectTimeout(25000);
        FileDownloadConfiguration configuration = builder.build();
        // FileDownloader must be initialized with this configuration before any download is
        // started.
        FileDownloader.init(configuration);
    }

    /**
     * cachePath first holds the storage state string and is then overwritten with a directory
     * path.
     */
    private void initCachePath() {
        cachePath = Environment.getExternalStorageState();
        // With mounted external storage the root becomes the external storage directory.
        if (cachePath != null && cachePath.equals(Environment.MEDIA_MOUNTED)) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // Otherwise the path is built under the data directory, e.g. package "pkg" gives
            // "/data/data/pkg".
            cachePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator
                    + getApplication().getPackageName();
        }
        // "JDReader" is appended in both cases, e.g. "/data/data/pkg/JDReader".
        cachePath = cachePath + File.separator + "JDReader";
    }

    public String getCachePath() {
        File f = new File(cachePath);
        // The result of mkdirs is not checked, so the path is returned even if the directory could
        // not be created.
        if (!f.exists()) {
            f.mkdirs();
        }
        return cachePath;
    }

    private RefWatcher mRefWatcher;

    /**
     * Only activities that are not already finishing get finish(); the list itself is left
     * unchanged.
     */
    public void clearActivitys() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void exitApplication() {
        clearActivitys();
        // finish() calls are only queued, and the process is killed right after, so the activities
        // are not waited on.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void exitApplicationHotFix() {
        clearActivitys();
        // clear other process
        ShareTinkerInternals.killAllOtherProcess(getApplication().getApplicationContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * mVersionStatus is static, so these accessors read and change one value shared by the whole
     * process.
     */
    public int getVersionStatus() {
        return mVersionStatus;
    }

    public void setVersionStatus(int versionStatus) {
        this.mVersionStatus = versionStatus;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Looks in memory, then in the "lup" preference, then at LoginUser's pin; a pin found on
     * LoginUser is written back to "lup". Returns "" when all three are empty.
     */
    public String getLoginUserPin() {
        if (TextUtils.isEmpty(loginUserPin)) {
            loginUserPin = SharedPreferencesUtils.getInstance().getString(getApplication(), "lup", "");
            if (TextUtils.isEmpty(loginUserPin)) {
                String pin = LoginUser.getInstance().pin;
                if (!TextUtils.isEmpty(pin)) {
                    loginUserPin = pin;
                    SharedPreferencesUtils.getInstance().putString(getApplication(), "lup", pin);
                }
            }
        }
        return loginUserPin;
    }

    /**
     * Writes the value to memory and the "lup" preference as given; an empty value makes the next
     * getLoginUserPin call run its lookup again.
     */
    public void setLoginUserPin(String loginUserPin) {
        this.loginUserPin = loginUserPin;
        SharedPreferencesUtils.getInstance().putString(getApplication(), "lup", loginUserPin);
    }

    public boolean getLoginSwitchStatus() {
        return mLoginSwitchStatus;
    }

    public void setLoginSwitchStatus(boolean loginSwitchStatus) {
        this.mLoginSwitchStatus = loginSwitchStatus;
    }

    /**
     * Cached Hyphenator built on the first getHyphen call.
     */
    public Hyphenator h;

    /**
     * 返回对象用于分页断字
     */
    public Hyphenator getHyphen() {
        // On the first call this builds the Hyphenator and loads "hyphen/ushyph.tex" from assets.
        // If loading throws, this call returns null, but h is already assigned, so later calls
        // return that same object without loading again.
        Hyphenator hy = null;
        if (h != null) {
            hy = h;
        } else {
            h = new Hyphenator();
            // Every callback does nothing and isDebugged returns false, so all hyphenation
            // messages are discarded.
            h.setErrorHandler(new ErrorHandler() {

                @Override
                public void warning(String msg) {

                }

                @Override
                public void info(String msg) {
                }

                @Override
                public void error(String msg) {
                }

                @Override
                public void exception(String msg, Exception e) {
                }

                @Override
                public boolean isDebugged(String desc) {
                    return false;
                }

                @Override
                public void debug(String msg, String desc) {

                }

            });
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(getApplication().getResources().getAssets().open("hyphen/ushyph.tex"));
                h.loadTable(in);
                hy = h;
            } catch (Exception e) {

            } finally {
                // The stream is closed in finally whether or not loadTable succeeded, and close
                // errors are ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return hy;
    }

    /**
     * Derived from the stored company entity; returns false while none is set.
     */
    public boolean getIsCompanyVersion() {
        return mCompanInfoEntity != null ? mCompanInfoEntity.isCompanyVersion : false;
    }

    private CompanyInfoEntity mCompanInfoEntity = null;
    private List<CompanyInfoEntity> mCompanListEntity = null;

    public CompanyInfoEntity getCompanInfoEntity() {
        return mCompanInfoEntity;
    }

    public void setCompanInfoEntity(CompanyInfoEntity companInfoEntity) {
        this.mCompanInfoEntity = companInfoEntity;
    }

    public List<CompanyInfoEntity> getCompanListEntity() {
        return mCompanListEntity;
    }

    public void setCompanListEntity(List<CompanyInfoEntity> companListEntity) {
        this.mCompanListEntity = companListEntity;
    }

    private LocalBroadcastManager localBroadcastManager = null;

    /**
     * 发送intent信息
     *
     * @param intent
     */
    public void sendLocalBroadcastMessage(Intent intent) {
        // Needs the manager created in onCreate.
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 注册本地接收器
     *
     * @param recevier
     * @param filter
     */
    public void regeisteLocalBroadcastRecivier(BroadcastReceiver recevier, IntentFilter filter) {
        localBroadcastManager.registerReceiver(recevier, filter);
    }

    /***
     * 撤销本地广播监听
     *
     * @param recevier
     */
    public void unregeisteLoacalBroadcastRecivier(BroadcastReceiver recevier) {
        localBroadcastManager.unregisterReceiver(recevier);
    }

    public CacheStore mBoostoreCache;

    /**
     * Each call creates a new CacheStore for the book store key and replaces mBoostoreCache with
     * it.
     */
    public CacheStore getBoostoreCache() {
        this.mBoostoreCache = CacheStore.create(getApplication(), mBookStoreCacheKey);
        return mBoostoreCache;
    }

    public CacheStore getGiftCache() {
        return giftCache;
    }

    public void setGiftCache(CacheStore giftCache) {
        this.giftCache = giftCache;
    }

    public boolean getIsNewVersionAvaiable() {
        return isNewVersionAvaiable;
    }

    public void setIsNewVersionAvaiable(boolean isNewVersionAvaiable) {
        this.isNewVersionAvaiable = isNewVersionAvaiable;
    }

    public boolean getTobBookStoreSwitch() {
        return mTobBookStoreSwitch;
    }

    public void setTobBookStoreSwitch(boolean mTobBookStoreSwitch) {
        this.mTobBookStoreSwitch = mTobBookStoreSwitch;
    }

    public BaseActivity getCurrentMyActivity() {
        return currentMyActivity;
    }

    public void setCurrentMyActivity(BaseActivity currentMyActivity) {
        this.currentMyActivity = currentMyActivity;
    }

    public LoginSuccessInfoEntity.AfterLoginSuccessBean.BorrowStatusBean getBuyBorrowStatus() {
        return mBuyBorrowStatus;
    }

    public void setBuyBorrowStatus(LoginSuccessInfoEntity.AfterLoginSuccessBean.BorrowStatusBean mBuyBorrowStatus) {
        this.mBuyBorrowStatus = mBuyBorrowStatus;
    }

    /***
     * 登陆成功后，保存B 端排序
     */
    public TobBookStoreSortEntity getTobBookStoreSortEntity() {
        return mTobBookStoreSortEntity;
    }

    public void setTobBookStoreSortEntity(TobBookStoreSortEntity mTobBookStoreSortEntity) {
        this.mTobBookStoreSortEntity = mTobBookStoreSortEntity;
    }

    public void goToLoginActivity() {
        Intent intent = new Intent(getApplication(), LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    public boolean isCanFluentRead() {
        return canFluentRead;
    }

    public void setCanFluentRead(boolean canFluentRead) {
        this.canFluentRead = canFluentRead;
    }

    public boolean isMyWishSwitchIsOpen() {
        return myWishSwitchIsOpen;
    }

    public void setMyWishSwitchIsOpen(boolean myWishSwitchIsOpen) {
        this.myWishSwitchIsOpen = myWishSwitchIsOpen;
    }

    public boolean isBigScreen() {
        return isBigScreen;
    }

    public void setIsBigScreen(boolean bigScreen) {
        isBigScreen = bigScreen;
    }

    public boolean getBindDeviceOverflow() {
        return mBindDeviceOverflow;
    }

    public void setBindDeviceOverflow(boolean bindDeviceOverflow) {
        this.mBindDeviceOverflow = bindDeviceOverflow;
    }

    public String mImageCacheDir = "";

    /***
     * 初始化缓存图片地址
     */
    private void initImageCacheDir() {
        // Temporarily holds the external storage state string before it is replaced by a path.
        mImageCacheDir = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (mImageCacheDir != null && "mounted".equals(mImageCacheDir)) {
            File file = getApplication().getExternalCacheDir();
            // getExternalCacheDir can return null, and the path is only used when it is present.
            if (file != null) {
                mImageCacheDir = file.getPath();
            }
        }
        if (TextUtils.isEmpty(mImageCacheDir)) {
            // The internal cache directory is used only when the value is empty at this point.
            File file = getApplication().getCacheDir();
            if (file != null) {
                mImageCacheDir = file.getPath();
            }
        }
    }

    public String getImageCacheDir() {
        return mImageCacheDir;
    }

    /**
     * Creates an empty bean on first use, so this never returns null.
     */
    public PublicBenefitActivitiesEntity.DataBean getDataBean() {
        if (mDataBean == null) {
            mDataBean = new PublicBenefitActivitiesEntity.DataBean();
        }
        return mDataBean;
    }

    public void setDataBean(PublicBenefitActivitiesEntity.DataBean dataBean) {
        mDataBean = dataBean;
    }

    /**
     * 用户是否手动关闭过弹窗
     */
    private boolean hasManualClosePop;
    /**
     * 是否有webview被创建过
     */
    private boolean hasBeingWebView;
    /**
     * 是否正在显示弹窗
     */
    private boolean hasShowingPop;

    public boolean isHasManualClosePop() {
        return hasManualClosePop;
    }

    public void setHasManualClosePop(boolean hasManualClosePop) {
        this.hasManualClosePop = hasManualClosePop;
    }

    /**
     * 获取当前登陆app的时间
     */
    public long getLoginTime() {
        return loginTime;
    }

    /**
     * 保存当前登陆app的时间
     */
    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isHasShowingPop() {
        return hasShowingPop;
    }

    public void setHasShowingPop(boolean hasShowingPop) {
        this.hasShowingPop = hasShowingPop;
    }

    public boolean isHasBeingWebView() {
        return hasBeingWebView;
    }

    public void setHasBeingWebView(boolean hasBeingWebView) {
        this.hasBeingWebView = hasBeingWebView;
    }

    public void setJumpToFirstPaged(boolean jumpToFirstPaged) {
        isJumpToFirstPaged = jumpToFirstPaged;
    }

    public boolean isJumpToFirstPaged() {
        return isJumpToFirstPaged;
    }

    /**
     * Returns landscape only for a landscape configuration; portrait and every other orientation
     * value give portrait.
     */
    public int getCurrentScreenOrientation() {
        if (getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else if (getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }
}
