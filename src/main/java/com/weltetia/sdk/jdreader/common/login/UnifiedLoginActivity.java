/*
 * Runs the account login screen and reports the outcome to whoever started it. The password, WX
 * and token logins all go through the shared WJLoginHelper and then call
 * UnifiedLoginHelper.syncLoginInfo; only a successful sync reaches loginSuccessCallback, which
 * broadcasts the login, posts EventBus events and leaves through backToMain. mPicDataInfo is the
 * shared captcha state: a failed password login can fill it, the captcha refresh replaces it, and
 * the next login click must then carry a typed code. When isFromKepler is set, backToKeplerCheck
 * replaces the normal handler-driven exit and sets the result code from the current login state.
 */
package com.weltetia.sdk.jdreader.common.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.notification.NotificationService;
import com.weltetia.sdk.jdreader.common.base.utils.CustomToast;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.ProgressHUD;
import com.weltetia.sdk.jdreader.common.base.view.CleanableEditText;
import com.weltetia.sdk.jdreader.common.entity.SignScore;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GetUnreadMessageEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.JDLoginEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.SyncBookCartEvent;
import com.weltetia.sdk.jdreader.common.login.view.LoginView;
import com.weltetia.sdk.jdreader.common.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.utils.ICheckClickWithTime;
import com.kepler.jd.login.KeplerApiManager;

import java.lang.ref.WeakReference;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckAppSignCallback;
import jd.wjlogin_sdk.common.listener.LoginWithTokenCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.common.listener.WXLoginCallback;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.model.WXTokenInfo;
import jd.wjlogin_sdk.util.MD5;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedLoginActivity extends BaseActivityWithTopBar implements LoginView {


    /**
     * EXIT is 1, the same value as Activity.RESULT_FIRST_USER. It serves both as the result code
     * given to the caller and as the message code MyHandler treats as "finish".
     */
    public static final int EXIT = 1;
    public static final int EXIT2 = 2;

    /**
     * Static, and reassigned in every onCreate, so it always points at the handler of the most
     * recently created instance. backToMain posts EXIT through mOwnHandler, which belongs to
     * this instance.
     */
    public static Handler mHandler = null;

    /**
     * This instance's own handler, used by backToMain so the EXIT message reaches this activity
     * even after the static mHandler is pointed at a newer instance.
     */
    private Handler mOwnHandler = null;


    private CleanableEditText mAccountInputEditText;
    private CleanableEditText mPwdInputEditText;
    private Button loginButton;
    private TextView mPrivacyPolicy;
    private TextView forgetTextView;
    private String from;
    private LinearLayout mWXLogin;
    private LinearLayout mJDLogin;

    private ImageView mLookPwd;
    /**
     * The code reads this as "the next tap reveals the password": true while the field is masked,
     * flipped on every toggle.
     */
    private boolean image_flag = true; // 是否显示明文密码

    /**
     * Non-null only after the SDK asked for a captcha on a failed login or returned one from a
     * refresh. While it is set, the login click requires a typed code and sends this object with
     * the login request.
     */
    private PicDataInfo mPicDataInfo = null;
    private LinearLayout mImageVerificationLayout = null;
    private EditText mVerificationInput = null;
    private ImageView mVerificationImage = null;
    private ImageView mRefreshImage = null;
    private RelativeLayout mLookPwdLayout = null;

    /**
     * Read from the isSwitchAccount extra; nothing in this class reads it afterwards.
     */
    private boolean mIsLogout;
    private ProgressHUD mProgressHUD;

    private WJLoginHelper helper;
    /**
     * 是否是从未登录弹出
     */
    private boolean isNeedCallback;

    /**
     * 是否签到完成后返回
     */
    private boolean isSignNeedCallback;

    /**
     * 是否是从kepler接入进入登录
     */
    private boolean isFromKepler;


    /**
     * One instance gates every click listener in this class, so the interval check is shared
     * across all buttons and dialogs here.
     */
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unified_login_activity);
        // The helper must be fetched before initView, because the listeners built there call it.
        helper = ClientUtils.getWJLoginHelper();
        Intent intent = getIntent();
        mIsLogout = intent.getBooleanExtra("isSwitchAccount", false);
        isNeedCallback = intent.getBooleanExtra("NeedCallback", false);
        isSignNeedCallback = intent.getBooleanExtra("signNeedCallback", false);
        isFromKepler = intent.getBooleanExtra("fromKelper", false);
        // The handler is created before initView and is kept only through a weak reference to this
        // activity, so a pending message does not keep a finished activity alive.
        mOwnHandler = new MyHandler(this);
        mHandler = mOwnHandler;
        initView();

        // The isRegistered check keeps a repeated onCreate from registering the same subscriber
        // twice; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {

        mAccountInputEditText = (CleanableEditText) findViewById(R.id.account);
        mPwdInputEditText = (CleanableEditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login);

        forgetTextView = (TextView) findViewById(R.id.forget_pwd);

        mImageVerificationLayout = (LinearLayout) findViewById(R.id.mImageVerificationLayout);
        mVerificationInput = (EditText) findViewById(R.id.mVerificationInput);
        mVerificationImage = (ImageView) findViewById(R.id.mVerificationImage);
        mLookPwd = (ImageView) findViewById(R.id.mLookPwd);
        mLookPwdLayout = (RelativeLayout) findViewById(R.id.mLookPwdLayout);
        mWXLogin = (LinearLayout) findViewById(R.id.mWXLogin);
        mRefreshImage = (ImageView) findViewById(R.id.refreshImage);
        mJDLogin = (LinearLayout) findViewById(R.id.mJdLogin);
        mPrivacyPolicy = (TextView) findViewById(R.id.mPrivacyPolicy);
        initLayout();
        initListener();
    }

    private void initLayout(){
        mPrivacyPolicy.setText(Html.fromHtml("登录即代表您已经同意<u>《京东隐私政策》</u>"));

        from = getIntent().getStringExtra("from");
        // The right menu item shows the R.string.sign label; onRightMenuOneClick handles its
        // clicks and opens phone registration.
        getTopBarView().setRightMenuOneVisiable(true, getString(R.string.sign), R.color.red_sub, false);

        mLookPwd.setImageResource(R.mipmap.icon_closeeye);

        // The enterprise build status picks the link colour; any other status uses the personal
        // colour.
        if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
            forgetTextView.setTextColor(getResources().getColor(R.color.enterprise_color));
        } else {
            forgetTextView.setTextColor(getResources().getColor(R.color.person_color));
        }

        // The token-login entry is shown only when the helper reports the companion app as
        // installed. Its click checks API support again before it is used.
        if (WJLoginHelper.isJdAppInstalled(JDReadApplicationLike.getInstance().getApplication().getApplicationContext())) {
            mJDLogin.setVisibility(View.VISIBLE);
        } else {
            mJDLogin.setVisibility(View.GONE);
        }

    }


    private void initListener() {

        // The "ua" preference holds the last account name that toLogin saved. It pre-fills the
        // field, and the cursor goes to the end of the text.
        String account = SharedPreferencesUtils.getInstance().getString(this, "ua");
        if (!TextUtils.isEmpty(account)) {
            mAccountInputEditText.setText(account);
            mAccountInputEditText.setSelection(account.length());
        }

        // Both fields share one watcher, so editing either one restyles the login button through
        // updateLoginBtn.
        mPwdInputEditText.addTextChangedListener(mTextWatcher);
        mAccountInputEditText.addTextChangedListener(mTextWatcher);
        // Clearing focus on both fields keeps either one from taking focus right away when the
        // screen opens.
        mPwdInputEditText.clearFocus();
        mAccountInputEditText.clearFocus();

        //用户名称登录
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both fields are trimmed, so input made only of spaces counts as empty and gets
                // the "enter account and password" toast.
                if (mICheckClickWithTime.checkPassedClickInterval()) {
                String account = mAccountInputEditText.getText().toString().trim();
                String password =  mPwdInputEditText.getText().toString().trim();

                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    String verifyCode = mVerificationInput.getText().toString().trim();
                    // A captcha is pending, so the typed code is written into mPicDataInfo, which
                    // toLogin then passes to the SDK. With an empty code the click ends before any
                    // network call.
                    if (mPicDataInfo != null) {
                        if (TextUtils.isEmpty(verifyCode)) {
                            ToastUtil.showToastWithContext(getApplicationContext(), "请输入验证码", 1);
                            return;
                        }
                        mPicDataInfo.setAuthCode(verifyCode);
                    }
                    //中止授权登录页
                    KeplerApiManager.getWebViewService().cancelAuth(UnifiedLoginActivity.this);
                    // Only the MD5.encrypt32 result of the trimmed password is passed on; the
                    // plain text never leaves this listener.
                    toLogin(account, MD5.encrypt32(password));
                } else {
                    ToastUtil.showToastWithContext(getApplicationContext(), "请输入账号和密码!", 1);
                }
                }
            }
        });

        mLookPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mICheckClickWithTime.checkPassedClickInterval()) {
                    // Toggles between masked and plain text and swaps the eye icon.
                    hideDisplayPassword();
                }
            }
        });


        forgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mICheckClickWithTime.checkPassedClickInterval()) {
                    Intent intent = new Intent(UnifiedLoginActivity.this, ForgetPasswordActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 验证码刷新
        mRefreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless a captcha is pending, because refreshImageCode returns early
                // when mPicDataInfo is null.
                if (mICheckClickWithTime.checkPassedClickInterval()) {
                    refreshImageCode();
                }
            }
        });

        mWXLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mICheckClickWithTime.checkPassedClickInterval()) {
                    //清除SDK上下线
                    ClientUtils.getWJLoginHelper().clearLocalOnlineState();
                    //中止授权登录页
                    KeplerApiManager.getWebViewService().cancelAuth(UnifiedLoginActivity.this);
                    // Before the WX auth request the SDK's local online state is cleared and any
                    // open authorization page is cancelled. The result arrives in the listener
                    // registered with initWXApi below.
                    WXLogin.getInstance().sendAuthRequest();
                }
            }
        });

        mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The privacy page needs the network, so without a connection only a toast is
                // shown.
                if (!NetWorkUtils.isNetworkConnected(UnifiedLoginActivity.this)) {
                    ToastUtil.showToastInThread(R.string.network_connect_error);
                    return;
                }

                Intent intent = new Intent(UnifiedLoginActivity.this, ProtocolActivity.class);
                intent.putExtra("url", URLText.url("http://e.m.jd.com/protocol/html/protocolPrivacy.html"));
                startActivity(intent);
            }
        });

        // The listener is registered once per onCreate. A returned auth code is wrapped in a
        // WXTokenInfo and traded with the helper for a login, which then goes through the same
        // info sync as the other login paths.
        WXLogin.getInstance().initWXApi(this, new WXLogin.LoginResponsesLitener() {
            @Override
            public void onLoginSuccess(String code) {
                WXTokenInfo wxToken = new WXTokenInfo();
                wxToken.setCode(code);
                ClientUtils.getWJLoginHelper().wxLogin(wxToken, new WXLoginCallback() {
                    @Override
                    public void onSuccess() {
                        //获取登录用户信息
                        UnifiedLoginHelper.syncLoginInfo(UnifiedLoginActivity.this, new UnifiedLoginHelper.SyncLoginInfoListener() {
                            @Override
                            public void onSuccess() {
                                // No progress dialog is shown on the WX path, so success goes
                                // straight to the shared post-login steps.
                                loginSuccessCallback();
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                ToastUtil.showToastWithContext(UnifiedLoginActivity.this, errorMsg, 0);
                            }
                        }, isFromKepler);
                    }

                    @Override
                    public void onFail(FailResult result, BindResult sign) {
                        // Reply code 35 or 37 with a BindResult opens the account-binding page
                        // (the id argument 3 is passed along). A code from -128 to -113 with a
                        // BindResult asks for confirmation before opening the verification page.
                        // Every other failure, including those cases when BindResult is null, only
                        // shows the SDK message.
                        if ((result.getReplyCode() == 35 || result.getReplyCode() == 37) && sign != null) {
                            String url = sign.getUrl();
                            String token = sign.getToken();
                            toBindWebActivity(url, token, 3);
                        } else if (result.getReplyCode() >= -128 && result.getReplyCode() <= -113 && sign != null) {
                            final String url = sign.getUrl();
                            final String token = sign.getToken();
                            DialogManager.showCommonDialog(UnifiedLoginActivity.this, "提示",
                                    result.getMessage(), "确定", "取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The dialog goes through the same click interval as
                                            // the buttons. A tap rejected by the interval leaves
                                            // the dialog open, and only the positive button starts
                                            // the jump.
                                            if (mICheckClickWithTime.checkPassedClickInterval()) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        jumpFengkongM(url, token);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                dialog.dismiss();
                                            }
                                        }
                                    });

                        } else {
                            ToastUtil.showToastWithContext(UnifiedLoginActivity.this, result.getMessage(), 0);
                        }
                    }

                    // WX helper errors and WX auth failures or cancels are ignored and show
                    // nothing to the user.
                    @Override
                    public void onError(String error) {

                    }
                });
            }

            @Override
            public void onLoginFail(String error) {

            }

            @Override
            public void onLoginCancel() {

            }
        });


        mJDLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mICheckClickWithTime.checkPassedClickInterval()) {
                    if (!WJLoginHelper.isJdAppSupportAPI(JDReadApplicationLike.getInstance().getApplication().getApplicationContext())) {
                        ToastUtil.showToastWithContext(UnifiedLoginActivity.this, "抱歉，您安装的京东商城版本过低，请更新京东商城app", 1);
                    } else {
                        // The token login is not finished here. A matching JDLoginEvent must later
                        // reach onEventMainThread, which calls jDLogin with its token; onSuccess
                        // itself does nothing.
                        helper.checkAppSign("jdLogin.openApp.jdMobile://virtual?action=thirdPartyLogin", new CheckAppSignCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(String errorMsg) {
                                // An error with a JSON errMsg shows that text; JSON without errMsg
                                // shows the raw string; a non-JSON string shows nothing.
                                if (!TextUtils.isEmpty(errorMsg)){
                                    try {
                                        JSONObject exception = new JSONObject(errorMsg);
                                        String errMsg = exception.optString("errMsg");
                                        if (!TextUtils.isEmpty(errMsg)) {
                                            ToastUtil.showToastWithContext(UnifiedLoginActivity.this, errMsg, 0);
                                        } else {
                                            ToastUtil.showToastWithContext(UnifiedLoginActivity.this, errorMsg, 0);
                                        }
                                    } catch (JSONException e) {
                                        // 非JSON格式的错误信息不提示
                                    }
                                    }
                            }

                            @Override
                            public void onFail(FailResult failResult) {
                                // Failures reported by the SDK show its message as is, without the
                                // reply code.
                                ToastUtil.showToastWithContext(UnifiedLoginActivity.this, failResult.getMessage(), 0);
                            }
                        });
                    }
                }
            }
        });


    }


    /**
     * Both arguments come already trimmed, and pwd is already MD5-encoded by the caller.
     */
    public void toLogin(String name, String pwd) {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            try {
                mProgressHUD.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dialog can be cancelled by the user. Cancelling only hides it and does not abort the
        // SDK request, whose callbacks still run.
        mProgressHUD = ProgressHUD.show(UnifiedLoginActivity.this,
                "登录中，请稍候...", true, false, new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        if (mProgressHUD.isShowing()) {
                            try {
                                mProgressHUD.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // The account name is saved before the request, so it is pre-filled next time even when
        // the login fails.
        SharedPreferencesUtils.getInstance().putString(this, "ua", name);

        // mPicDataInfo is null unless an earlier failure asked for a captcha. The result arrives
        // in onLoginCallback.
        helper.JDLoginWithPassword(name, pwd, mPicDataInfo, true,  onLoginCallback);
    }

    /**
     * Shared handler for password logins. Each path hides the progress dialog that toLogin showed,
     * except that on success the dialog stays up until the user-info sync finishes.
     */
    OnLoginCallback onLoginCallback = new OnLoginCallback() {
        @Override
        public void onSuccess() {
            //获取登录用户信息
            UnifiedLoginHelper.syncLoginInfo(UnifiedLoginActivity.this, new UnifiedLoginHelper.SyncLoginInfoListener() {
                @Override
                public void onSuccess() {


                    // These guards assume toLogin already set mProgressHUD, which holds because
                    // this callback is only passed from there.
                    if (mProgressHUD.isShowing()) {
                        try {
                            mProgressHUD.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    loginSuccessCallback();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    if (mProgressHUD.isShowing()) {
                        try {
                            mProgressHUD.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUtil.showToastWithContext(UnifiedLoginActivity.this, errorMsg + "(" + errorCode + ")", 0);
                }
            }, isFromKepler);

        }

        @Override
        public void onError(String json) {
            if (mProgressHUD.isShowing()) {
                try {
                    mProgressHUD.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The default text is kept only when json cannot be parsed. For
            // {"errMsg":"x","errCode":"5"} the toast reads "x(5)"; missing keys become empty
            // strings, giving "(" + ")" around nothing.
            String msg = "登录失败，请稍后重试！";
            try {
                JSONObject exception = new JSONObject(json);
                msg = exception.optString("errMsg") + "(" + exception.optString("errCode") + ")";
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            ToastUtil.showToastWithContext(UnifiedLoginActivity.this, msg, 0);
        }

        @Override
        public void onFail(FailResult result, PicDataInfo sPicDataInfo) {
            if (mProgressHUD.isShowing()) {
                try {
                    mProgressHUD.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // An empty SDK message is replaced by a generic one with the reply code cast to
                // int; for code 7 it ends in "(7)".
                String message = result.getMessage();
                if (TextUtils.isEmpty(message)) {
                    message = "登录失败，请稍后重试！(" + (int) result.getReplyCode() + ")";
                }
                // The SDK's captcha state replaces the old one, so a null here means the next
                // login is sent without a code. The captcha layout is not hidden in that case.
                mPicDataInfo = sPicDataInfo;
                if (mPicDataInfo != null) {
                    // 展示验证码布局
                    mImageVerificationLayout.setVisibility(View.VISIBLE);
                    // 展示验证码
                    byte[] sPicData = mPicDataInfo.getsPicData();
                    // The captcha image arrives as encoded bytes and is decoded into a Bitmap for
                    // display.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(sPicData, 0, sPicData.length);
                    mVerificationImage.setImageBitmap(bitmap);
                }

                ToastUtil.showToastWithContext(UnifiedLoginActivity.this, message, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(FailResult result, JumpResult url, PicDataInfo sPicDataInfo) {
            if (mProgressHUD.isShowing()) {
                try {
                    mProgressHUD.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // The same fallback as the two-argument onFail. Only the dialog branch uses it;
                // the toast branch below builds its text from the raw message and code.
                String message = result.getMessage();
                if (TextUtils.isEmpty(message)) {
                    message = "登录失败，请稍后重试！(" + (int) result.getReplyCode() + ")";
                }

                mPicDataInfo = sPicDataInfo;
                if (mPicDataInfo != null) {
                    // 展示验证码布局
                    mImageVerificationLayout.setVisibility(View.VISIBLE);
                    // 展示验证码
                    byte[] sPicData = mPicDataInfo.getsPicData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(sPicData, 0, sPicData.length);
                    mVerificationImage.setImageBitmap(bitmap);
                }

                // A reply code from -128 to -113 asks the user to confirm before opening the
                // verification page, built by jumpFengkongM from the JumpResult url and token. Any
                // other code shows the message with the code, e.g. "msg(12)".
                if (result.getReplyCode() >= -128 && result.getReplyCode() <= -113) {
                    final String u = url.getUrl();
                    final String t = url.getToken();
                    DialogManager.showCommonDialog(UnifiedLoginActivity.this, "提示", message, "确定", "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mICheckClickWithTime.checkPassedClickInterval()) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                jumpFengkongM(u, t);
                                                break;
                                            default:
                                                break;
                                        }
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    return;
                } else {
                    ToastUtil.showToastWithContext(UnifiedLoginActivity.this,
                            result.getMessage() + "(" + (int) result.getReplyCode() + ")", 0);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Called from onEventMainThread with a non-empty token. Success is toasted at once, and the
     * post-login steps run only after the info sync.
     */
    private void jDLogin(String token) {
        helper.loginWithToken(token, new LoginWithTokenCallback() {
            @Override
            public void onSuccess() {
                Log.i("OtherAppInterface", "授权登录成功");
                ToastUtil.showToastWithContext(UnifiedLoginActivity.this, "授权登录成功", 0);
                //获取登录用户信息
                UnifiedLoginHelper.syncLoginInfo(UnifiedLoginActivity.this, new UnifiedLoginHelper.SyncLoginInfoListener() {
                    @Override
                    public void onSuccess() {

                        // This path does not show the progress dialog itself, so mProgressHUD may
                        // still be null here, which the null check covers.
                        if (mProgressHUD != null && mProgressHUD.isShowing()) {
                            try {
                                mProgressHUD.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        loginSuccessCallback();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                        if (mProgressHUD != null && mProgressHUD.isShowing()) {
                            try {
                                mProgressHUD.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ToastUtil.showToastWithContext(UnifiedLoginActivity.this, errorMsg, 0);
                    }
                }, isFromKepler);
            }

            @Override
            public void onError(final String error) {
                Log.i("OtherAppInterface", "授权登录 error");
                // Both failure paths show the raw SDK text with an "error=" or "fail=" prefix and
                // leave the screen open.
                ToastUtil.showToastWithContext(UnifiedLoginActivity.this, "授权登录 error=" + error, 0);
            }

            @Override
            public void onFail(final FailResult failResult) {
                Log.i("OtherAppInterface", "授权登录" + failResult.getMessage());
                ToastUtil.showToastWithContext(UnifiedLoginActivity.this, "授权登录 fail=" + failResult.getMessage(), 0);
            }
        });
    }


    private void hideDisplayPassword() {
        // When true, the field switches to plain text; the eye is tinted with the enterprise
        // colour in that build and untinted otherwise. When false it goes back to masked input and
        // the tint is cleared.
        if (image_flag) {
            mLookPwd.setImageResource(R.mipmap.icon_eye);
            mPwdInputEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                mLookPwd.setColorFilter(getResources().getColor(R.color.enterprise_color));
            } else {
                mLookPwd.setColorFilter(null);
            }
        } else {
            mLookPwd.setImageResource(R.mipmap.icon_closeeye);
            mPwdInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mLookPwd.setColorFilter(null);
        }
        image_flag = !image_flag;

        // 光标移到末尾
        mPwdInputEditText.postInvalidate();
        // Changing the transformation method can move the cursor, so the selection is put back at
        // the end of the text whenever it is a Spannable.
        CharSequence text = mPwdInputEditText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * 刷新验证码
     */
    private void refreshImageCode() {
        try {
            if (mPicDataInfo != null) {
                // The pending captcha's auth code is overwritten with "0" before the refresh, so
                // any code typed earlier is no longer in this object.
                mPicDataInfo.setAuthCode("0");
                helper.refreshImageCode(mPicDataInfo, new OnRefreshCheckCodeCallback() {

                    @Override
                    public void onSuccess(PicDataInfo picDataInfo) {
                        // A new captcha replaces the old state. A null result leaves the layout as
                        // it was and clears mPicDataInfo, so the next login sends no code.
                        mPicDataInfo = picDataInfo;
                        if (mPicDataInfo != null) {
                            // 展示验证码布局
                            mImageVerificationLayout.setVisibility(View.VISIBLE);
                            // 展示验证码
                            byte[] sPicData = mPicDataInfo.getsPicData();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(sPicData, 0, sPicData.length);
                            mVerificationImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        // Reply code 17 or 18 drops the captcha state and hides its layout, so the
                        // next login needs no code. Every failure also shows the SDK message.
                        if (failResult.getReplyCode() == 17) {
                            mPicDataInfo = null;
                            mImageVerificationLayout.setVisibility(View.GONE);
                        }
                        if (failResult.getReplyCode() == 18) {
                            mPicDataInfo = null;
                            mImageVerificationLayout.setVisibility(View.GONE);
                        }
                        ToastUtil.showToastWithContext(UnifiedLoginActivity.this, failResult.getMessage(), 0);
                    }

                    @Override
                    public void onError(String error) {
                        // The default text is kept only when error cannot be parsed. JSON without
                        // errMsg gives an empty string, because optString returns "" for a missing
                        // key.
                        String errMsg = "验证码刷新失败，请稍后再试";
                        try {
                            JSONObject exception = new JSONObject(error);
                            errMsg = exception.optString("errMsg");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        ToastUtil.showToastWithContext(UnifiedLoginActivity.this, errMsg, 0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the background changes; the button stays clickable, and the login click repeats the
     * empty check itself.
     */
    private void updateLoginBtn() {
        String account = mAccountInputEditText.getText().toString().trim();
        String password =  mPwdInputEditText.getText().toString().trim();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_unable_xbg));
        } else {

            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tob_login_button_xbg));
            } else {
                loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_login_bg));
            }

        }
    }


    @Override
    public void onBackPressed() {

        // goBack runs before the super call, so a result code set here is in place before the
        // activity finishes.
        goBack();

        super.onBackPressed();
    }

    @Override
    public void onLeftMenuClick() {

        goBack();

        super.onLeftMenuClick();
    }

    /**
     * A from extra of "userActivity" sets result 3 and finishes. In the isFromKepler case
     * backToKeplerCheck then overwrites the result, because setResult keeps only the last value.
     */
    private void goBack() {
        if (from != null) {
            if (from.equals("userActivity")) {
                Intent intent = new Intent();
                setResult(3, intent);
                finish();
            }
        }
        if (isFromKepler) {
            backToKeplerCheck();
        }
    }

    @Override
    public void onRightMenuOneClick() {

        super.onRightMenuOneClick();

        // The registration screen opens only with a network connection; otherwise a toast is
        // shown.
        if (!NetWorkUtils.isNetworkConnected(this)) {

            ToastUtil
                    .showToastInThread(R.string.network_connect_error);
            return;
        }

        Intent intent = new Intent(this, PhoneRegisterActivity.class);
        startActivity(intent);

    }


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            updateLoginBtn();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * 帐号绑定
     *
     * @param url
     * @param token
     */
    private void toBindWebActivity(String url, String token, int id) {
        url = String.format("%1$s?appid=%2$s&token=%3$s&succcb=%4$s://%5$s", url, ClientUtils.getClientInfo().getDwAppID(), token, "http", "wjlogina");

        Intent intent = new Intent(this, BindWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "用户绑定");
        startActivity(intent);
    }

    /**
     * 跳转风控(帐号冻结)
     *
     * @param url
     * @param token
     */
    private void jumpFengkongM(String url, String token) {
        // Same pattern as toBindWebActivity, but with a fixed returnurl in place of succcb, and
        // the page gets a different title.
        url = String.format("%1$s?appid=%2$s&token=%3$s&returnurl=openapp.jdreadermobile://communication", url, ClientUtils.getClientInfo().getDwAppID(), token);

        Intent intent = new Intent(this, BindWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "风险用户认证");
        startActivity(intent);
    }


    /**
     * 登录成功回调
     */
    private void loginSuccessCallback() {
        //检测绑定账号
        LoginHelper.CheckBind(this, null);
        // The order matters: binding check and score grant come first, then the local
        // "com.jdread.action.login" broadcast and the cart and unread-message events, and only
        // then backToMain, which may finish the activity.
        checkNewUserToGrandScore();
        Intent intent = new Intent("com.jdread.action.login");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        //同步购物车并获取未读消息
        EventBus.getDefault().post(new SyncBookCartEvent());
        EventBus.getDefault().post(new GetUnreadMessageEvent());
        backToMain();
    }

    /**
     * The score listener shows a toast only when the grant succeeds; a multiple grant or a failure
     * shows nothing.
     */
    private void checkNewUserToGrandScore() {
        IntegrationAPI.checkAndSaveLoginScore(this, new IntegrationAPI.GrandScoreListener() {
            @Override
            public void onGrandSuccess(SignScore score) {
                // The prefix "新用户注册获得" is 7 characters, so the score digits start at index 7. For
                // a score of 50, len is 2 and the red bold span covers 7 to 9.
                String msg = "新用户注册获得" + score.getGetScore() + "积分";
                SpannableString toast = new SpannableString(msg);
                int len = String.valueOf(score.getGetScore()).length();
                int end = 7 + len;
                toast.setSpan(new ForegroundColorSpan(Color.RED), 7, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                toast.setSpan(new StyleSpan(Typeface.BOLD), 7, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                CustomToast.showToast(UnifiedLoginActivity.this, toast);
            }

            @Override
            public void onGrandMultiple() {

            }

            @Override
            public void onGrandFail() {

            }
        });
    }

    /**
     * Starts NotificationService on every successful login. Outside the Kepler flow it returns
     * EXIT and finishes through its own handler, so the finish happens after the current callback
     * returns.
     */
    private void backToMain(){
        startService(new Intent(this, NotificationService.class));
        // Outside the Kepler flow the result is always EXIT. The finish is queued on mOwnHandler,
        // so it runs after the current callback returns.
        if (!isFromKepler) {
            Intent intent = new Intent();
            setResult(EXIT, intent);
            if (mOwnHandler != null) {
                mOwnHandler.sendEmptyMessage(EXIT);
            }
        }else{
            backToKeplerCheck();
        }

    }

    /**
     * The result depends on the current login state, not on how the screen is being left: EXIT
     * when logged in, RESULT_CANCELED otherwise. finish is called directly, not through the
     * handler.
     */
    private void backToKeplerCheck(){
        Intent intent = new Intent();
        if (JDReadApplicationLike.getInstance().isLogin()){
            setResult(EXIT, intent);
        }else{
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }
    /**
     * Static, so it holds no implicit reference to the activity. Once the activity has been
     * collected, EXIT and EXIT2 messages are dropped silently.
     */
    private static class  MyHandler extends Handler{

        WeakReference<UnifiedLoginActivity> outerClass;

        MyHandler(UnifiedLoginActivity unifiedLoginActivity){
            outerClass = new WeakReference<>(unifiedLoginActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            UnifiedLoginActivity unifiedLoginActivity = outerClass.get();
            if (unifiedLoginActivity != null) {
                switch (msg.what) {
                    case EXIT:
                        unifiedLoginActivity.finish();
                        break;
                    case EXIT2:
                        // EXIT2 shows a generic login-failure toast before finishing; any other
                        // message code is passed to the base handler without action.
                        ToastUtil.showToastWithContext(unifiedLoginActivity,
                                "登录失败，请稍后再试！", 0);
                        unifiedLoginActivity.finish();
                        break;
                }
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Only a JDLoginEvent with a non-empty token starts the token login. Every other BaseEvent
     * delivered here is ignored.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof JDLoginEvent) {
            String token = ((JDLoginEvent) event).getToken();
            if (!TextUtils.isEmpty(token)) {
                jDLogin(token);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate; after onDestroy, JDLoginEvent
        // no longer reaches this instance.
        EventBus.getDefault().unregister(this);
    }
}
