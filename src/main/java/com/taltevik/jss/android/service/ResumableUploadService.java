/*
 * Uploads an HttpEntity as a multipart upload one part at a time on the calling thread, resuming a
 * pending upload for the same key when the server lists one. The constructor looks up an upload
 * id. multipartUpload then either starts an upload and sends every part from a single stream, or
 * lists the stored parts, skips their total bytes and sends the rest. The collected part results
 * form the body of the complete request. When setContentMd5 has been called beforehand, the final
 * ETag must match that value.
 */
package com.taltevik.jss.android.service;

import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

// 简版本的，分块上传文件，支持断点续传
public class ResumableUploadService {

    private String contentMd5;

    private long partSize;

    private HttpEntity entity;

    private String bucket;

    private String key;

    private StorageClient client;

    private String uploadId;

    public ResumableUploadService(StorageClient client, String bucket, String key, HttpEntity entity) {
        this.client = client;
        this.bucket = bucket;
        this.key = key;
        this.entity = entity;
        // Every part except the last has this many bytes.
        this.partSize = client.getConfig().getPartSize();

        /**
         * 获得已经上传的uploadID
         */
        uploadId = getExistingUploadId(bucket, key);
    }

    public String multipartUpload() throws IOException {
        List<UploadPartResult> uploadParts = null;

        if (uploadId == null) {
            // The id must be set before parts are sent, because uploadPart reads the uploadId
            // field.
            uploadId = initMultipartUploadResult();

            uploadParts = newMultipartUpload();
        } else {
            uploadParts = resumeMultipartUpload();
        }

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
        // A single stream is read in sequence. Each limit view consumes partSize bytes, so each
        // part starts where the previous one ended.
        InputStream content = entity.getContent();
        try {
        int partNumber = 1;

        // Example: a length of 25 MB with 10 MB parts sends parts 1 and 2 of 10 MB in this loop,
        // then part 3 of 5 MB below; a length of exactly 20 MB sends no last part.
        for (; partNumber <= length / partSize; partNumber++) {
            UploadPartResult uploadPartResult = uploadPart(partNumber, partSize, ByteStreams.limit(content,
                    partSize));

            uploadParts.add(uploadPartResult);

            Log.i("Upload Part Result ", uploadPartResult.toString());
        }

        long lastPartSize = length % partSize;
        if (lastPartSize != 0) {
            // Equals the next loop number, since the loop adds one result per part.
            int pn = uploadParts.size() + 1;
            UploadPartResult uploadPartResult = uploadPart(pn, lastPartSize, content);
            uploadParts.add(uploadPartResult);
        }
        } finally {
            // The stream is closed even when a part upload throws.
            content.close();
        }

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

        // Adds up the sizes of the stored parts so that the same number of bytes can be skipped in
        // the entity. This relies on the stored parts being the first N parts in order.
        long uploaded = 0;
        for (Part part : listPartsResult.getParts()) {
            uploaded += part.getSize();

            UploadPartResult uploadPartResult = new UploadPartResult();
            uploadPartResult.seteTag(part.geteTag());
            uploadPartResult.setPartNumber(part.getPartNumber());

            uploadParts.add(uploadPartResult);
        }

        // Example: two stored 10 MB parts give uploaded = 20 MB, so sending resumes at part 3
        // after skipping 20 MB.
        int partNumber = uploadParts.size() + 1;

        Log.i("resumable upload start at partNumber ",
                "[" + partNumber + "] and skip [" + uploaded + "] bytes");

        long length = entity.getContentLength();
        // More stored bytes than the entity holds raises IllegalArgumentException.
        Preconditions.checkArgument(uploaded <= length, "File has changed. please abort this multipart upload");

        // When uploaded equals length, nothing is sent and the stored parts alone are completed.
        if (uploaded < length) {
            /* 跳过已上传的字节 */
            InputStream contentStream = entity.getContent();
            try {
            ByteStreams.skipFully(contentStream, uploaded);

            for (; partNumber <= length / partSize; partNumber++) {
                UploadPartResult uploadPartResult = uploadPart(partNumber, partSize, ByteStreams.limit(contentStream,
                        partSize));

                uploadParts.add(uploadPartResult);

                Log.i("Upload Part Result ", uploadPartResult.toString());
            }

            long lastPartSize = length % partSize;
            if (lastPartSize != 0) {
                int pn = uploadParts.size() + 1;
                UploadPartResult uploadPartResult = uploadPart(pn, lastPartSize, contentStream);
                uploadParts.add(uploadPartResult);
            }
            } finally {
                contentStream.close();
            }
        }

        return uploadParts;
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
        Request initRequest = builder
                .bucket(bucket).key(key) //
                .subResource("uploads").method(Method.POST).build();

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
        // The body is the JSON form of the part list, in the order the parts were collected.
        String responseJson = JsonMessageConverter.write(new CompleteMultipartUploadParts(uploadParts));

        ByteArrayInputStream inputStream = new ByteArrayInputStream(responseJson.getBytes());

        // For a ByteArrayInputStream, available() is the whole remaining byte count, which serves
        // as the content length.
        InputStreamEntity entity = new InputStreamEntity(inputStream, inputStream.available());

        // complete
        Request.Builder builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(this.client.getConfig().getEndpoint());
        if (this.client.getToken() != null) {
            builder.parameter("uploadToken", client.getToken());
        }
        Request completeRequest = builder
                .bucket(bucket).key(key).entity(entity).method(Method.POST) //
                .parameter("uploadId", uploadId).build();

        Log.i("Try Complete Multipart Upload with uploadId ", "[" + uploadId + "]" +
                " uploadPartSize:[" + uploadParts.size() + "]");

        CompleteMultipartUploadResult completeResult = client.excute(completeRequest, CompleteMultipartUploadResult.class);

        String fileMd5 = completeResult.geteTag();

        Log.i("Complete Multipart Upload finished, the file md5 is ", fileMd5);

        // The check runs only when an expected MD5 was supplied, and it ignores case.
        if (contentMd5 != null && !contentMd5.equalsIgnoreCase(completeResult.geteTag())) {
            throw new RuntimeException("BadDigest md5 expect[" + contentMd5 + "]"
                    + ", but actual[" + fileMd5 + "]");
        }

        return fileMd5;
    }

    /**
     * 已经上传的信息
     *
     * @param uploadId
     * @return
     */
    private ListPartsResult listParts(String uploadId) {
        // Sends a GET on the key with the uploadId to list the parts the server already stores.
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
	 * Sends one part as a PUT with uploadId and partNumber, and returns the number with the ETag
	 * from the response.
	 */
	private UploadPartResult uploadPart(int partNumber, long partSize, InputStream inputStream) {

		Log.i("Upload part number ", "[" + partNumber + "],length [" + partSize + "]");

		Request.Builder builder = null;
		builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(this.client.getConfig().getEndpoint());
        if (this.client.getToken() != null) {
            builder.parameter("uploadToken", client.getToken());
        }

        ProgressEntity progressEntity = null;

        if (entity instanceof ProgressOutHttpEntity) {
			progressEntity = ((ProgressOutHttpEntity) entity).getProgressEntity();
		}

		if (progressEntity != null) {
			// Each part adds its own size to the progress total just before it is sent.
			progressEntity.addTotal(partSize);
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
        // Keeps characters 1 to 32 of the header, dropping the first character, so a quoted
        // 32-hex-digit ETag becomes the bare digest; a shorter header makes substring throw.
        uploadPartResult.seteTag(ret.substring(1, 33));

        return uploadPartResult;

    }

    /**
     * Lists pending uploads with the key as prefix and at most one result, and returns an id only
     * when that entry's key equals keyName exactly.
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
     * The value is compared only if it is set before multipartUpload runs; it is left null
     * otherwise.
     */
    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }
}
