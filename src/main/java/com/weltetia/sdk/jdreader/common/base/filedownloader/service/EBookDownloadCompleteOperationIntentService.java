/*
 * Unpacks downloaded epub books after their download completes. Android runs onHandleIntent on the
 * IntentService worker thread. It reads the format, save path and URL extras, then calls unzipEpub
 * with the service itself as the listener. unzipEpub extracts the file into a content folder
 * beside it. On success it calls unzipSucceed, which deletes the downloaded file through
 * FileDownloadManagerUtils using only its URL. Failures reach unzipFailed, which does nothing, so
 * the downloaded file is kept.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfUnZipListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.util.LogUtils;
import com.weltetia.sdk.jdreader.common.base.utils.Unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 异步执行书籍下载完成之后需要的后续操作
 */

public class EBookDownloadCompleteOperationIntentService extends IntentService implements InterfUnZipListener{

    public static final String TAG = EBookDownloadCompleteOperationIntentService.class.getSimpleName();

    /**
     * 书籍格式
     */
    public final static String KEY_EBOOK_FORMAT = "key_ebook_format";

    /**
     * 下载保存书籍的路径
     */
    public final static String KEY_EBOOK_SAVEPATH = "key_ebook_savepath";

    /**
     * 下载的电子书url
     */
    public final static String KEY_EBOOK_DOWNLOAD_URL = "key_ebook_download_url";

    public EBookDownloadCompleteOperationIntentService() {
        // The simple class name also names the IntentService worker thread.
        super(EBookDownloadCompleteOperationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent != null){
            try{
                // A missing format extra yields -1, so the check below skips any intent lacking
                // any of the three extras, without reporting a failure.
                int ebookFormat = intent.getIntExtra(KEY_EBOOK_FORMAT, -1);
                String ebookSavePath = intent.getStringExtra(KEY_EBOOK_SAVEPATH);
                String downloadUrl = intent.getStringExtra(KEY_EBOOK_DOWNLOAD_URL);
                if(ebookFormat != -1 && !TextUtils.isEmpty(ebookSavePath) && !TextUtils.isEmpty(downloadUrl)) {
                    // Passing this as the listener routes success to unzipSucceed and thus to
                    // deletion of the downloaded file.
                    unzipEpub(ebookFormat, ebookSavePath, downloadUrl, this);
                }
            }catch (Exception e){
                // Any exception is only printed; no listener is told.
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压缩epub书籍
     * @param ebookFormat
     * @param ebookSavePath
     * @param downloadUrl
     * @param onUnZipListener
     */
    public void unzipEpub(int ebookFormat, String ebookSavePath, String downloadUrl, InterfUnZipListener onUnZipListener){
        // This flag stays false unless the epub branch passes every file check and the unzip does
        // not throw, and it alone decides whether the success callback fires.
        boolean result = false;
        // With a null listener nothing is unpacked, since no outcome could be reported.
        if(onUnZipListener == null){
            LogUtils.e(TAG, "===========解压缩epub书籍文件参数为空");
        }else {
            // Only format 1 is handled; any other value, for example 2, takes the default branch
            // and reports an unsupported format.
            switch (ebookFormat) {
                // epub格式
                case 1:
                    if (TextUtils.isEmpty(ebookSavePath)) {
                        LogUtils.e(TAG, "===========没有电子书路径");
                        onUnZipListener.unzipFailed("没有电子书路径！");
                        return;
                    }
                    // A path ending in .pdf or .PDF returns with neither callback, so the file is
                    // neither unpacked nor deleted.
                    if (ebookSavePath.endsWith(".pdf") || ebookSavePath.endsWith(".PDF")) {
                        LogUtils.e(TAG, "===========pdf格式电子书不需要解压");
                        return;
                    }
                    File ebookFile = new File(ebookSavePath);
                    if (!ebookFile.exists()) {
                        LogUtils.e(TAG, "===========待解压文件不存在");
                        onUnZipListener.unzipFailed("待解压文件不存在！");
                        return;
                    }
                    // Set true before unzipping; the catch block below resets it if extraction
                    // throws.
                    result = true;
                    // For a save path of /a/b/book.epub, the parent is /a/b, so the contents go to
                    // /a/b/content.
                    String contentDir = ebookFile.getParent() + File.separator + "content";
                    FileInputStream fis = null;

                    try {
                        fis = new FileInputStream(ebookFile);
                        Unzip.unzip(fis, contentDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                        LogUtils.e(TAG, "===========解压缩失败");
                        // result is now false, so the success callback below cannot also fire.
                        onUnZipListener.unzipFailed("解压缩失败");
                    } finally {
                        // The stream is closed whether extraction succeeded or threw; a failing
                        // close is only printed.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    LogUtils.e(TAG, "===========不支持的文件格式");
                    onUnZipListener.unzipFailed("不支持的文件格式！");
                    break;
            }
            // Reached only when no failure was reported, so success and failure never both fire
            // for one call.
            if (result) {
                onUnZipListener.unzipSucceed(downloadUrl);
            }
        }

    }

    @Override
    public void unzipSucceed(String downloadUrl) {
        // 解压成功后删除下载的文件
        if (!TextUtils.isEmpty(downloadUrl)) {
            // The parameters carry only the URL, so deletion finds the file by its download URL.
            FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(downloadUrl));
        }
    }

    @Override
    public void unzipFailed(String message) {
        // 解压失败时不做处理
    }
}
