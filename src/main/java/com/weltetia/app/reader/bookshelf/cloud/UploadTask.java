/*
 * Uploads one local Document file through the JSSManager's client, wrapped in a Runnable that the
 * caller runs. The constructor checks its inputs and builds the Runnable only when all are
 * present; otherwise getUploadTask returns null. The Runnable picks a plain or a resumable upload
 * by document size and reports progress through UploadCallback. It then strips the query from the
 * returned URL and marks the document uploaded, or failed, before calling back.
 */
package com.weltetia.app.reader.bookshelf.cloud;

import android.text.TextUtils;

import com.taltevik.jss.android.JSSManager;
import com.taltevik.jss.android.http.ProgressEntity;
import com.taltevik.jss.android.http.ProgressOutHttpEntity;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.MD5Util;

import java.io.File;

public class UploadTask {

    private Runnable task;
    private JSSManager jssManager;
    private UploadCallback listener;
    private Document document;
    private String userKey;

    public UploadTask(UploadCallback listener, Document document, JSSManager jssManager, String userKey) {
        this.listener = listener;
        this.document = document;
        this.jssManager = jssManager;
        this.userKey = userKey;
        prepareUpload();
    }

    private void prepareUpload() {
        // If any piece is missing, task stays null, so callers must null-check getUploadTask
        // before running it.
        if (listener != null &&
                document != null &&
                jssManager != null &&
                jssManager.getJss() != null &&
                !TextUtils.isEmpty(document.getBookPath()) &&
                !TextUtils.isEmpty(document.getBookName()) &&
                !TextUtils.isEmpty(document.getOpfMd5()) &&  // 由opfmd5生成objectKey
                !TextUtils.isEmpty(userKey)) {  // 由userkey生成objectKey
            task = new Runnable() {
                @Override
                public void run() {
                    try {

                        String downloadUrl;
                        // 如果文档尺寸小于阈值最大上传的字节数,使用普通上传,否则使用分块上传.
                        if (document.getSize() != null && document.getSize() <= getMaxSizeBytes()) {
                            ProgressEntity entity = new ProgressEntity();
                            entity.setListener(new ProgressOutHttpEntity.ProgressListener() {
                                @Override
                                public void onUploading(int size, long completed, long total) {
                                    listener.onUploadProgress(document, completed, total);
                                }
                            });

                            File file = new File(document.getBookSource());
                            // The total is set from the file length so that progress can be
                            // reported against it.
                            entity.setTotal(file.length());

                            downloadUrl = jssManager.getJss().uploadObject(jssManager.getBucketName(),
                                    buildObjectKey(document), file, entity);
                        } else {
                            final File file = new File(document.getBookSource());
                            ProgressEntity entity = new ProgressEntity();
                            entity.setListener(new ProgressOutHttpEntity.ProgressListener() {

                                @Override
                                public void onUploading(int index, long completed,long totalSize) {
                                    // completed already counts the bytes of all parts; totalSize
                                    // only grows as parts start, so the file length is the total.
                                    listener.onUploadProgress(document, completed, file.length());
                                }
                            });

                            downloadUrl = jssManager.getJss().resumableUploadObject(jssManager.getBucketName(),
                                            buildObjectKey(document), file, entity);
                        }

                        //url去掉问号后面的参数
                        if(downloadUrl.contains("?")){
                            downloadUrl = downloadUrl.substring(0,downloadUrl.indexOf("?"));
                        }

                        document.setDownloadUrl(downloadUrl);
                        // Both flags are set to 1 only on success. A failure sets isUpload to -1
                        // and leaves the download URL unchanged.
                        document.setIsCheckUpload(1);
                        document.setIsUpload(1);

                        listener.onUploadSuccess(document);
                    } catch (Exception e) {
                        e.printStackTrace();
                        document.setIsUpload(-1);
                        listener.onUploadFailed(document);
                    }
                }
            };
        }
    }

    public Runnable getUploadTask() {
        return task;
    }

    /**
     * 组建key  MD5（userKey）+ opfMd5 + 后缀
     */
    private String buildObjectKey(Document document) throws Exception {
        if (document == null) {
            return null;
        }
        StringBuilder objectKey = new StringBuilder();
        objectKey.append(MD5Util.encrypt(userKey).toLowerCase());
        objectKey.append(document.getOpfMd5());
        if (document.getBookType() == 1) {
            objectKey.append(".pdf");
        } else if (document.getBookType() == 2) {
            objectKey.append(".epub");
        }

        return objectKey.toString();
    }

    /**
     * 阈值最大上传的字节数,超过这个字节数采用断点上传,否则采用普通上传
     */
    private int getMaxSizeBytes() {
        // 300 × 1024 × 1024 = 314,572,800, which fits well within the int range.
        return 300 * 1024 * 1024;
    }

    public static void main(String[] args) {
        File f = new File("D:/settings.jar");
    }

}
