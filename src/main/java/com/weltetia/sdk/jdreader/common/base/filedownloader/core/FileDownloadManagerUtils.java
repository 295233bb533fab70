/*
 * Gives a static entry point to the file downloader. Each public method passes its arguments
 * unchanged to one of five interface implementations, which are created once in the static
 * initializer. Initialization, lookups of DownloadFileInfo records, status listener registration,
 * starting and pausing downloads, and file deletion each go to their own object. The class holds
 * no other state, so every caller reaches the same shared instances.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.core;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadDatabase;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadInit;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadFileOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListenerRegister;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl.DownloadDatabaseImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl.DownloadInitImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl.FileDownloadFileOperationImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl.FileDownloadOperationImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl.FileDownloadStatusListenerRegisterImpl;

import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * 文件下载管理
 */

public class FileDownloadManagerUtils {

    /**
     * Each field is assigned only in the static block below and never reassigned, so the
     * forwarding methods never see null.
     */
    private static InterfDownloadInit mInterfDownloadInit;
    private static InterfDownloadDatabase mInterfDownloadDatabase;
    private static InterfFileDownloadStatusListenerRegister mInterfFileDownloadStatusListenerRegister;
    private static InterfFileDownloadOperation mInterfFileDownloadOperation;
    private static InterfFileDownloadFileOperation mInterfFileDownloadFileOperation;

    static {
        // The static block runs when the class is first loaded, before any public method can run,
        // so all five implementations exist on the first call.
        mInterfDownloadInit = new DownloadInitImpl();
        mInterfDownloadDatabase = new DownloadDatabaseImpl();
        mInterfFileDownloadStatusListenerRegister = new FileDownloadStatusListenerRegisterImpl();
        mInterfFileDownloadOperation = new FileDownloadOperationImpl();
        mInterfFileDownloadFileOperation = new FileDownloadFileOperationImpl();
    }

    /**
     * 下载初始化
     *
     * @param context
     * @param downloadDir
     * @param downloadTaskSize
     * @param reTryDownloadTimes
     * @param isDebug
     * @param connectTimeout
     */
    public static void initFileDownloader(Context context, String downloadDir, int downloadTaskSize, int reTryDownloadTimes, boolean isDebug, int connectTimeout) {
        // No argument is checked here, so values such as a zero task count or a negative timeout
        // go straight to DownloadInitImpl.
        mInterfDownloadInit.initFileDownloader(context, downloadDir, downloadTaskSize, reTryDownloadTimes, isDebug, connectTimeout);
    }

    /**
     * 描述：
     * 1、获取对应的下载数据库文件
     * 2、获取数据库所有文件
     * 3、获取之前正在下载的任务
     */
    public static DownloadFileInfo getDownloadFile(InterfDownloadFileParameters iParameters) {
        return mInterfDownloadDatabase.getDownloadFile(iParameters);
    }

    /**
     * Looks up records for several parameter sets in one call to the database object.
     */
    public static List<DownloadFileInfo> getDownloadFile(List<InterfDownloadFileParameters> iParameters) {
        return mInterfDownloadDatabase.getDownloadFile(iParameters);
    }

    /**
     * With no parameters, asks the database object for every stored download record.
     */
    public static List<DownloadFileInfo> getDownloadFile() {
        return mInterfDownloadDatabase.getDownloadFile();
    }

    /**
     * 注册下载监听
     * @param downloadStatusListener
     */
    public static void resigerDownloadListerCustom(InterfFileDownloadStatusListener downloadStatusListener) {
        // Registration and removal share one register object, so a listener added here is removed
        // by passing it to unresigerDownloadListerCustom.
        mInterfFileDownloadStatusListenerRegister.resigerDownloadListerCustom(downloadStatusListener);
    }

    /**
     * 取消下载监听监听
     * @param downloadStatusListener
     */
    public static void unresigerDownloadListerCustom(InterfFileDownloadStatusListener downloadStatusListener) {
        mInterfFileDownloadStatusListenerRegister.unresigerDownloadListerCustom(downloadStatusListener);
    }

    /**
     * 操作电子书下载
     */
    public static void fileDownloadStart(InterfDownloadFileParameters parameter) {
        // Start and pause both go to one FileDownloadOperationImpl instance, and the list
        // overloads act on several downloads in one call.
        mInterfFileDownloadOperation.fileDownloadStart(parameter);
    }

    public static void fileDownloadStart(List<InterfDownloadFileParameters> parameterList) {
        mInterfFileDownloadOperation.fileDownloadStart(parameterList);
    }

    /**
     * 停止电子书下载
     */
    public static void fileDownloadPause(InterfDownloadFileParameters parameter) {
        mInterfFileDownloadOperation.fileDownloadPause(parameter);
    }

    public static void fileDownloadPause(List<InterfDownloadFileParameters> parameterList) {
        mInterfFileDownloadOperation.fileDownloadPause(parameterList);
    }

    /**
     * 删除缓存文件
     */
    public static void deleteFile(InterfDownloadFileParameters parameter) {
        // Deletion goes to a separate file operation object, not the one that starts and pauses
        // downloads.
        mInterfFileDownloadFileOperation.deleteFile(parameter);
    }

}
