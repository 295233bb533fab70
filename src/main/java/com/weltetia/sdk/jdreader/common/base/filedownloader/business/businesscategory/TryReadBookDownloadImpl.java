/*
 * Handles a tap on a trial-reading book with no certificate step. A missing local record, or any
 * state outside 1 to 5, runs tryReadDownload; state 5 opens the book and states 1 to 4 pause it.
 * tryReadDownload picks the address, stores the book record with that address and its save path,
 * and then starts the download.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;

/**
 * 试读书下载：试读文件不需要证书，直接按试读地址下载。
 */
public class TryReadBookDownloadImpl extends BusinessBaseClass implements ITryReadBookDownload {

    public TryReadBookDownloadImpl(Activity activity, InterfOnDownloadParameters onDownloadParameters,
                                   InterfOnDownloadOperation onDownloadOperation,
                                   InterfHttpResponseListener onBussinessHttpRequestListener) {
        super(activity, onDownloadParameters, onDownloadOperation, onBussinessHttpRequestListener);
    }

    /**
     * 没有本地记录时直接下载；有记录时状态 5 打开，1 到 4 暂停，其它重新下载。
     */
    @Override
    public void beginDealDoanloadBusiness() {
        if (!getInterfOnDownloadParameters().hasLocalBook()) {
            tryReadDownload();
            return;
        }
        int state = getInterfOnDownloadParameters().getLocalBookDownloadState();
        if (state == 5) {
            getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
        } else if (state == 1 || state == 2 || state == 3 || state == 4) {
            FileDownloadManagerUtils.fileDownloadPause(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
        } else {
            // Other states re-run tryReadDownload, which rewrites the record before starting
            // again.
            tryReadDownload();
        }
    }

    @Override
    public void tryReadDownload() {
        // The book's record (address and save path) is saved first, as the other downloads do: the download's status callbacks look it up.
        String url = !TextUtils.isEmpty(getInterfOnDownloadParameters().getDownloadTryUrl()) ? getInterfOnDownloadParameters().getDownloadTryUrl() : getInterfOnDownloadParameters().getDownloadUrl();
        // The address chosen just above is the trial address when that is non-empty and the normal
        // download address when it is null or empty; the record stores it and the download uses
        // it.
        mInterfOnDownloadResponseParameters.setResponseDownloadBookDownloadUrl(url);
        // The save path comes from the same builder and inputs that start the download below, so
        // the record and the download share one source for the path.
        mInterfOnDownloadResponseParameters.setResponseDownloadBookSavePath(createDonwloadFileParameters(getContext(), getInterfOnDownloadParameters(), url).getDownloadFileSavePath());
        getInterfOnDownloadOperation().saveOrUpdateBookToLocal(mInterfOnDownloadResponseParameters);
        // A second builder call with the same context, parameters and address supplies the
        // download's source and target.
        FileDownloadManagerUtils.fileDownloadStart(createDonwloadFileParameters(getContext(), getInterfOnDownloadParameters(), url));
    }
}
