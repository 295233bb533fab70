/*
 * Runs the app's start screen: it first asks for phone-state and storage permissions, and only
 * once they are granted does startMainFlow set up networking, background imports and services,
 * then ask the splash presenter for a splash. The presenter answers through showSplash or
 * loadCachedSplash. A displayed image starts a three-second countdown, while a missing file, a
 * failed load or no network skips straight on. The timer's end, the skip button, an ad tap and
 * every skip path all go through goToLauncher, which opens LauncherActivity with the chosen tab
 * and then starts login. A book file passed in the launch intent is imported in the background by
 * ImportBookTask, which reports its outcome as a toast.
 */
package com.weltetia.app.reader.main_activity.view;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.download.BookshelfSyncThread;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.app.reader.bookshelf.localdocument.PDFImporter;
import com.weltetia.app.reader.businessactivities.sweepcode.SweepCodeHandler;
import com.weltetia.app.reader.businessactivities.sweepcode.SweepCodeHandlerImpl;
import com.weltetia.app.reader.commonbusiness.a.DeepLinkParserImpl;
import com.weltetia.app.reader.entity.SplashImage;
import com.weltetia.app.reader.giftbag.GiftBagUtil;
import com.weltetia.app.reader.main_activity.splash.SplashPresenter;
import com.weltetia.app.reader.main_activity.splash.SplashPresenterImpl;
import com.weltetia.app.reader.service.CpaService;
import com.weltetia.app.reader.utils.AdvertisementImageView;
import com.weltetia.app.reader.utils.GetPathFromUriUtil;
import com.weltetia.app.reader.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.Splash;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchManager;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.imageloader.BitmapLoadingListener;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.notification.NotificationService;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.StoragePath;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.request_util.SwitchUtils;
import com.weltetia.sdk.jdreader.common.base.utils.static_class.ImportBuildInBook;
import com.weltetia.sdk.jdreader.common.base.view.RoundProgressBar;
import com.weltetia.sdk.jdreader.common.error.collect.ErrorMsgUpThread;
import com.weltetia.sdk.jdreader.common.hotfix.service.HotfixService;
import com.weltetia.sdk.jdreader.common.hotfix.util.HotFixUtils;
import com.weltetia.sdk.jdreader.common.login.LoginHelper;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.login.UnifiedLoginHelper;
import com.weltetia.sdk.jdreader.common.login.extraTask.ExtraTaskOnLoginSuccess;
import com.weltetia.sdk.jdreader.common.permission.PermissionCallBack;
import com.weltetia.sdk.jdreader.common.permission.PermissionData;
import com.weltetia.sdk.jdreader.common.permission.PermissionHelper;
import com.weltetia.sdk.jdreader.common.transferip.DNSResolutionRequest;
import com.weltetia.sdk.jdreader.common.transferip.DNTransferIP;
import com.weltetia.sdk.jdreader.common.transferip.NetUtil;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.wlf.filedownloader.error.ErrorParametersBean;

public class MainActivity extends BaseActivity implements View.OnClickListener, SplashView {
    public static final String TAG = MainActivity.class.getSimpleName();
    private Context context;

    private FrameLayout splashFrame;

    private RelativeLayout mainLayout = null;
    private AdvertisementImageView advertisementImg = null;
    private SplashPresenter presenter;
    private float ratio = 1.5166667f;

    private TextView countDownTimeText;
    private RoundProgressBar roundProgressBar;
    private TextView wifiPrestrainText;
    private LinearLayout bottomLayout;
    private Intent launchIntent;
    private Splash splash;

    /**
     * Set when the user leaves early (skip button or ad tap) and in onDestroy, so the countdown's
     * onFinish does not open the launcher a second time.
     */
    private boolean jumpClicked = false;
    /**
     * Set by onNewIntent; the next onResume then reopens LauncherActivity with tabIndex and
     * finishes this activity.
     */
    private boolean pendingRelaunch;
    /**
     * Tab to open in LauncherActivity, read from the launch intent's TAB_INDEX extra; stays -1
     * when the extra is absent.
     */
    private int tabIndex = -1;
    private SweepCodeHandler intentHandler;
    /**
     * Request code that onActivityResult matches for the system write-settings screen.
     */
    private final int REQUEST_CODE_WRITE_SETTINGS = 113;
    private PermissionHelper permissionHelper;
    private Dialog permissionDialog;
    private String logTag = "MainActivity";
    /**
     * Passed unchanged to ExtraTaskOnLoginSuccess after a login; nothing in this class sets it.
     */
    private boolean extraTaskFlag = false;
    /**
     * True only once a splash bitmap has actually been displayed; goToLauncher forwards the splash
     * id only in that case.
     */
    private boolean splashShown = false;

    /**
     * Set when the user is sent to the app's settings page; onResume then reruns the permission
     * check once and clears it.
     */
    private boolean settingsOpened = false;
    /**
     * Bitmap currently shown in the ad view, held here so releaseSplashImage can recycle it.
     */
    private Bitmap splashBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        context = this;
        // Nothing else is set up here; startMainFlow runs only from the permission callback's
        // onSuccess.
        requestPermissions();
    }

    /**
     * 启动页权限机制
     */
    private void requestPermissions() {
        List<PermissionData> permissions = new ArrayList<>();
        permissions.add(new PermissionData(Manifest.permission.READ_PHONE_STATE, "电话权限"));
        permissions.add(new PermissionData(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间"));
        PermissionCallBack permissionCallBack = new PermissionCallBack() {
            @Override
            public void onSuccess() {
                startMainFlow();
            }

            @Override
            public void onFail(int code) {
                // Failure codes from the helper: -1 shows the explanation dialog, -2 closes the
                // start screen, -3 only records that settings were opened so onResume retries; any
                // other code is ignored.
                switch (code) {
                    case -1:
                        showPermissionDialog();
                        break;
                    case -2:
                        finish();
                        break;
                    case -3:
                        settingsOpened = true;
                        break;
                }
            }
        };
        permissionHelper = new PermissionHelper(permissions, permissionCallBack, 119);
        permissionHelper.start(this);
    }

    private void startErrorReport() {
        new ErrorMsgUpThread(getApplicationContext()).start();
    }

    /**
     * 显示对话框
     */
    private void showPermissionDialog() {
        // The dialog is built once and reused, and it is shown only while the helper has no dialog
        // of its own on screen.
        if (permissionHelper != null && !permissionHelper.dialogIsShowing()) {
            if (permissionDialog == null) {
                List<String> permissionNames = new ArrayList<>();
                permissionNames.add("手机状态");
                permissionNames.add("存储空间");
                permissionDialog = permissionHelper.getMessagePermissions(this, permissionNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Positive opens the app's settings page and marks settingsOpened, so
                            // returning to onResume starts the permission check again; negative
                            // closes the start screen.
                            case DialogInterface.BUTTON_POSITIVE:
                                permissionHelper.openSettingDetailActivity(MainActivity.this);
                                settingsOpened = true;
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                finish();
                                break;
                        }
                    }
                });
            }
            permissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // While the helper exists it receives the results, so it can call back onSuccess or
        // onFail.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On API 23 and above, sends the user to the system write-settings screen unless the
     * permission is already held, in which case the main flow starts at once; the answer comes
     * back in onActivityResult.
     */
    private void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
            } else {
                startMainFlow();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the write-settings screen, the main flow starts only if the permission is now
        // held; otherwise the helper shows a message naming the missing setting.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                    startMainFlow();
                } else {
                    List<String> permissionNames = new ArrayList<>();
                    permissionNames.add("修改系统的设置");
                    permissionHelper.showMessagePermissions(this, permissionNames);
                }
            } else {
                startMainFlow();
            }
        }
    }

    protected void startMainFlow() {
        ErrorParametersBean.getInstance().setNetType(NetUtil.getMobileNetTypeSample(this));
        // DNS transfer is on by default and is turned off only when the stored isDnsHijack flag is
        // false.
        DNTransferIP.isUseDNTransferIP = SharedPreferencesUtils.getInstance().getBoolean(this, "isDnsHijack", true);
        new DNSResolutionRequest().requestIP(getApplicationContext());
        // When the app is already running and this start came from the launcher icon, this extra
        // copy finishes at once and none of the setup below runs.
        if (!isTaskRoot()) {
            Intent mainIntent = this.getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        presenter = new SplashPresenterImpl(this);
        presenter.initChannel();
        SwitchUtils.getLoginSwitchInfos();
        intentHandler = new SweepCodeHandlerImpl(this);
        // Scan-code and view intents, then deep links, are handled before the launch intent is
        // read further.
        handleIntent();
        handleCommonIntent();
        launchIntent = getIntent();
        boolean task = true;
        if (launchIntent != null) {
            task = launchIntent.getBooleanExtra("task", true);
        }
        // Preparing the built-in books and setting plugin downloads back to paused are queued with
        // post rather than run inline.
        post(new Runnable() {
            @Override
            public void run() {
                ImportBuildInBook.prepareOnFirstLaunch(MainActivity.this.getApplicationContext());
                CommonDaoManager.getPluginConfigDaoManager().updateDownloadStatusToPause();
            }
        });

        // When the stored version name differs from the current version plus "_1", the hot-fix
        // status is reset to 0 and the new name saved, so the reset happens once per version
        // change.
        if (!HotFixUtils.getVersionName(this).equals(StatisticsReportUtil.getSoftwareVersionName() + "_1")) {
            HotFixUtils.saveHotFixStatus(this, 0);
            HotFixUtils.saveVersionName(this, StatisticsReportUtil.getSoftwareVersionName() + "_1");
        }
        if (launchIntent != null) {
            tabIndex = launchIntent.getIntExtra("TAB_INDEX", -1);
        }
        // bindViews must come before initNetwork, because loadSplash leads to showSplash, which
        // uses the views.
        bindViews();
        initNetwork();
        WebRequestHelper.init(null);

        Uri data = launchIntent.getData();
        String bookName = launchIntent.getStringExtra("BookNameKey");

        // The bookshelf sync starts only for a user with a stored pin.
        if (!TextUtils.isEmpty(LoginUser.getpin())) {
            BookshelfSyncThread bookshelfSyncThread = new BookshelfSyncThread(getApplicationContext(), LoginUser.getpin());
            bookshelfSyncThread.start();
        }
        // A file opened into the app is imported unless the start came from the scan-code flow.
        if (data != null && !LocalUserSettingUtils.getLauchFromSweepCodeState(getApplicationContext())) {
            String path = null;
            String scheme = data.getScheme();
            // For content URIs the path is read from the DATA column of the first row; any query
            // failure is only logged and leaves path null.
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = null;
                    if (Build.VERSION.SDK_INT < 14) {
                        actualimagecursor = managedQuery(data, proj, null, null, null);
                    } else {
                        CursorLoader cursorLoader = new CursorLoader(
                                this,
                                data, null, null, null, null);
                        actualimagecursor = cursorLoader.loadInBackground();
                    }
                    if (actualimagecursor != null) {
                        try {
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            path = actualimagecursor
                                    .getString(actual_image_column_index);
                        } finally {
                            actualimagecursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                path = data.getPath();

            }
            // When neither scheme branch yields a path, GetPathFromUriUtil tries to resolve one
            // from the URI.
            if (TextUtils.isEmpty(path)) {
                path = GetPathFromUriUtil.getPath(this, data);
            }
            // Files inside the app's own data directory are never imported.
            if (!TextUtils.isEmpty(path) && !isInAppDataDir(path)) {
                ImportBookTask importBookTask = new ImportBookTask(this);
                importBookTask.execute(bookName, path);
            }
        }

        startService(new Intent(this, HotfixService.class));
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test,
     * and the appended separator keeps a sibling such as dataDir + "2" from matching. With dataDir
     * /data/data/app, /data/data/app/files/a.epub gives true and /data/data/app2/a.epub gives
     * false. If canonicalisation throws, the path counts as inside, which blocks the import.
     */
    private boolean isInAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void bindViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.mMainLayout);
        advertisementImg = (AdvertisementImageView) findViewById(R.id.mAdvertisementImg);
        wifiPrestrainText = (TextView) findViewById(R.id.wifiprestrainTv);
        splashFrame = (FrameLayout) findViewById(R.id.splashFrameLayout);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
        countDownTimeText = (TextView) findViewById(R.id.count_down_time);

        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        roundProgressBar.setVisibility(View.GONE);

        // The ad image may be as wide as getWidthJust returns and up to five times that in height.
        advertisementImg.setMaxWidth((int) ScreenUtils.getWidthJust());
        advertisementImg.setMaxHeight((int) (ScreenUtils.getWidthJust() * 5.0f));

        FrameLayout jumpBar = (FrameLayout) findViewById(R.id.mJumpBtn);
        jumpBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpClicked keeps the countdown's onFinish from opening the launcher again.
                jumpClicked = true;
                goToLauncher();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(getApplicationContext());
        // Returning from the settings page reruns the permission check once.
        if (settingsOpened && null != permissionHelper) {
            permissionHelper.start(this);
            settingsOpened = false;
        }
        // A new intent arrived while this activity existed, so the launcher is reopened with the
        // current tab and this screen finishes.
        if (pendingRelaunch) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(LauncherActivity.TAB_INDEX_KEY, tabIndex);
            startActivity(intent);
            pendingRelaunch = false;
            finish();
        }

        // When the application's jump flag is set, the launcher opens straight away; onDestroy
        // clears the flag.
        if (JDReadApplicationLike.getInstance().isJumpToFirstPaged()) {
            goToLauncher();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    private void initNetwork() {
        WebRequestHelper.initWithTimeout(1);
        // loadSplash answers through showSplash or loadCachedSplash.
        presenter.loadSplash();
    }

    /**
     * Clears the view before recycling, so the view never draws a recycled bitmap; because
     * splashBitmap is nulled after recycling, repeated calls do nothing more.
     */
    public void releaseSplashImage() {
        if (advertisementImg != null) {
            advertisementImg.setImageBitmap(null);
        }
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
    }

    @Override
    public void showSplash(final Splash splashData) {
        // Presenter callbacks may arrive off the UI thread, so all view work is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null splash falls back to the cached one; loadCachedSplash calls back here
                // only with a non-null splash, so this cannot loop.
                if (splashData == null) {
                    loadCachedSplash();
                } else {
                    MainActivity.this.splash = splashData;

                    // The file name depends on edition and id: id 42 gives splash_42.png in the
                    // image directory, or splash_company_42.png for the enterprise edition.
                    String splashName = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE
                            ? "splash_company_" + splashData.getId() : "splash_" + splashData.getId();
                    Application application = JDReadApplicationLike.getInstance().getApplication();
                    // Records whether the image was preloaded over Wi-Fi, which only decides
                    // whether the preload note is shown.
                    final boolean is_prestrain = SharedPreferencesUtils.getInstance().getBoolean(application, "is_wifi_down_splash", false);
                    String imageDir = StoragePath.getImageDir(application).getAbsolutePath();
                    String urlPath = imageDir + File.separator + splashName + ".png";
                    final File file = new File(urlPath);
                    if (file != null) {
                        // Only an image already stored on disk is shown; nothing is downloaded
                        // here, and a missing file goes straight to the launcher.
                        if (!file.exists()) {
                            skipSplash();
                        } else {
                            // Even with the file stored, the splash is shown only while a network
                            // connection is present.
                            if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                                ImageLoader.loadBitmap(MainActivity.this, new File(urlPath), new BitmapLoadingListener() {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        if (bitmap != null) {
                                            // The previous bitmap is released before the new one
                                            // is kept, so at most one is held.
                                            releaseSplashImage();
                                            splashBitmap = bitmap;
                                            advertisementImg.setImageBitmap(splashBitmap);
                                            splashShown = true;


                                            if (is_prestrain) {
                                                wifiPrestrainText.setVisibility(View.VISIBLE);
                                                wifiPrestrainText.setText("已WIFI预加载");
                                            } else {
                                                wifiPrestrainText.setVisibility(View.INVISIBLE);
                                            }
                                            // The countdown and the click listener start only
                                            // after a successful load, so a failed image never
                                            // makes the user wait three seconds.
                                            startCountdown();
                                            advertisementImg.setOnClickListener(MainActivity.this);
                                        } else {
                                            skipSplash();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        skipSplash();
                                    }
                                });
                            } else {
                                skipSplash();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Frees any splash bitmap and moves on to the launcher at once.
     */
    public void skipSplash() {
        releaseSplashImage();
        advertisementImg.setImageBitmap(splashBitmap = null);
        goToLauncher();
    }

    @Override
    public void loadCachedSplash() {
        releaseSplashImage();
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        // Reads the last splash id stored for the current edition; -1 means none was stored, so
        // the launcher opens at once.
        long picId = sharedPreferencesUtils.getLong(this.getApplicationContext(),
                JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE ? "splash_picid_enterprise" : "splash_picid_person");

        if (picId != -1) {
            // A found record goes back through showSplash, which then looks for its image file; a
            // missing record skips.
            Splash splash = CommonDaoManager.getSplashDaoManager().queryById(picId, Splash.class);
            if (splash != null) {
                showSplash(splash);
            } else {
                skipSplash();
            }
        } else {
            skipSplash();
        }
    }

    /**
     * Ticks every 30 ms for 3000 ms. Progress is the elapsed time, e.g. 1200 ms left gives 1800,
     * and the label shows the seconds left rounded up: 2500 ms left shows 3S, 1500 shows 2S, 400
     * shows 1S.
     */
    private void startCountdown() {
        roundProgressBar.setVisibility(View.VISIBLE);
        roundProgressBar.setProgress(0);
        CountDownTimer timer = new CountDownTimer(3000, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                roundProgressBar.setProgress((int) (3000 - millisUntilFinished));
                if (millisUntilFinished > 2000) {
                    countDownTimeText.setText("3S");
                } else if (millisUntilFinished > 1000) {
                    countDownTimeText.setText("2S");
                } else {
                    countDownTimeText.setText("1S");
                }
            }

            @Override
            public void onFinish() {
                roundProgressBar.setProgress(3000);
                // If the user already left by the skip button or the ad, or the activity was
                // destroyed, the launcher is not opened again.
                if (!jumpClicked) {
                    goToLauncher();
                }
            }
        };
        timer.start();
    }

    /**
     * An intent carrying a "key" extra skips login entirely. With the login switch on, unified
     * auto-login is used, and a guest (auto-login fails) gets the public-benefit switch. Otherwise
     * the saved account is used when auto-login and the credentials are stored; failing that, only
     * the public-benefit switch is requested.
     */
    private void handleLogin() {
        boolean isLogin = JDReadApplicationLike.getInstance().getLoginSwitchStatus();
        String key = null;
        if (getIntent() != null) {
            key = getIntent().getStringExtra("key");
        }
        if (!TextUtils.isEmpty(key)) {
            return;
        }
        if (isLogin) {
            autoLogin();
        } else {
            if (LoginUser.isAutoLogin() && !TextUtils.isEmpty(LoginUser.getUserName())
                    && !TextUtils.isEmpty(LoginUser.getpsw())) {
                //自己登录
                loginWithAccount(LoginUser.getUserName(), LoginUser.getpsw());
            } else {
                PublicBenefitSwitchManager.requestPublicBnefitSwitch();
            }
        }
    }

    /**
     * Opens LauncherActivity with CLEAR_TOP and the selected tab, and only then starts login, so
     * login work runs after the launcher has been requested.
     */
    private void goToLauncher() {
        boolean isLogin = JDReadApplicationLike.getInstance().getLoginSwitchStatus();
        String key = null;
        if (getIntent() != null) {
            key = getIntent().getStringExtra("key");
        }
        startService(new Intent(MainActivity.this, CpaService.class));
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LauncherActivity.TAB_INDEX_KEY, tabIndex);
        // The splash id is sent only when a splash image was actually displayed.
        if (splash != null && splashShown) {
            intent.putExtra("splashId", splash.getId().longValue());
        }
        startActivity(intent);

        handleLogin();
    }

    /**
     * A failed login is ignored; on success the shared post-login work in onLoginSuccess2 runs.
     */
    public void loginWithAccount(String account, String psw) {
        LoginHelper.doLogin(getApplicationContext(), account, psw, null, true, new LoginHelper.LoginListener() {
            @Override
            public void onLoginSuccess() {
                onLoginSuccess2();
            }

            @Override
            public void onLoginFail(String errMsg) {

            }
        }, false);
    }

    /**
     * Unified auto-login, whose success also leads to onLoginSuccess2.
     */
    public void autoLogin() {
        UnifiedLoginHelper.autoLogin(getApplicationContext(), new UnifiedLoginHelper.SyncLoginInfoListener() {
            @Override
            public void onSuccess() {
                onLoginSuccess2();
            }

            @Override
            public void onFailure(String errCode, String msg) {
                // The start goes on as a guest's.
                PublicBenefitSwitchManager.requestPublicBnefitSwitch();
            }
        });
    }

    /**
     * Shared by loginWithAccount and autoLogin, so work that must follow every successful login
     * belongs here; the error-report upload starts only after a login.
     */
    private void onLoginSuccess2() {
        LoginHelper.CheckBind(this, null);
        ExtraTaskOnLoginSuccess extraTaskOnLoginSuccess = new ExtraTaskOnLoginSuccess(getApplicationContext(), getIntent(), extraTaskFlag, 0);
        extraTaskOnLoginSuccess.execute();

        startService(new Intent(MainActivity.this, NotificationService.class));
        SwitchUtils.getBuyBorrowStatus(this);
        GiftBagUtil.getInstance().getUnReadMessage(getApplicationContext());

        startErrorReport();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mAdvertisementImg:
                // An ad tap leaves early only when the splash's stored JSON parses with version
                // type 1 and an ad type other than 5; any other tap is ignored and the countdown
                // goes on.
                if (splash != null) {
                    SplashImage.ScreenPicsBean splashImage = GsonUtils.fromJson(splash.getJsonString(), SplashImage.ScreenPicsBean.class);
                    if (null != splashImage) {
                        if (splashImage.getVersionType() == 1) {
                            if (splashImage.getAdType() != 5) {
                                jumpClicked = true;
                                goToLauncher();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Setting jumpClicked keeps a countdown still running from opening the launcher after this
        // screen is gone.
        JDReadApplicationLike.getInstance().setJumpToFirstPaged(false);
        jumpClicked = true;
        super.onDestroy();
        releaseSplashImage();
    }

    /**
     * The clipboard is checked only when the start did not come from a scan code.
     */
    private void handleIntent() {
        if (intentHandler != null) {
            intentHandler.handleViewIntent(getIntent());
            if (!intentHandler.isLaunchFromSweepCode()) {
                intentHandler.handleClipboardText();
            }
        }
    }

    private void handleCommonIntent() {
        DeepLinkParserImpl deepLinkParserImpl = new DeepLinkParserImpl();
        deepLinkParserImpl.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MZLog.e(logTag, "onNewIntent()");
        // setIntent makes later getIntent calls, in handleIntent and at login, see the new intent;
        // the relaunch itself waits for onResume through pendingRelaunch.
        setIntent(intent);
        handleIntent();
        pendingRelaunch = true;
        super.onNewIntent(intent);
    }

    /**
     * Imports one book file off the UI thread behind a progress dialog. doInBackground returns 0
     * when the book was added, 1 on failure and 2 when it is already on the shelf; PDFImporter and
     * EpubImporter results are passed through as they are, and onPostExecute shows a toast only
     * for 0, 1 and 2.
     */
    public class ImportBookTask extends AsyncTask<String, Integer, Integer> {
        private final ProgressDialog progressDialog;
        private Context context;
        /**
         * Counts finished attempts; publishProgress hands it to the dialog and the success toast
         * shows it.
         */
        private final AtomicInteger importedCount = new AtomicInteger();

        public ImportBookTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            Resources res = JDReadApplicationLike.getInstance().getApplication().getResources();
            progressDialog.setTitle(R.string.importBookTitle);
            progressDialog.setMessage(res.getString(R.string.importBookMsg));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(true);
            // Cancelling the dialog calls cancel(false), which lets the running import finish but
            // skips onPostExecute.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(false);
                }
            });
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The book name and the path arrive in the order startMainFlow passes them to execute.
            String bookName = params[0];
            String path = params[1];
            File uploadFile = null;
            try {
                File file = new File(path);
                String name = "";
                if (TextUtils.isEmpty(bookName)) {
                    name = file.getName();
                }
                // Cache copy named after the file, deleted in finally whatever the outcome.
                uploadFile = new File(context.getExternalCacheDir(), file.getName());
                if (FileUtils.isPDF(file.getName())) {
                    return PDFImporter.importBook(file.getName(), file, (MainActivity) context);
                }

                // A document id other than -1 means the EPUB is already known; it is then either
                // reported as on the shelf (2) or added to the user's shelf (0).
                long bookId = EpubImporter.isInBookCase(file, uploadFile);

                if (bookId != -1) {
                    Long id = CommonDaoManager.getBookShelfDaoManage().getBookShelfforDocumentId(LoginUser.getpin(), bookId).getId();
                    if (id != null) {
                        return 2;
                    } else {
                        CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(bookId, System.currentTimeMillis(), 1, LoginUser.getpin());
                        return 0;
                    }
                } else {
                    return EpubImporter.importBook(file.getName(), file, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            } finally {
                // finally runs on every path, so the cache copy is removed and progress published
                // even after an exception or an early return, without changing the returned value.
                deleteRecursively(uploadFile);
                publishProgress(importedCount.incrementAndGet());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Any exception from dismiss is only logged, so the result toast is still shown.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == 0) {
                ToastUtil.showToast(context, JDReadApplicationLike.getInstance().getApplication().getString(R.string.importBookNumber, importedCount.get()));
            } else if (result == 2) {
                ToastUtil.showToast(context, JDReadApplicationLike.getInstance().getApplication().getString(R.string.file_has_exist));
            } else if (result == 1) {
                ToastUtil.showToast(context, JDReadApplicationLike.getInstance().getApplication().getString(R.string.importBookFail));
            }
        }

        /**
         * Deletes children depth first and then the file or directory itself; null returns at
         * once, and a plain file has no listing, so only the file is deleted.
         */
        private void deleteRecursively(File file) {
            if (file == null) {
                return;
            }
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteRecursively(f);
                    } else {
                        f.delete();
                    }
                }
            }
            file.delete();
        }
    }

}
