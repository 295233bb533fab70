/*
 * Handles downloads of books from the public-benefit source, with no card check or binding step.
 * With no local copy it calls getCert at once; otherwise the recorded state decides whether to
 * open, pause or restart the download. deleteAndReDownloadEBook removes the local copy and then
 * calls getCert again.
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

/**
 * @功能简介：公益活动书籍下载
 */
public class PublicBenefitActivitiesImpl extends BusinessBaseClass implements IPublicBenefitActivitiesBooks {

    public PublicBenefitActivitiesImpl(Activity context, InterfOnDownloadParameters interfOnDownloadParameters, InterfOnDownloadOperation interfOnDownloadOperation, InterfHttpResponseListener interfHttpResponseListener) {
        super(context, interfOnDownloadParameters, interfOnDownloadOperation, interfHttpResponseListener);
    }

    @Override
    public void beginDealDoanloadBusiness() {
        //判断是否有本地书籍，如果有的话，需要判断下载的状态，如果没有，直接去下载
        if (!getInterfOnDownloadParameters().hasLocalBook()) {
            // With no local copy there is no state to inspect, so getCert is called immediately.
            getCert();//直接调用下载接口
        } else {
            int downLoadStatus = getInterfOnDownloadParameters().getLocalBookDownloadState();
            String downloadBookSource = getInterfOnDownloadParameters().getLocalBookSource();
            // An empty source is rejected with a parameter error; a non-empty source other than
            // public_benefit_activities does nothing.
            if (TextUtils.isEmpty(downloadBookSource)) {
                showMessage(R.string.parameters_error);//参数错误不能访问
            } else {
                if (downloadBookSource.equals("public_benefit_activities")) { //有本地书籍
                    // State 5 opens the book, states 1 to 4 pause the task keyed by its URL, and
                    // every other state goes to excuteDownload.
                    if (downLoadStatus == 5) {
                        getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
                    } else if (downLoadStatus == 4 || downLoadStatus == 1 || downLoadStatus == 2 || downLoadStatus == 3) {
                        //已经有下载任务在进行
                        FileDownloadManagerUtils.fileDownloadPause(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
                    } else {
                        excuteDownload();
                    }

                }
            }
        }

    }


    /**
     * Deletes the local copy whatever its current download state, then calls getCert.
     */
    @Override
    public void deleteAndReDownloadEBook() {
        //删除本地书籍
        getInterfOnDownloadOperation().deleteLocalBook(getInterfOnDownloadParameters().getDownloadBookId());
        //开始下载逻辑
        getCert();
    }
}
