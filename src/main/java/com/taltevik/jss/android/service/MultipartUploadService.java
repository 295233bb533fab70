/*
 * Uploads one entity to a key in parts, resuming an unfinished upload when the server already
 * lists one for that exact key. The constructor decides the mode: it looks for an existing
 * uploadId and, if there is none, starts a new upload, so it sends requests before multipartUpload
 * is called. multipartUpload then streams the entity in partSize chunks through uploadPart,
 * collecting each part number and ETag. It finishes with completeMultipartUpload and returns that
 * call's ETag. In resume mode the parts already on the server are listed first, and that many full
 * parts are skipped in the stream.
 */
package com.taltevik.jss.android.service;

import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
import com.google.common.io.Closeables;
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
import com.taltevik.jss.android.http.Scheme;
import com.taltevik.jss.android.http.StorageHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * 分块上传文件。已有未完成的上传时沿用其uploadId续传，否则初始化上传(initMultipartUploadResult)得到uploadId，
 * 然后逐块上传并完成上传。续传出错且abortWhenError为true时，用abortMultipartUpload取消此上传。
 */
@Deprecated
class MultipartUploadService {
    private StorageClient client;
    private String bucket;
    private String key;
    private HttpEntity entity;
    private String uploadId;
    private long partSize;
    private boolean abortWhenError;
    private boolean isNewUpload = true;

    public MultipartUploadService(StorageClient client, String bucket, String key, HttpEntity entity,
            boolean abortWhenError) {
        this.client = client;
        this.bucket = bucket;
        this.key = key;
        this.entity = entity;
        // Part size comes from the client config and sets both the chunk length and the number of
        // bytes skipped when resuming.
        this.partSize = client.getConfig().getPartSize();
        this.abortWhenError = abortWhenError;

        String id = getExistingUploadId(bucket, key);
        if (id != null) {
            uploadId = id;
            isNewUpload = false;
            Log.i("Get Existing Multipart Upload resource ", "[" + bucket + "/" + key + "],uploadId [" + uploadId + "]");
        } else {
            uploadId = initMultipartUploadResult();
            Log.i("Init Multipart Upload resource ", "[" + bucket + "/" + key + "],uploadId [" + uploadId + "]");
        }
    }

    public String multipartUpload() {
        InputStream content = null;
        UploadPartResult partResult;
        // Content length sets the part count. For example, length 10 MB with a 4 MB partSize gives
        // two full parts from the loop and a final 2 MB part.
        long length = entity.getContentLength();
        int index;
        long skiped;
        ArrayList<UploadPartResult> parts;
        if (isNewUpload) {
            try {
                parts = Lists.newArrayList();
                content = entity.getContent();
                // Each ByteStreams.limit view reads at most the next partSize bytes from the one
                // shared content stream.
                for (int i = 1; i <= length / partSize; i++) {
                    partResult = uploadPart(i, partSize, ByteStreams.limit(content, partSize));
                    parts.add(partResult);
                    Log.i("Upload Part Result ", partResult.toString());
                }

                // The remainder becomes the last part, numbered one past the parts so far. When
                // length is an exact multiple of partSize, no short part is sent. A zero-length
                // entity sends no part and goes straight to completion with an empty list.
                long remaining = length % partSize;
                if (remaining != 0) {
                    partResult = uploadPart(parts.size() + 1, remaining, content);
                    parts.add(partResult);
                }
            } catch (Exception e) {
                Log.e("UploadId [" + uploadId + "] ", "upload failed", e);
                throw Throwables.propagate(e);
            } finally {
                Closeables.closeQuietly(content);
            }
        } else {
            parts = listParts(uploadId);
            // Resuming requires the listed parts to be parts 1 to n, each a full partSize. For
            // example, three listed 4 MB parts mean continuing at part 4 after skipping 12 MB of
            // the stream.
            index = parts.size() + 1;
            skiped = (index - 1) * partSize;
            Log.i("Resumable Upload @ partNumber ", "[" + index + "] and will skip [" + skiped + "] bytes");
            try {
                content = entity.getContent();
                // skipFully throws EOFException if the entity is shorter than the bytes to skip,
                // and that lands in the catch below.
                ByteStreams.skipFully(content, skiped);
                for (int i = index; i <= length / partSize; i++) {
                    partResult = uploadPart(i, partSize, ByteStreams.limit(content, partSize));
                    parts.add(partResult);
                    Log.i("Upload Part Result ", partResult.toString());
                }

                long remaining = length % partSize;
                if (remaining != 0) {
                    partResult = uploadPart(parts.size() + 1, remaining, content);
                    parts.add(partResult);
                }
            } catch (Exception e) {
                Log.e("Resumable UploadId [" + uploadId + "] ", "upload failed", e);
                if (abortWhenError) {
                    abortMultipartUpload();
                }
                throw Throwables.propagate(e);
            } finally {
                Closeables.closeQuietly(content);
            }
        }
        // Both branches reach here with the full part list; for a resumed upload it also holds the
        // parts fetched by listParts.
        return completeMultipartUpload(parts);
    }

    private String initMultipartUploadResult() {
        Request req =
                Request.builder().scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint()).bucket(bucket)
                        .key(key).subResource("uploads").method(Method.POST).build();
        InitMultipartUploadResult res = client.excute(req, InitMultipartUploadResult.class);
        return res.getUploadId();
    }

    private void abortMultipartUpload() {
        Log.i("Abort multipart upload ", "[" + uploadId + "]");
        Request request =
                Request.builder().scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint()).bucket(bucket)
                        .key(key).method(Method.DELETE).parameter("uploadId", uploadId).build();
        client.excute(request, null);
    }

    private UploadPartResult uploadPart(int partNumber, long partSize, InputStream content) {
        // The partSize parameter shadows the field, because the last part passes the remainder
        // here as its entity length.
        Log.i("Upload part number ", "[" + partNumber + "],length [" + partSize + "]");
        Request request =
                Request.builder().scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint()).bucket(bucket)
                        .key(key).entity(new JssInputStreamEntity(content, partSize, partNumber, null))
                        .parameter("uploadId", this.uploadId)
                        .parameter("partNumber", String.valueOf(partNumber)).method(Method.PUT).build();

        // The raw response is requested so the ETag header can be read, and close releases it
        // before the ETag is checked.
        StorageHttpResponse response = client.excute(request, StorageHttpResponse.class);
        String etag = response.getHeades().get("ETag");
        response.close();
        // A missing or empty ETag stops the upload with a NullPointerException, which
        // multipartUpload catches, logs and rethrows.
        if (Strings.isNullOrEmpty(etag)) {
            throw new NullPointerException("ETag is NULL");
        }
        // strip the surrounding quotes
        etag = etag.substring(1, etag.length() - 1);
        UploadPartResult partRuesult = new UploadPartResult();
        partRuesult.setPartNumber(partNumber);
        partRuesult.seteTag(etag);
        return partRuesult;
    }

    private String completeMultipartUpload(ArrayList<UploadPartResult> partList) {
        CompleteMultipartUploadParts mpr = new CompleteMultipartUploadParts(partList);
        String response = JsonMessageConverter.write(mpr);
        // available() on a new ByteArrayInputStream equals the array length, so it serves as the
        // entity's content length.
        ByteArrayInputStream bsi = new ByteArrayInputStream(response.getBytes());
        InputStreamEntity entity = new InputStreamEntity(bsi, bsi.available());

        Request request =
                Request.builder().scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint()).bucket(bucket)
                        .key(key).entity(entity).method(Method.POST)
                        .parameter("uploadId", uploadId).build();
        Log.i("Try Complete Multipart Upload with uploadId ", "[" + uploadId + "]");
        CompleteMultipartUploadResult result = client.excute(request, CompleteMultipartUploadResult.class);
        Log.i("Complete Multipart Upload finished,the file md5 is ", result.geteTag());
        return result.geteTag();
    }

    private String getExistingUploadId(String bucket, String key) {
        // The server is asked for at most one upload with the key as prefix, and only an exact key
        // match counts. If key "a" gets back an upload for "ab", the result is null and a new
        // upload is started.
        Request.Builder builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint());
        builder.subResource("uploads");
        builder.bucket(bucket);
        builder.parameter("prefix", key);
        builder.parameter("maxKeys", "1");
        Request request = builder.method(Method.GET).build();
        MultipartUploadListing multipartUploads = client.excute(request, MultipartUploadListing.class);
        for (Upload upload : multipartUploads.getUploads()) {
            if (upload.getKey().equals(key)) {
                return upload.getUploadId();
            }
        }
        return null;
    }

    private ArrayList<UploadPartResult> listParts(String uploadId) {
        Preconditions.checkNotNull(uploadId, "uploadId is null");
        Request.Builder builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint());
        builder.bucket(bucket).key(key);
        Request request =
                builder.method(Method.GET).parameter("uploadId", uploadId).build();
        ListPartsResult result = client.excute(request, ListPartsResult.class);
        ArrayList<UploadPartResult> parts = Lists.newArrayList();
        // Part numbers and ETags are copied into the same type uploadPart returns, so resumed and
        // new parts share one list for completion.
        for (Part part : result.getParts()) {
            UploadPartResult upr = new UploadPartResult();
            upr.seteTag(part.geteTag());
            upr.setPartNumber(part.getPartNumber());
            parts.add(upr);
        }
        return parts;
    }
}
