/*
 * Uploads an HttpEntity to a bucket and key as a multipart upload, sending parts concurrently on
 * the client's thread pool and resuming a pending upload for the same key when the server lists
 * one. The constructor looks up an existing upload id. multipartUpload then either starts a new
 * upload or lists the parts already stored, submits one UploadPartThread per missing part, and
 * waits on a CountDownLatch that each task counts down when it ends. Tasks share resultList and
 * execeptionList; after the wait any recorded exception is rethrown, and the results are sorted by
 * part number and sent in the complete request. The entity must give a fresh stream on every
 * getContent call, because each task and the final digest reopen it and skip from its start.
 */
package com.taltevik.jss.android.service;

import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
import com.google.common.io.CountingInputStream;
import com.taltevik.jss.android.StorageClient;
import com.taltevik.jss.android.client.JsonMessageConverter;
import com.taltevik.jss.android.client.Request;
import com.taltevik.jss.android.domain.multipartupload.CompleteMultipartUploadParts;
import com.taltevik.jss.android.domain.multipartupload.CompleteMultipartUploadResult;
import com.taltevik.jss.android.domain.multipartupload.InitMultipartUploadResult;
import com.taltevik.jss.android.domain.multipartupload.ListPartsResult;
import com.taltevik.jss.android.domain.multipartupload.MultipartUploadListing;
import com.taltevik.jss.android.domain.multipartupload.Part;
import com.taltevik.jss.android.domain.multipartupload.Upload;
import com.taltevik.jss.android.domain.multipartupload.UploadPartResult;
import com.taltevik.jss.android.http.JssInputStreamEntity;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.http.ProgressEntity;
import com.taltevik.jss.android.http.ProgressOutHttpEntity;
import com.taltevik.jss.android.http.Scheme;
import com.taltevik.jss.android.http.StorageHttpResponse;
import com.taltevik.jss.android.sourcecode.commonscodec.Hex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

//复杂版本的，分块上传文件，支持断点续传
public class ResumableRepeatedUploadService {


    private String contentMd5;

    /**
     * Taken from the client config in the constructor; every part except possibly the last has
     * exactly this many bytes.
     */
    private long partSize;

    private HttpEntity entity;

    private String bucket;

    private String key;

    private StorageClient client;

    private String uploadId;

    /**
     * Filled concurrently by the upload tasks and, on resume, by the calling thread with parts the
     * server already holds.
     */
    private CopyOnWriteArrayList<UploadPartResult> resultList = new CopyOnWriteArrayList<UploadPartResult>();

    /**
     * Upload tasks add their failures here because run cannot throw to the thread that waits for
     * them.
     */
    private CopyOnWriteArrayList<Exception> execeptionList = new CopyOnWriteArrayList<Exception>();

    /**
     * Created before any task is submitted, with one count per submitted task; each task counts
     * down in its finally block.
     */
    private CountDownLatch countDownLatch;

    /**
     * Makes a network request while constructing; uploadId stays null when the server lists no
     * pending upload for this exact key.
     */
    public ResumableRepeatedUploadService(StorageClient client, String bucket, String key, HttpEntity entity) {
        this.client = client;
        this.bucket = bucket;
        this.key = key;
        this.entity = entity;
        this.partSize = client.getConfig().getPartSize();

        /**
         * 获得已经上传的uploadID
         */
        uploadId = getExistingUploadId(bucket, key);

    }

    public String multipartUpload() throws IOException {

        if (uploadId == null) {

            // The id must be set before any task is submitted, because uploadPart reads the
            // uploadId field from the worker threads.
            uploadId = initMultipartUploadResult();

            newMultipartUpload();

        } else {
            resumeMultipartUpload();
        }

        // Propagate rethrows the first recorded exception, wrapping checked ones in
        // RuntimeException, so the complete request is never sent after a failed part.
        for (Exception exception : execeptionList) {
            Throwables.propagate(exception);
        }

        // Tasks finish in any order, so results such as parts 3, 1, 2 are copied out and sorted
        // into ascending order 1, 2, 3.
        List<UploadPartResult> uploadParts = new ArrayList<UploadPartResult>(resultList);

        // 把UploadPartResult都先放到一个list，再按PartNumber重新排序
        Collections.sort(uploadParts, new Comparator<UploadPartResult>() {
            public int compare(UploadPartResult o1, UploadPartResult o2) {
                return o1.getPartNumber() - o2.getPartNumber();
            }
        });

        return completeMultipartUpload(uploadParts);
    }

    /**
     * 全新的上传文件
     *
     * @throws IOException
     */
    private List<UploadPartResult> newMultipartUpload() throws IOException {

        List<UploadPartResult> uploadParts = Lists.newArrayList();

        long length = entity.getContentLength();
        entity.getContent().close();
        int partNumber = 1;

        // Example: a length of 25 MB with 10 MB parts gives partNum 2 and lastPartSize 5 MB, so
        // the latch counts 3 (parts 1 and 2 full, part 3 of 5 MB); a length of exactly 20 MB gives
        // a latch of 2, and a length of 0 gives 0, so await returns at once.
        int partNum = (int) (length / partSize);
        long lastPartSize = length % partSize;

        countDownLatch = new CountDownLatch(lastPartSize != 0 ? partNum + 1 : partNum);

        for (; partNumber <= partNum; partNumber++) {
            client.getThreadPool().submit(new UploadPartThread(partNumber, partSize, entity));
        }

        if (lastPartSize != 0) {
            client.getThreadPool().submit(new UploadPartThread(partNumber, lastPartSize, entity));
        }

        try {
            // Blocks until every submitted task has counted down, whether it succeeded or failed.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.i("Upload Main await exception", e.getMessage(), e);
            // An interrupt while waiting is rethrown wrapped in a RuntimeException.
            Throwables.propagate(e);
        }

        // The returned list stays empty; part results reach multipartUpload through resultList.
        return uploadParts;
    }

    /**
     * 断点续传
     *
     * @throws IOException
     */
    private List<UploadPartResult> resumeMultipartUpload() throws IOException {

        ListPartsResult listPartsResult = listParts(this.uploadId);

        List<UploadPartResult> uploadParts = Lists.newArrayList();

        List<Part> existingParts = listPartsResult.getParts();

        long length = entity.getContentLength();

        int partNum = (int) (length / partSize);
        long lastPartSize = length % partSize;
        int partNumber = 1;

        // Counts only the parts that still have to be sent; for example 3 expected parts with 1
        // already stored gives 2. This matches the number of submitted tasks only when each stored
        // part has a distinct number within the expected range.
        countDownLatch = new CountDownLatch(lastPartSize != 0 ? partNum + 1 - existingParts.size() :
                partNum - existingParts.size());

        for (; partNumber <= partNum; partNumber++) {

            // A stored part is reused with the server's ETag and part number; it is neither
            // re-sent nor checked against a local MD5.
            Part exsitingPart = exist(existingParts, partNumber);
            if (exsitingPart == null) {
                client.getThreadPool().submit(new UploadPartThread(partNumber, partSize, entity));
            } else {
                UploadPartResult uploadPartResult = new UploadPartResult();
                uploadPartResult.seteTag(exsitingPart.geteTag());
                uploadPartResult.setPartNumber(exsitingPart.getPartNumber());
                resultList.add(uploadPartResult);
            }
        }

        if (lastPartSize != 0) {

            // After the loop, partNumber is partNum + 1, which is the number of the short last
            // part.
            Part exsitingPart = exist(existingParts, partNumber);
            if (exsitingPart == null) {
                client.getThreadPool().submit(new UploadPartThread(partNumber, lastPartSize, entity));
            } else {
                UploadPartResult uploadPartResult = new UploadPartResult();
                uploadPartResult.seteTag(exsitingPart.geteTag());
                uploadPartResult.setPartNumber(exsitingPart.getPartNumber());
                resultList.add(uploadPartResult);
            }
        }

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.i("resumable Upload Main await exception", e.getMessage(), e);
            Throwables.propagate(e);
        }

        return uploadParts;
    }

    /**
     * Linear search that skips null entries and returns the first part with the given number, or
     * null when there is none.
     */
    private Part exist(List<Part> list, int partNumber) {

        Part result = null;

        for (Part part : list) {

            if (part == null) {
                continue;
            }

            if (part.getPartNumber().intValue() == partNumber) {
                result = part;
                break;
            }
        }

        return result;
    }

    /**
     * 初始化文件
     *
     * @return
     */
    private String initMultipartUploadResult() {
        // init upload
        Request.Builder builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(this.client.getConfig().getEndpoint());

        if (this.client.getToken() != null) {
            builder.parameter("uploadToken", client.getToken());
        }

        // POST on the key with the "uploads" subresource; the server answers with a new upload id.
        Request initRequest = builder.bucket(bucket).key(key).subResource("uploads").method(Method.POST).build();

        InitMultipartUploadResult initResult = client.excute(initRequest, InitMultipartUploadResult.class);

        return initResult.getUploadId();
    }

    /**
     * 完成上传
     *
     * @param uploadParts
     * @return
     */
    private String completeMultipartUpload(List<UploadPartResult> uploadParts) {
        // The body is the JSON form of the sorted part list.
        String responseJson = JsonMessageConverter.write(new CompleteMultipartUploadParts(uploadParts));

        ByteArrayInputStream inputStream = new ByteArrayInputStream(responseJson.getBytes());

        // For a ByteArrayInputStream, available() is the whole remaining byte count, so it serves
        // as the exact content length.
        InputStreamEntity entity = new InputStreamEntity(inputStream, inputStream.available());

        // complete
        Request.Builder builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(this.client.getConfig().getEndpoint());

        if (this.client.getToken() != null) {
            builder.parameter("uploadToken", client.getToken());
        }
        Request completeRequest = builder.bucket(bucket).key(key).entity(entity).method(Method.POST) //
                .parameter("uploadId", uploadId).build();

        Log.i("Try Complete Multipart Upload with uploadId ", "[" + uploadId + "]" +
                " uploadPartSize:[" + uploadParts.size() + "]");

        CompleteMultipartUploadResult completeResult = client.excute(completeRequest, CompleteMultipartUploadResult.class);

        String fileMd5 = completeResult.geteTag();

        Log.i("Complete Multipart Upload finished, the file md5 is ", fileMd5);

        long fileLength = this.entity.getContentLength();

        // Reads the whole entity again to get a local MD5 of every byte.
        String checkMd5 = getMd5String(fileLength);
        // Fails with a RuntimeException when the server's final ETag differs from the local
        // digest, compared case-insensitively.
        if (checkMd5 != null && !checkMd5.equalsIgnoreCase(completeResult.geteTag())) {
            throw new RuntimeException("BadDigest md5 expect[" + checkMd5 + "] length[" + fileLength + "]"
                    + ", but actual[" + completeResult.geteTag() + "]");
        }

        return fileMd5;
    }

    /**
     * Hashes up to length bytes of a fresh entity stream in 16 KB chunks and returns the digest as
     * hex. A missing MD5 algorithm or an I/O error is turned into an unchecked exception.
     */
    private String getMd5String(long length) {

        MessageDigest md5Digest = null;
        try {
            md5Digest = MessageDigest.getInstance("MD5");

            InputStream content = ByteStreams.limit(entity.getContent(), length);
            byte[] contentBytes = new byte[16384];
            for (int read; (read = content.read(contentBytes)) > 0; ) {
                md5Digest.update(contentBytes, 0, read);
            }
            content.close();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }

        return Hex.encodeHexString(md5Digest.digest());

    }

    /**
     * 已经上传的信息
     *
     * @param uploadId
     * @return
     */
    private ListPartsResult listParts(String uploadId) {
        // Sends a GET on the key with the uploadId; the reply lists the parts the server already
        // stores for that upload.
        Preconditions.checkNotNull(uploadId, "uploadId is null");

        Request.Builder builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(this.client.getConfig().getEndpoint());

        builder.bucket(bucket).key(key);

        if (this.client.getToken() != null) {
            builder.parameter("uploadToken", client.getToken());
        }

        Request listPartsRequest = builder.method(Method.GET).parameter("uploadId", uploadId).build();

        return client.excute(listPartsRequest, ListPartsResult.class);
    }

    /**
     * Sends one part as a PUT carrying uploadId and partNumber, and returns its number together
     * with the ETag from the response header.
     */
    private UploadPartResult uploadPart(int partNumber, long partSize, InputStream inputStream, ProgressEntity
            progressEntity) {

        Log.i("Upload part number ", "[" + partNumber + "],length [" + partSize + "]");

        Request.Builder builder = null;
        builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(this.client.getConfig().getEndpoint());
        if (this.client.getToken() != null) {
            builder.parameter("uploadToken", client.getToken());
        }

        Request uploadPartRequest = builder.bucket(bucket).key(key).entity(new JssInputStreamEntity(inputStream,
                partSize, partNumber, progressEntity)).parameter("uploadId", uploadId) //
                .parameter("partNumber", String.valueOf(partNumber)).method(Method.PUT).build();

        StorageHttpResponse uploadPartResponse = client.excute(uploadPartRequest, StorageHttpResponse.class);
        String ret = uploadPartResponse.getHeades().get("ETag");
        Preconditions.checkNotNull(ret, "upload object part return etag is NULL.");
        uploadPartResponse.close();

        UploadPartResult uploadPartResult = new UploadPartResult();
        uploadPartResult.setPartNumber(partNumber);
        // Keeps characters 1 to 32, which drops the first character and anything after a
        // 32-character value; a header such as a quoted 32-hex-digit ETag becomes the bare digest.
        // A header shorter than 33 characters makes substring throw.
        uploadPartResult.seteTag(ret.substring(1, 33));

        return uploadPartResult;

    }


    /**
     * Lists pending uploads with the key as prefix and at most one result, and returns an id only
     * for an exact key match. Example: if "a.txt.bak" is the one listed entry for key "a.txt",
     * null is returned and a new upload is started.
     */
    private String getExistingUploadId(String bucketName, String keyName) {

        Request.Builder builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(this.client.getConfig().getEndpoint());

        if (this.client.getToken() != null) {
            builder.parameter("uploadToken", client.getToken());
        }

        builder.subResource("uploads");
        builder.bucket(bucketName);
        builder.parameter("prefix", keyName);
        builder.parameter("maxKeys", "1");

        // 查询
        Request listRequest = builder.method(Method.GET).build();
        MultipartUploadListing uploadListing = this.client.excute(listRequest, MultipartUploadListing.class);

        // 检测已经上传的
        for (Upload upload : uploadListing.getUploads()) {
            if (upload.getKey().equals(keyName)) {
                return upload.getUploadId();
            }
        }

        return null;
    }


    /**
     * Uploads one part and checks it. It opens two independent streams at the part's offset; one
     * is sent, and the other is hashed locally so the digest can be compared with the ETag the
     * server returns.
     */
    class UploadPartThread implements Runnable {

        int partNumber;

        long length;

        HttpEntity httpEntity;

        public UploadPartThread(int partNumber, long length, HttpEntity httpEntity) {

            this.partNumber = partNumber;
            this.length = length;
            this.httpEntity = httpEntity;
        }

        @Override
        public void run() {

            InputStream partInputStream = null;
            CountingInputStream fullByteInputStream = null;
            InputStream fullInputStream = null;
            try {

                partInputStream = httpEntity.getContent();

                fullInputStream = httpEntity.getContent();

                httpEntity.getContent().close();

                if (partNumber > 1) {
                    // Uses the outer partSize for the offset, so part 3 with 10 MB parts skips 20
                    // MB in each stream. This holds for the short last part too, because it always
                    // follows full parts.
                    ByteStreams.skipFully(partInputStream, (partNumber - 1) * partSize);
                    ByteStreams.skipFully(fullInputStream, (partNumber - 1) * partSize);
                }

                ProgressEntity progressEntity = null;

                if (httpEntity instanceof ProgressOutHttpEntity) {
                    progressEntity = ((ProgressOutHttpEntity) httpEntity).getProgressEntity();
                }

                if (progressEntity != null) {
                    // Adds this part's byte count to the shared progress total before sending.
                    progressEntity.addTotal(length);
                }

                UploadPartResult uploadPartResult = uploadPart(partNumber, length, ByteStreams.limit(partInputStream,
                        partSize), progressEntity);

                // Hashes only length bytes, so the short last part is digested over its real size.
                fullByteInputStream = new CountingInputStream(ByteStreams.limit(fullInputStream, length));

                byte[] buffer = new byte[4096];
                MessageDigest md5Digest = null;
                try {
                    md5Digest = MessageDigest.getInstance("MD5");

                    while (true) {

                        int read = fullByteInputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }

                        md5Digest.update(buffer, 0, read);
                    }

                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e.getMessage());
                } finally {
                    try {
                        fullByteInputStream.close();
                    } catch (IOException e) {
                    }
                }

                String expectMd5 = Hex.encodeHexString(md5Digest.digest());
                if (!expectMd5.equalsIgnoreCase(uploadPartResult.geteTag())) {
                    throw new RuntimeException("BadDigest md5 expect[" + expectMd5 + "]"
                            + ", but actual[" + uploadPartResult.geteTag() + "]");
                }

                // Only parts whose local MD5 matches the server's ETag are recorded as results.
                resultList.add(uploadPartResult);
            } catch (Exception e) {

                // Any failure, including a digest mismatch, is stored for multipartUpload to
                // rethrow after the wait.
                execeptionList.add(e);

            } finally {

                if (partInputStream != null) {
                    try {
                        partInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fullInputStream != null) {
                    try {
                        fullInputStream.close();
                    } catch (IOException e) {
                    }
                }

                // Counting down in finally makes sure the waiting thread is released even when
                // this part fails.
                countDownLatch.countDown();
            }
        }
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

}
