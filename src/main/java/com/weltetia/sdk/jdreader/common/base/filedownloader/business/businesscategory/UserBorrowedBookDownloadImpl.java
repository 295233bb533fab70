/*
 * Handles a tap on a borrowed book. A missing source stops with a toast, and a missing local
 * record requests a certificate through the inherited getCert. An existing record is acted on only
 * when its source is the borrowed-book constant; there the state picks open, pause or restart.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.BusinessConstants;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

/**
 * 用户借阅（精选购借阅）书下载：没有本地记录时先取证书再下载。
 */
public class UserBorrowedBookDownloadImpl extends BusinessBaseClass implements IUserBorrowedBookDownload {

    public UserBorrowedBookDownloadImpl(Activity activity, InterfOnDownloadParameters onDownloadParameters,
                                        InterfOnDownloadOperation onDownloadOperation,
                                        InterfHttpResponseListener onBussinessHttpRequestListener) {
        super(activity, onDownloadParameters, onDownloadOperation, onBussinessHttpRequestListener);
    }

    @Override
    public void beginDealDoanloadBusiness() {
        String localBookSource = getInterfOnDownloadParameters().getLocalBookSource();
        // TextUtils.isEmpty treats null the same as the empty string, so both stop here.
        if (TextUtils.isEmpty(localBookSource)) {
            ToastUtil.showToast(getActivity(), "没有数据源，请传参数");
            return;
        }
        // A book with no local record takes the certificate path whatever its source value, once
        // that value is non-empty.
        if (!getInterfOnDownloadParameters().hasLocalBook()) {
            getCert();
            return;
        }
        // A local record from any other source falls through with no action and no message.
        if (localBookSource.equals(BusinessConstants.SOURCE_USER_BORROWED_BOOK)) {
            int state = getInterfOnDownloadParameters().getLocalBookDownloadState();
            if (state == 5) {
                getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
            } else if (state == 1 || state == 2 || state == 3 || state == 4) {
                FileDownloadManagerUtils.fileDownloadPause(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
            } else {
                // Unlike the code-scan download, any other state restarts from the stored address
                // without a new certificate.
                FileDownloadManagerUtils.fileDownloadStart(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
            }
        }
    }
}
