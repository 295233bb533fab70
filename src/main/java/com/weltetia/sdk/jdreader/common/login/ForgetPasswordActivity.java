/*
 * Forgot-password screen built on ProtocolActivity, which loads the page returned by pageUrl under
 * the title from pageTitle.
 */
package com.weltetia.sdk.jdreader.common.login;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * 找回密码：打开账号中心的找回密码网页。
 */
public class ForgetPasswordActivity extends ProtocolActivity {

    @Override
    protected String pageTitle() {
        return "找回密码";
    }

    @Override
    protected String pageUrl() {
        // The path is appended to BASE_M_URL, so the page follows whatever mobile base that
        // constant holds.
        return URLText.BASE_M_URL + "/user/findPassword.html";
    }
}
