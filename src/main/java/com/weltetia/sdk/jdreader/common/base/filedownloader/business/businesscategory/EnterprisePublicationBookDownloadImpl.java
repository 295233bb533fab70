/*
 * Handles a tap on an enterprise-publication book, and acts only when the local source is
 * "enterprise_publication"; another source does nothing. The stored download state chooses the
 * step: 5 opens the book by id, and 1 to 4 pause the transfer keyed by the download URL. State 0
 * starts a fresh download from the trial URL, and any other state calls excuteDownload. Any
 * exception in these steps is reported through requestDownloadFailed with the shared response
 * parameters.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

import android.app.Activity;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;

/**
 * 企业刊物图书下载
 */
public class EnterprisePublicationBookDownloadImpl extends BusinessBaseClass implements IEnterprisePublicationBookDownload {

    public EnterprisePublicationBookDownloadImpl(Activity context,InterfOnDownloadParameters pInterfOnDownloadParameters,InterfOnDownloadOperation pInterfOnDownloadOperation,InterfHttpResponseListener pInterfHttpResponseListener){
        super(context,pInterfOnDownloadParameters,pInterfOnDownloadOperation,pInterfHttpResponseListener);
    }

    @Override
    public void beginDealDoanloadBusiness() {
        try{
            // A null source throws here and lands in the catch, so the listener gets a failure
            // report.
            if(getInterfOnDownloadParameters().getLocalBookSource().equals("enterprise_publication")){
                InterfDownloadFileParameters interfDownloadFileParameters;
                int state = getInterfOnDownloadParameters().getLocalBookDownloadState();
                if(state == 5){
                    getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
                }else if(state == 4 || state == 1 || state == 2 || state == 3){
                    DownloadFileParametersImpl downloadFileParametersImpl = new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl());
                    FileDownloadManagerUtils.fileDownloadPause(downloadFileParametersImpl);
                }else if(state == 0){
                    // The fresh download saves the book locally, adds it to the shelf and reports
                    // success before fileDownloadStart, so all three happen before the file
                    // transfer begins.
                    mInterfOnDownloadResponseParameters.setResponseDownloadBookDownloadUrl(getInterfOnDownloadParameters().getDownloadTryUrl());
                    interfDownloadFileParameters = createDonwloadFileParameters(getContext(),getInterfOnDownloadParameters(),mInterfOnDownloadResponseParameters.getDownloadBookDownloadUrl());
                    mInterfOnDownloadResponseParameters.setResponseDownloadBookSavePath(interfDownloadFileParameters.getDownloadFileSavePath());
                    getInterfOnDownloadOperation().saveOrUpdateBookToLocal(mInterfOnDownloadResponseParameters);
                    getInterfOnDownloadOperation().saveBookToBookShlefAndRefresh(getInterfOnDownloadParameters().getDownloadBookId());
                    mInterfHttpResponseListener.requestDownloadSuccessed(mInterfOnDownloadResponseParameters);
                    //开始下载文件
                    FileDownloadManagerUtils.fileDownloadStart(interfDownloadFileParameters);
                }else{
                    excuteDownload();
                }
            }
        }catch (Exception e){
            // Unlike the cloud-storage variant, this catch does not print the exception; only the
            // listener is told.
            mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);
        }
    }
}
