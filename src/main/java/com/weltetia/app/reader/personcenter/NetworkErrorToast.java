/*
 * Shows a fixed network-failure toast through ToastUtil's thread variant, only when isAgainLoad is
 * true.
 */
package com.weltetia.app.reader.personcenter;

import android.widget.Toast;

import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

public class NetworkErrorToast {
    public static void showNetworkErrorToast(boolean isAgainLoad) {
        if (isAgainLoad) {
            ToastUtil.showToastInThread("数据加载失败,请检查网络连接", Toast.LENGTH_SHORT);
        }
    }
}
