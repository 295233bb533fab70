package com.weltetia.sdk.jdreader.common.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.TopBarView;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWebActivity extends Activity implements TopBarView.TopBarViewListener {

    private TopBarView topBarView = null;

    private WebView mWebView;

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_webview);

        String url = getIntent().getStringExtra("url");

        topBarView = (TopBarView) findViewById(R.id.topbar);
        topBarView.setLeftMenuVisiable(true, R.mipmap.nav_back);
        topBarView.setListener(this);
        String title = getIntent().getStringExtra("title");
        topBarView.setTitle(title);

        mWebView = (WebView) findViewById(R.id.webView1);

        // The bridge object named searchBoxJavaBridge_ is removed before JavaScript is switched
        // on, so scripts on the loaded pages cannot reach it.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            // Every path returns true, so WebView never navigates on its own: recognised callback
            // URLs are consumed here, and anything else is loaded through the explicit
            // view.loadUrl near the end.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String status;
                String token;
                String error_msg = null;
                String safe_token = null;

                try {
                    Uri uri = Uri.parse(url);

                    if (url.toLowerCase().startsWith("openapp.jdreadermobile")) {
                        String params = "";

                        // Android's Uri throws UnsupportedOperationException from
                        // getQueryParameter on an opaque URI, so params is only looked up on
                        // hierarchical ones.
                        if (!uri.isOpaque()) {
                            params = uri.getQueryParameter("params");
                        }

                        // Falls back to the raw query, which must then itself be a JSON object to
                        // be read, unless separate safe_token or error_msg parameters are present.
                        if (TextUtils.isEmpty(params) && (uri.isOpaque()
                                || (uri.getQueryParameter("safe_token") == null && uri.getQueryParameter("error_msg") == null))) {
                            params = uri.getQuery();
                        }

                        // With no JSON, each value is read as its own query parameter, e.g.
                        // ?error_msg=bad skips the raw-query fallback and sets error_msg to "bad".
                        if (TextUtils.isEmpty(params)) {
                            status = uri.getQueryParameter("status");
                            token = uri.getQueryParameter("token");
                            safe_token = uri.getQueryParameter("safe_token");
                            error_msg = uri.getQueryParameter("error_msg");
                        } else if (params.contains("safe_token") || (params.contains("status") && params.contains("token")) || params.contains("action") || params.contains("num")) {
                            try {
                                // optString gives "" for an absent key, so a missing field counts
                                // as empty in the checks below; a parse failure leaves the values
                                // null.
                                JSONObject urlParams = new JSONObject(params);
                                safe_token = urlParams.optString("safe_token");
                                status = urlParams.optString("status");
                                token = urlParams.optString("token");
                                error_msg = urlParams.optString("error_msg");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // An error message takes priority over a token: it is shown and the
                        // activity closes without calling the login helper.
                        if (!TextUtils.isEmpty(error_msg)) {
                            ToastUtil.showToast(BindWebActivity.this, error_msg);
                            finish();
                            return true;
                        }

                        if (!TextUtils.isEmpty(safe_token)) {

                            // The result arrives later in a callback; this method returns true at
                            // once, and the activity stays open until a callback finishes it.
                            ClientUtils.getWJLoginHelper().h5BackToApp(safe_token, new OnCommonCallback() {

                                @Override
                                public void onError(String error) {
                                    String errMsg = "验证失败，请稍后重试！";
                                    // A JSON error replaces the default text with its errMsg,
                                    // which becomes "" when that key is absent; non-JSON input
                                    // keeps the default.
                                    try {
                                        JSONObject errObj = new JSONObject(error);
                                        errMsg = errObj.optString("errMsg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ToastUtil.showToast(BindWebActivity.this, errMsg);
                                    finish();
                                }

                                @Override
                                public void onSuccess() {
                                    syncLoginInfo();
                                }

                                @Override
                                public void onFail(FailResult failResult) {
                                    ToastUtil.showToast(BindWebActivity.this, failResult.getMessage());
                                    finish();
                                }

                            });
                            return true;
                        }
                        return true;
                    } else {
                        // A URL without a scheme or host makes these calls throw, and a missing
                        // status does the same at the equals below; the outer catch turns either
                        // case into the failure toast and finish.
                        if (uri.getScheme().equals("http") && uri.getHost().equals("wjlogina")) {
                            status = uri.getQueryParameter("status");

                            if (status.equals("true")) {
                                token = uri.getQueryParameter("token");

                                // A non-true status or an empty token still returns true, so the
                                // page stays on screen and nothing is sent.
                                if (!TextUtils.isEmpty(token)) {
                                    ClientUtils.getWJLoginHelper().bindAccountLogin(
                                            token, new OnCommonCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    syncLoginInfo();
                                                }

                                                @Override
                                                public void onError(String errMsg) {
                                                    String errMsg1 = "绑定帐号失败，请稍后重试！";
                                                    try {
                                                        JSONObject errObj = new JSONObject(errMsg);
                                                        errMsg1 = errObj.optString("errMsg");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    ToastUtil.showToast(BindWebActivity.this, errMsg1);
                                                    finish();
                                                }

                                                @Override
                                                public void onFail(FailResult result) {
                                                    ToastUtil.showToast(BindWebActivity.this, result.getMessage());
                                                    finish();
                                                }
                                            });
                                    return true;
                                }
                            }
                            return true;
                        }
                    }

                    // Any other URL is loaded explicitly in this view, keeping navigation inside
                    // the activity.
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(BindWebActivity.this, "关联帐号失败");
                    finish();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, so such a page is never shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
    }

    /**
     * Runs after a successful bind or verification. On success it sends message 1 to
     * UnifiedLoginActivity's static handler, when one exists, so that screen can refresh, and then
     * closes; on failure it shows the reason and closes.
     */
    private void syncLoginInfo() {
        UnifiedLoginHelper.syncLoginInfo(this, new UnifiedLoginHelper.SyncLoginInfoListener() {
            @Override
            public void onSuccess() {
                // 更新我的界面
                if (UnifiedLoginActivity.mHandler != null) {
                    UnifiedLoginActivity.mHandler.sendEmptyMessage(1);
                }
                // 销毁界面
                finish();
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                ToastUtil.showToast(BindWebActivity.this, errMsg);
                finish();
            }
        }, false);
    }

    @Override
    public void onCenterMenuItemClick(int menuIndex) {

    }

    @Override
    public void onLeftMenuClick() {
        // The top bar's back button closes the activity; the other menu callbacks do nothing.
        finish();
    }

    @Override
    public void onLeftAlertClick() {
    }

    @Override
    public void onRightMenuOneClick() {
    }

    @Override
    public void onRightMenuTwoClick() {
    }

}
