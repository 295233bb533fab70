package com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener;

/**
 * 描述：  网络请求结果监听
 */
public interface InterfHttpResponseListener {

    /**
     * 电子书下载成功后调用的接口
     * @param requestResultParameter
     */
    void requestDownloadSuccessed(InterfOnDownloadResponseParameters requestResultParameter);

    /**
     * 电子书下载失败时调用的接口
     * @param requestResultParameter
     */
    void requestDownloadFailed(InterfOnDownloadResponseParameters requestResultParameter);
}
