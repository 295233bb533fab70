package com.weltetia.app.reader.commonbusiness.a;

import android.content.Intent;

/**
 * deeplink 解析
 *
 * */
public interface DeepLinkParser {

    /**
     * @param intent 携带 deeplink 的意图
     */
    void handleIntent(Intent intent);

    /**
     * @return ，当前通过deeplink 传入的 电子书sku
     *
     */
    long getSku();
}
