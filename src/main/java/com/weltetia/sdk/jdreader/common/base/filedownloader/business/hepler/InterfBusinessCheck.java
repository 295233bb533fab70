package com.weltetia.sdk.jdreader.common.base.filedownloader.business.hepler;

import android.content.Context;

/**
 * 描述：  业务上一些校验动作接口
 */
public interface InterfBusinessCheck {

    /**
     * 检查WiFi网络是否连接
     * @param mContext
     */
    boolean checkIsWifiConnected(Context mContext);

    /**
     * 检查移动网络是否连接
     * @param mContext
     */
    boolean checkIsMobileConnected(Context mContext);

    /**
     * 检查网络是否连接
     * @param mContext
     */
    boolean checkNetworkConnection(Context mContext);

    /**
     * 检查内存空间是否充足
     * @param mContext
     * @param fileSizeBytes
     */
    boolean checkHasEnoughStorage(Context mContext, long fileSizeBytes);
}
