/*
 * Handles a tap on a cloud-storage book by branching on its stored download state, and acts only
 * when the local source is "cloud_storage_book". State 5 opens the book and states 1 to 4 pause
 * the running transfer. State 0 fills the shared response parameters with the trial URL and save
 * path, saves the book, adds it to the shelf, reports success and then starts the file download.
 * Other states go to excuteDownload, and any exception, including a null source, is reported to
 * the response listener as a failure.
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
 * 云存储书籍下载操作实现类
 */
public class CloudStorageBookDownloadImpl extends BusinessBaseClass implements ICloudStorageBookDownload {

    public CloudStorageBookDownloadImpl(Activity context,InterfOnDownloadParameters pInterfOnDownloadParameters,InterfOnDownloadOperation pInterfOnDownloadOperation,InterfHttpResponseListener pInterfHttpResponseListener){
        super(context,pInterfOnDownloadParameters,pInterfOnDownloadOperation,pInterfHttpResponseListener);
    }

    @Override
    public void beginDealDoanloadBusiness() {
        // For this category, the whole business is the cloud-storage read download.
        cloudStorageReadDownload();
    }

    /**
     * 云存储阅读下载
     */
    @Override
    public void cloudStorageReadDownload(){
        try{
            int state = getInterfOnDownloadParameters().getLocalBookDownloadState();
            InterfDownloadFileParameters interfDownloadFileParameters;
            if(getInterfOnDownloadParameters().getLocalBookSource().equals("cloud_storage_book")){
                if(state == 5){
                    getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
                }else if(state == 4 || state == 1 || state == 2 || state == 3){
                    DownloadFileParametersImpl downloadFileParametersImpl = new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl());
                    FileDownloadManagerUtils.fileDownloadPause(downloadFileParametersImpl);
                }else if(state == 0){
                    // The steps must stay in this order: the trial URL is set first because
                    // createDonwloadFileParameters reads it back from the response parameters. The
                    // save path is recorded before saveOrUpdateBookToLocal receives that same
                    // object.
                    mInterfOnDownloadResponseParameters.setResponseDownloadBookDownloadUrl(getInterfOnDownloadParameters().getDownloadTryUrl());
                    interfDownloadFileParameters = createDonwloadFileParameters(getContext(),getInterfOnDownloadParameters(),mInterfOnDownloadResponseParameters.getDownloadBookDownloadUrl());
                    mInterfOnDownloadResponseParameters.setResponseDownloadBookSavePath(interfDownloadFileParameters.getDownloadFileSavePath());
                    getInterfOnDownloadOperation().saveOrUpdateBookToLocal(mInterfOnDownloadResponseParameters);
                    getInterfOnDownloadOperation().saveBookToBookShlefAndRefresh(getInterfOnDownloadParameters().getDownloadBookId());
                    // Success is reported before fileDownloadStart runs, so if starting the
                    // transfer throws, the catch also reports a failure after the success.
                    mInterfHttpResponseListener.requestDownloadSuccessed(mInterfOnDownloadResponseParameters);
                    //开始下载文件
                    FileDownloadManagerUtils.fileDownloadStart(interfDownloadFileParameters);
                }else{
                    excuteDownload();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);
        }
    }
}
