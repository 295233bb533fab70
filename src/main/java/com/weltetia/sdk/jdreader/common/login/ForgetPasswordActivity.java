package com.weltetia.sdk.jdreader.common.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * 找回密码：打开账号中心的找回密码网页。
 */
public class ForgetPasswordActivity extends BaseActivityWithTopBar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        getTopBarView().setTitle("找回密码");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URLText.BASE_M_URL + "/user/findPassword.html");
    }
}
