package com.weltetia.app.reader.personcenter.dongdong;

import com.weltetia.app.reader.webview.WebViewActivity;

/**
 * 客服（咚咚）聊天页：通用网页界面，额外参数相同（TitleKey、UrlKey）
 */
public class DDWebViewActivity extends WebViewActivity {
}
