/*
 * Drives the personal settings screen. It reads per-user preferences and app-wide login and borrow
 * state to paint toggles and labels, routes taps to sub-screens, web pages or toggle logic, and
 * keeps a statistics page session open from resume to pause. Push and bookshelf-mode preference
 * keys are the base key plus the logged-in pin, or the bare key when there is no pin, so each
 * account keeps its own values. Cache size is computed on a worker thread and returned through a
 * weak-referencing Handler, which also starts that computation. Login changes arrive through
 * EventBus and the login SDK callback, and the borrow toggle round-trips through a presenter that
 * calls back into the ISettingsView methods.
 */
package com.weltetia.app.reader.personcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.presenter.BorrowStatusListener;
import com.weltetia.app.reader.personcenter.presenter.BorrowStatusPresenter;
import com.weltetia.app.reader.personcenter.setting.BookStoreCacheManager;
import com.weltetia.app.reader.personcenter.setting.DataCleanManager;
import com.weltetia.app.reader.personcenter.setting.FeedBackActivity;
import com.weltetia.app.reader.personcenter.setting.SelectSaveDirActivity;
import com.weltetia.app.reader.personcenter.view.ISettingsView;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SdCardUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.base.utils.storage.StorageUtilsManage;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.login.LoginSuccessInfoEntity;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginHelper;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.BadgeViewManager;

import java.lang.ref.WeakReference;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so that one onClick switch serves every row. Implements
 * ISettingsView so the borrow presenter can report back through updateBorrowBooksStatusSuccess and
 * updateBorrowBooksStatusFailed.
 */
public class PersonSettingActivity extends BaseActivityWithTopBar implements View.OnClickListener, ISettingsView {
    private ImageButton pushButton;
    private ImageButton borrowButton;
    private RelativeLayout rlBookModel;
    private RelativeLayout rlSaveDir;
    private RelativeLayout rlUnbind;
    private RelativeLayout rlClearCache;
    private RelativeLayout rlUserHelp;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlAboutJd;
    private TextView bookModelText;
    private TextView exitText;
    private TextView cacheSizeText;
    private TextView versionText;
    private TextView saveDirText;
    /**
     * Set once in initViews. It decides whether the save-dir text is enabled and whether the
     * save-dir row gets a click listener at all.
     */
    private boolean hasSdCard = false;
    private String versionName;
    /**
     * pushEnabled mirrors the stored push preference for the current pin; refreshSwitches reloads
     * it and togglePush flips it.
     */
    private boolean pushEnabled, isLoading;
    private WJLoginHelper wjLoginHelper;
    /**
     * Replaced by a new BorrowStatusPresenter on every refreshSwitches call, so toggleBorrow
     * always uses the instance created at the latest resume.
     */
    private BorrowStatusListener borrowPresenter;
    /**
     * Together with onResume and refreshSwitches this gives one cache calculation per resume. On
     * the first resume it is false, so refreshSwitches sends MSG_CALC_CACHE and onResume then sets
     * it true. On later resumes refreshSwitches skips the send and onResume sends instead.
     */
    private boolean firstResume = false;//第一次onResume之后为true

    /**
     * Built during activity construction on the main thread, so its messages are handled there,
     * which lets MSG_CACHE_SIZE_RESULT update views.
     */
    private final SettingsHandler handler = new SettingsHandler(this);
    /**
     * MSG_CALC_CACHE makes the handler start the worker thread; MSG_CACHE_SIZE_RESULT carries the
     * formatted size string back in msg.obj.
     */
    private static final int MSG_CALC_CACHE = 1001;
    private static final int MSG_CACHE_SIZE_RESULT = 1002;

    /**
     * Set once the user confirms clearing. From then on calculateCacheSize does nothing, so a
     * later resume of this instance cannot display a size again.
     */
    private boolean cacheCleared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        // initViews must run before bindListeners, because bindListeners reads hasSdCard, which
        // initViews sets.
        initViews();
        bindListeners();
        showVersionName();
        // The isRegistered check avoids registering the same subscriber twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels and toggles are re-read on each resume, because screens opened from here, such as
        // BookShelfModelActivity or login, can change the stored values while this one is paused.
        updateBookModelText();
        refreshSwitches();
        if (firstResume) {
            handler.sendEmptyMessage(MSG_CALC_CACHE);
        } else {
            firstResume = !firstResume;
        }

        // Enterprise builds report under the tob statistics ids and all others under toc. onPause
        // applies the same test, so the page ended is the page started here.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onPageStart(PersonSettingActivity.this, R.string.sta_tob_pernsoncenter_settings);
        } else {
            AppStatisticsManager.onPageStart(PersonSettingActivity.this, R.string.sta_toc_pernsoncenter_settings);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onPageEnd(PersonSettingActivity.this, R.string.sta_tob_pernsoncenter_settings);
        } else {
            AppStatisticsManager.onPageEnd(PersonSettingActivity.this, R.string.sta_toc_pernsoncenter_settings);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching an activity that is
        // tearing down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the bookshelf mode for the current user, defaulting to 1. Example: with pin P the key
     * is "bookshelfDisplayModel" followed by P. A stored 2 shows "空间"; 1, the default or any other
     * value shows "经典".
     */
    private void updateBookModelText() {
        String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        int bookshelfDisplayModel;
        if (TextUtils.isEmpty(userPin)) {
            bookshelfDisplayModel = SharedPreferencesUtils.getInstance().getInt(JDReadApplicationLike.getInstance().getApplication(),
                    "bookshelfDisplayModel",
                    1);
        } else {
            bookshelfDisplayModel = SharedPreferencesUtils.getInstance().getInt(JDReadApplicationLike.getInstance().getApplication(),
                    "bookshelfDisplayModel" + userPin,
                    1);
        }
        switch (bookshelfDisplayModel) {
            case 2:
                bookModelText.setText("空间");
                break;
            default:
                bookModelText.setText("经典");
                break;
        }
    }

    private void showVersionName() {
        // If the package lookup throws, the exception is only printed and the version text keeps
        // whatever the layout set.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("云书阅读 V" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints the push and borrow toggles from stored state and badges the about row. Push
     * defaults to on when nothing is stored for the pin. Each toggle shows off, on_blue for
     * enterprise builds, or on otherwise.
     */
    private void refreshSwitches() {
        borrowPresenter = new BorrowStatusPresenter(this, this);
        String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        if (TextUtils.isEmpty(loginUserPin)) {
            pushEnabled = SharedPreferencesUtils.getInstance().getBoolean(this, "isPushMessage", true);
        } else {
            pushEnabled = SharedPreferencesUtils.getInstance().getBoolean(this, "isPushMessage" + loginUserPin, true);
        }
        if (!pushEnabled) {
            pushButton.setBackgroundResource(R.mipmap.off);
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                pushButton.setBackgroundResource(R.mipmap.on_blue);
            } else {
                pushButton.setBackgroundResource(R.mipmap.on);
            }
        }
        LoginSuccessInfoEntity.AfterLoginSuccessBean.BorrowStatusBean borrowStatus = JDReadApplicationLike.getInstance().getBuyBorrowStatus();
        // Off only when a status object exists and its value is 0; a null status shows the toggle
        // as on.
        if (borrowStatus != null && borrowStatus.getUserBorrowStatus() == 0) {
            borrowButton.setBackgroundResource(R.mipmap.off);
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                borrowButton.setBackgroundResource(R.mipmap.on_blue);
            } else {
                borrowButton.setBackgroundResource(R.mipmap.on);
            }
        }
        // True only on the first resume; see firstResume for how the cache calculation is shared
        // with onResume.
        if (!firstResume) {
            handler.sendEmptyMessage(MSG_CALC_CACHE);
        }

        // When the application reports a newer version, BadgeViewManager decorates the about
        // label.
        if (JDReadApplicationLike.getInstance().getIsNewVersionAvaiable()) {
            View aboutJdReadText = findViewById(R.id.about_jdread_text);
            BadgeViewManager.notifyMessage(aboutJdReadText);
        }
    }

    //在子线程中计算缓存大小，结果通过handler回传
    private void calculateCacheSize() {
        // Once the cache was cleared in this instance, no thread starts and the hidden size text
        // stays hidden.
        if (!cacheCleared) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Runs off the main thread because measuring cache directories reads the
                        // disk; the string goes back through the handler rather than touching
                        // cacheSizeText from here.
                        String totalCacheSize = DataCleanManager.getTotalCacheSize(PersonSettingActivity.this);
                        Message message = Message.obtain();
                        message.what = MSG_CACHE_SIZE_RESULT;
                        message.obj = totalCacheSize;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private void initViews() {
        pushButton = (ImageButton) findViewById(R.id.ib_push);
        borrowButton = (ImageButton) findViewById(R.id.ib_borrow);
        rlBookModel = (RelativeLayout) findViewById(R.id.rl_book_model);
        rlSaveDir = (RelativeLayout) findViewById(R.id.rl_save_dir);
        rlUnbind = (RelativeLayout) findViewById(R.id.rl_unbind);
        rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rlUserHelp = (RelativeLayout) findViewById(R.id.rl_user_help);
        rlFeedback = (RelativeLayout) findViewById(R.id.rl_yijian_fankui);
        rlAboutJd = (RelativeLayout) findViewById(R.id.rl_about_jd);

        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        bookModelText = (TextView) findViewById(R.id.tv_model);
        exitText = (TextView) findViewById(R.id.tv_exit);
        LoginUser.getInstance();
        // The label follows the static sLoginState: 0 offers login, any other value offers logout.
        // The tv_exit click branch logs out only when the value is exactly 1.
        if (LoginUser.sLoginState == 0) {
            exitText.setText("登录");
        } else {
            exitText.setText("退出当前账号");
        }

        JDThemeStyleUtils.checkTextViewStyle(exitText);

        versionText = (TextView) findViewById(R.id.tv_verson);
        saveDirText = (TextView) findViewById(R.id.tv_save_dir);
        // Above API 19 the storage manager checks for an SD card; on 19 and below SdCardUtils
        // checks for a second mounted card.
        if (Build.VERSION.SDK_INT > 19) {
            hasSdCard = StorageUtilsManage.getInstance().isExistSDCard(this);
        } else {
            hasSdCard = SdCardUtils.isSecondSDcardMounted();
        }

        if (hasSdCard) {
            saveDirText.setEnabled(true);
        } else {
            saveDirText.setEnabled(false);
        }
        getTopBarView().setTitle("设置");
    }

    private void bindListeners() {
        pushButton.setOnClickListener(this);
        borrowButton.setOnClickListener(this);
        rlBookModel.setOnClickListener(this);

        // Without an SD card the row gets no listener, so its taps never reach the rl_save_dir
        // case in onClick.
        if (hasSdCard) {
            rlSaveDir.setOnClickListener(this);
        }

        rlUnbind.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlUserHelp.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlAboutJd.setOnClickListener(this);
        exitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every case except book model and tv_exit first logs a statistics event, choosing tob or
        // toc ids by version status, and then acts.
        switch (view.getId()) {
            case R.id.rl_book_model:
                startActivity(new Intent(PersonSettingActivity.this, BookShelfModelActivity.class));
                break;
            case R.id.ib_push:
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_message);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_message);
                }
                togglePush();
                break;
            case R.id.ib_borrow:
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_switch_borrow);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_switch_borrow);
                }
                toggleBorrow();
                break;
            case R.id.rl_save_dir:
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_savedir);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_savedir);
                }
                startActivity(new Intent(PersonSettingActivity.this, SelectSaveDirActivity.class));
                break;
            case R.id.rl_unbind:
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_unbind);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_unbind);
                }
                unbindAccount();
                break;
            case R.id.rl_clear_cache:
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_clearcache);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_clearcache);
                }
                showClearCacheDialog();
                break;
            case R.id.rl_user_help:
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_help);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_help);
                }
                // Opens the help page in WebViewActivity using the same UrlKey and TopbarKey
                // extras that unbindAccount passes.
                Intent intent = new Intent(PersonSettingActivity.this, WebViewActivity.class);
                intent.putExtra("UrlKey", URLText.url("http://m.reader.example/androidUse/district.html"));
                intent.putExtra("TopbarKey", true);
                startActivity(intent);
                break;
            case R.id.rl_yijian_fankui:
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_feedback);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_feedback);
                }
                // If either guard returns true the click ends here, so the feedback screen opens
                // only after both checks pass.
                if (LoginGuard.checkNetwork(PersonSettingActivity.this))
                    return;
                if (LoginGuard.checkLogin(PersonSettingActivity.this))
                    return;
                Intent intent2 = new Intent(PersonSettingActivity.this, FeedBackActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP means that if a FeedBackActivity is already in the task,
                // the activities above it are cleared instead of a second copy being stacked.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;
            case R.id.rl_about_jd:
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_aboutjdreader);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_aboutjdreader);
                }
                startActivity(new Intent(PersonSettingActivity.this, AboutJDActivity.class));
                break;
            case R.id.tv_exit:
                // The network check comes before the statistics event, so an offline tap records
                // nothing, logs nothing out and opens no login screen.
                if (!NetWorkUtils.isNetworkConnected(this)) {
                    ToastUtil.showToast(this, getString(R.string.error_no_network));
                    return;
                }

                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_tob_event_pernsoncenter_settings_logout);
                } else {
                    AppStatisticsManager.onEvent(PersonSettingActivity.this, R.string.sta_toc_event_pernsoncenter_settings_logout);
                }

                JDReadApplicationLike.getInstance().setHasManualClosePop(false);
                LoginUser.getInstance();
                if (LoginUser.sLoginState == 1) {//当前若登录，则点击后执行退出逻辑
                    exitLogin();
                } else {
                    openLoginActivity();
                }
                break;
        }
    }

    /**
     * Flips push from the cached pushEnabled, not from storage. When on, it shows off and stops
     * JPush; when off, it shows the build's on icon and resumes JPush. The new value is saved
     * under the same pin-specific key that refreshSwitches reads.
     */
    private void togglePush() {
        if (pushEnabled) {
            pushButton.setBackgroundResource(R.mipmap.off);
            JPushInterface.stopPush(this);
        } else {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                pushButton.setBackgroundResource(R.mipmap.on_blue);
            } else {
                pushButton.setBackgroundResource(R.mipmap.on);
            }
            JPushInterface.resumePush(this);
        }
        pushEnabled = !pushEnabled;
        String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        if (TextUtils.isEmpty(loginUserPin)) {
            SharedPreferencesUtils.getInstance().putBoolean(this, "isPushMessage", pushEnabled);
        } else {
            SharedPreferencesUtils.getInstance().putBoolean(this, "isPushMessage" + loginUserPin, pushEnabled);
        }
    }

    /**
     * Offline shows a toast, and logged out opens LoginActivity. Otherwise the presenter is asked
     * for the opposite of the stored status; example: stored 0 requests 1, and a successful "1"
     * reply repaints the toggle as on and stores 1. A null status sends nothing.
     */
    private void toggleBorrow() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.error_no_network));
            return;
        }

        if (!JDReadApplicationLike.getInstance().isLogin()) {
            //未登录
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        LoginSuccessInfoEntity.AfterLoginSuccessBean.BorrowStatusBean borrowStatus = JDReadApplicationLike.getInstance().getBuyBorrowStatus();
        if (borrowStatus != null) {
            borrowPresenter.updateBorrowBooksStatus(borrowStatus.getUserBorrowStatus() == 0 ? 1 : 0);
        }
    }

    private void unbindAccount() {
        // A logged-in user gets the unbinding web page, started for result with request code 1,
        // which onActivityResult matches. Everyone else goes to the application's login entry.
        if (JDReadApplicationLike.getInstance().isLogin()) {

            Intent intent = new Intent(PersonSettingActivity.this, WebViewActivity.class);
            intent.putExtra("UrlKey", URLText.url("http://m.reader.example/unbundling.html"));
            intent.putExtra("TopbarKey", true);
            intent.putExtra("TitleKey", getString(R.string.out_bind));
            startActivityForResult(intent, 1);

        } else {
            JDReadApplicationLike.getInstance().goToLoginActivity();
        }
    }


    private void exitLogin() {
        // Logout goes through the login SDK. Local state is cleared only in onSuccess, followed by
        // the login screen; errors and failures just toast the SDK's message and leave local login
        // state unchanged.
        wjLoginHelper = ClientUtils.getWJLoginHelper();
        wjLoginHelper.exitLogin(new OnCommonCallback() {
            @Override
            public void onSuccess() {

                onLogoutSuccess();
                openLoginActivity();
            }

            @Override
            public void onError(String argErrInfo) {
                ToastUtil.showToast(PersonSettingActivity.this, argErrInfo);
            }

            @Override
            public void onFail(FailResult failResult) {
                ToastUtil.showToast(PersonSettingActivity.this, failResult.getMessage());
            }
        });
    }

    private void onLogoutSuccess() {
        // Clears LoginUser and the application's login flag and pin, so later preference lookups
        // fall back to the bare keys. It then resets the exit label and posts PersonCenterEvent
        // for other subscribers.
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin(null);
        exitText.setText("登录");
        JDThemeStyleUtils.checkTextViewStyle(exitText);
        EventBus.getDefault().post(new PersonCenterEvent());
    }

    private void openLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Static, holding only a weak reference, so messages waiting in the queue do not keep a
     * finished activity reachable; once the activity is collected, messages are dropped.
     */
    private static class SettingsHandler extends Handler {
        private final WeakReference<PersonSettingActivity> activityRef;

        public SettingsHandler(PersonSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonSettingActivity activity = activityRef.get();
            if (activity == null)
                return;
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CALC_CACHE:
                    if (activity != null) {
                        activity.calculateCacheSize();
                    }
                    break;
                case MSG_CACHE_SIZE_RESULT:
                    if (activity != null && activity.cacheSizeText != null) {
                        String cacheSize = (String) msg.obj;
                        // A result of exactly "0K" hides the size label; any other string is shown
                        // as returned.
                        if (cacheSize.equals("0K")) {
                            activity.cacheSizeText.setVisibility(View.INVISIBLE);
                        } else {
                            activity.cacheSizeText.setText(cacheSize);
                        }
                    }
                    break;
            }
        }
    }

    private void showClearCacheDialog() {
        // The listener acts only on the positive button; every button press ends in dismiss.
        DialogManager.showCommonDialog(this, "提示", "您确定清空缓存吗？",
                "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Clears the application's in-memory bookstore cache, then
                                // BookStoreCacheManager's data, then the on-disk caches through
                                // DataCleanManager, all on the main thread.
                                JDReadApplicationLike instance = JDReadApplicationLike.getInstance();
                                if (instance != null) {
                                    instance.getBoostoreCache().clear();
                                }

                                BookStoreCacheManager.getInstance().clearData();

                                DataCleanManager.clearAllCache(JDReadApplicationLike.getInstance().getApplication());
                                ToastUtil.showToast(PersonSettingActivity.this, "清除缓存成功");

                                // Setting cacheCleared blocks any later calculation from showing
                                // the size label again for this instance.
                                cacheCleared = true;
                                cacheSizeText.setVisibility(View.INVISIBLE);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Only LoginSuccessEvent is handled, switching the exit label to logout whether the login
     * started here or elsewhere.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent instanceof LoginSuccessEvent) {
            exitText.setText("退出当前账号");
            JDThemeStyleUtils.checkTextViewStyle(exitText);
        }
    }

    @Override
    public void updateBorrowBooksStatusSuccess(String result) {
        try {
            int borrow = Integer.parseInt(result);
            if (borrow == 0) {
                borrowButton.setBackgroundResource(R.mipmap.off);
            } else if (borrow == 1) {
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    borrowButton.setBackgroundResource(R.mipmap.on_blue);
                } else {
                    borrowButton.setBackgroundResource(R.mipmap.on);
                }
            }
            saveBorrowStatus(borrow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateBorrowBooksStatusFailed() {
        ToastUtil.showToast(this, "借阅状态更新失败，请稍后重试！");
    }

    /**
     * 保存借阅状态到内存中
     */
    private void saveBorrowStatus(int res) {
        LoginSuccessInfoEntity.AfterLoginSuccessBean.BorrowStatusBean borrow = JDReadApplicationLike.getInstance().getBuyBorrowStatus();
        if (borrow == null || res < 0) {
            return;
        }
        borrow.setUserBorrowStatus(res);
        JDReadApplicationLike.getInstance().setBuyBorrowStatus(borrow);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from unbindAccount; LoginHelper.CheckBind runs whatever the result
        // code.
        switch (requestCode) {
            case 1:
                LoginHelper.CheckBind(this, null);
                break;
        }
    }
}
