/*
 * Decides what a tap does for a book given by scanning a code. With no local record it requests a
 * certificate through getCertWithoutLogin. Otherwise the local download state picks opening,
 * pausing or requesting the certificate again.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

import android.app.Activity;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;

/**
 * 扫码赠书下载：赠书在未登录时也可下载，证书按扫码得到的书和订单参数申请。
 */
public class SweepCodeGiveBookDownloadImpl extends BusinessBaseClass implements ISweepCodeGiveBookDownload {

    public SweepCodeGiveBookDownloadImpl(Activity activity, InterfOnDownloadParameters onDownloadParameters,
                                         InterfOnDownloadOperation onDownloadOperation,
                                         InterfHttpResponseListener onBussinessHttpRequestListener) {
        super(activity, onDownloadParameters, onDownloadOperation, onBussinessHttpRequestListener);
    }

    /**
     * 没有本地记录时申请证书；有记录时状态 5 打开，1 到 4 暂停，其它重新申请证书下载。
     */
    @Override
    public void beginDealDoanloadBusiness() {
        if (!getInterfOnDownloadParameters().hasLocalBook()) {
            getCertWithoutLogin();
            return;
        }
        int state = getInterfOnDownloadParameters().getLocalBookDownloadState();
        if (state == 5) {
            getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
        } else if (state == 1 || state == 2 || state == 3 || state == 4) {
            // The pause builds its download parameters from the download address alone.
            FileDownloadManagerUtils.fileDownloadPause(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
        } else {
            // Any state outside 1 to 5, such as 0 or 6, goes through the certificate request again
            // instead of resuming.
            getCertWithoutLogin();
        }
    }

    @Override
    public void getCertWithoutLogin() {
        // Adds no step of its own, so it behaves exactly like getCert from the base class.
        getCert();
    }
}
