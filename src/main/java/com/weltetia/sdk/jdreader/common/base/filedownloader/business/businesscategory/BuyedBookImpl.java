/*
 * Handles a tap on a purchased book by first checking whether a local copy exists. With no local
 * copy, a free book posts a download record first and calls getCert only when the server answers
 * code "1". A paid book goes straight to getCert. With a local copy whose source is "buyed_book",
 * the stored download state chooses between opening the book, pausing its transfer and calling
 * excuteDownload. deleteAndReDownloadEBook removes the local copy and then calls getCert again.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.Configuration;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买书籍（购买后再点击下载执行的操作）
 */
public class BuyedBookImpl extends BusinessBaseClass implements IBuyedBook {

    /**
     * Passes all four collaborators unchanged to BusinessBaseClass, and this class declares no
     * fields of its own.
     */
    public BuyedBookImpl(Activity context, InterfOnDownloadParameters pInterfOnDownloadParameters, InterfOnDownloadOperation pInterfOnDownloadOperation, InterfHttpResponseListener pInterfHttpResponseListener) {
        super(context, pInterfOnDownloadParameters, pInterfOnDownloadOperation, pInterfHttpResponseListener);
    }

    @Override
    public void beginDealDoanloadBusiness() {
        if (!getInterfOnDownloadParameters().hasLocalBook()) {
            if (getInterfOnDownloadParameters().getIsFree()) {
                //免费书：先上传下载记录
                WebRequestHelper.post("http://" + Configuration.getProperty("host").trim() + "/downrecord/downrecord_insert.action", RequestParamsPool.getUploadDownRecordParams(getInterfOnDownloadParameters().getDownloadBookId()), new ResponseCallback() {
                    @Override
                    public void onSuccess(String ret) {
                        try {
                            JSONObject json = new JSONObject(ret);
                            String code = json.optString("code");
                            // Only code "1" moves on to getCert, and any other code shows the
                            // download error. A body that is not JSON also shows the download
                            // error, and no certificate is requested.
                            if ("1".equals(code)) {
                                getCert();
                            } else {
                                showMessage(R.string.download_err);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(R.string.download_err);
                        }
                    }

                    // When the request fails or login is needed, nothing happens here, so no
                    // message is shown and no certificate is requested.
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onNeedLogin() {

                    }
                });
            } else {
                //获取证书
                getCert();
            }
        } else {
            // A local copy exists here, so the source must be non-empty, and only "buyed_book" is
            // acted on; any other non-empty source does nothing.
            int state = getInterfOnDownloadParameters().getLocalBookDownloadState();
            String localBookSource = getInterfOnDownloadParameters().getLocalBookSource();
            if (TextUtils.isEmpty(localBookSource)) {
                showMessage(R.string.parameters_error);
            } else {
                if (localBookSource.equals("buyed_book")) {
                    // State 5 opens the book by id, and states 1 to 4 pause the transfer keyed by
                    // the download URL; any other value, such as 0, goes to excuteDownload.
                    if (state == 5) {
                        getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
                    } else if (state == 4 || state == 1 || state == 2 || state == 3) {
                        DownloadFileParametersImpl downloadFileParametersImpl = new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl());
                        FileDownloadManagerUtils.fileDownloadPause(downloadFileParametersImpl);
                    } else {
                        excuteDownload();
                    }
                }
            }
        }
    }

    /**
     * 删除原书再重新下载
     */
    @Override
    public void deleteAndReDownloadEBook() {
        // The deletion runs before getCert, and unlike the no-local-copy path in
        // beginDealDoanloadBusiness, no download record is posted here, even for a free book.
        getInterfOnDownloadOperation().deleteLocalBook(getInterfOnDownloadParameters().getDownloadBookId());
        getCert();
    }
}
