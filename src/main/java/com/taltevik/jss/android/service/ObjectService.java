/*
 * ObjectService drives requests for one object, given by a bucket and key, through a single
 * Request.Builder that it keeps for its whole life. Setup methods such as entity, metadata,
 * contentType, range and the strategy methods put headers, query parameters, sub-resources or a
 * body on that builder and return this for chaining. A final call (put, upload, get, head, delete,
 * a multipart step, a presigned URL or a token) then sets the HTTP method, builds the request and
 * runs it through the StorageClient. Nothing in this class resets the builder, so whatever one
 * call adds is still there for the next call on the same instance. Resumable uploads go to
 * ResumableRepeatedUploadService or ResumableUploadService, depending on whether the body can be
 * sent more than once.
 */
package com.taltevik.jss.android.service;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.io.ByteStreams;
import com.taltevik.jss.android.StorageClient;
import com.taltevik.jss.android.auth.RestSigner;
import com.taltevik.jss.android.auth.Token;
import com.taltevik.jss.android.client.JsonMessageConverter;
import com.taltevik.jss.android.client.Request;
import com.taltevik.jss.android.client.Response;
import com.taltevik.jss.android.domain.Metadata;
import com.taltevik.jss.android.domain.StorageObject;
import com.taltevik.jss.android.domain.multipartupload.CompleteMultipartUploadParts;
import com.taltevik.jss.android.domain.multipartupload.CompleteMultipartUploadResult;
import com.taltevik.jss.android.domain.multipartupload.InitMultipartUploadResult;
import com.taltevik.jss.android.domain.multipartupload.ListPartsResult;
import com.taltevik.jss.android.domain.multipartupload.MultipartUploadListing;
import com.taltevik.jss.android.domain.multipartupload.Upload;
import com.taltevik.jss.android.domain.multipartupload.UploadPartResult;
import com.taltevik.jss.android.domain.video.StringMap;
import com.taltevik.jss.android.exception.JfsStorageException;
import com.taltevik.jss.android.exception.StorageClientException;
import com.taltevik.jss.android.http.JssInputStreamEntity;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.http.ProgressEntity;
import com.taltevik.jss.android.http.ProgressOutHttpEntity;
import com.taltevik.jss.android.http.Scheme;
import com.taltevik.jss.android.http.StorageHttpResponse;
import com.taltevik.jss.android.sourcecode.URIBuilder;
import com.taltevik.jss.android.sourcecode.commonscodec.Base64;
import com.taltevik.jss.android.support.SignRules;
import com.taltevik.jss.android.util.DateUtil;
import com.taltevik.jss.android.util.HashUtil;
import com.taltevik.jss.android.util.Mimetypes;
import com.taltevik.jss.android.util.ValidateValue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.InputStreamEntity;

public class ObjectService {
    private String bucket;
    private String key;
    /**
     * Every request method builds from this one builder, so headers and parameters set earlier are
     * sent with later requests.
     */
    private Request.Builder builder = Request.builder();
    private StorageClient client;

    public ObjectService(String bucket, String key, StorageClient client) {
        this.bucket = bucket;
        // Only the key goes through ValidateValue, and the validated value is what is stored and
        // sent; the bucket is used as given.
        this.key = ValidateValue.validateObjectKey(key);
        this.builder.bucket(this.bucket).key(this.key);
        this.client = client;
        // The endpoint comes from the client's configuration, and Scheme.DEFAULT is fixed at
        // construction.
        this.builder.scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint());
    }

    /**
     * Wraps the file in a ProgressOutHttpEntity that reports progress through the given
     * ProgressEntity. A Content-Type guessed from the file name and an MD5 of the whole file are
     * added only when those headers are not set yet, so call contentType or metadata first to
     * override them. An IOException while hashing is rethrown unchecked.
     */
    public ObjectService entity(File source, ProgressEntity entity) {
        ProgressOutHttpEntity httpEntity = new ProgressOutHttpEntity(source, "application/octet-stream", 0, entity);
        builder.entity(httpEntity);
        if (!builder.getHeaders().containsKey("Content-Type")) {
            this.contentType(Mimetypes.getInstance().getMimetype(source.getName()));
        }
        if (!builder.getHeaders().containsKey("Content-MD5")) {
            try {
                this.contentMd5(HashUtil.getFileMd5(source));
            } catch (IOException e) {
                throw Throwables.propagate(e);
            }
        }

        return this;
    }

    /**
     * Move object
     */
    public ObjectCopyService moveFrom(String copyFromBucket, String copyFromKey) {
        return copyFrom(copyFromBucket, copyFromKey);
    }

    /**
     * Copy object
     */
    public ObjectCopyService copyFrom(String copyFromBucket, String copyFromKey) {
        // The copy service gets this same builder, so headers set here, such as metadata, become
        // part of the copy request.
        ObjectCopyService copy = new ObjectCopyService(builder, client);
        copy.copyFromBucket = copyFromBucket;
        copy.copyFromKey = copyFromKey;
        return copy;
    }

    public ObjectService metadata(Metadata metadata) {
        // Fields left null in the metadata add no header; Expires is written in RFC 1123 date
        // form.
        Preconditions.checkNotNull(metadata, "metadata is null.");
        if (metadata.getType() != null) {
            this.contentType(metadata.getType());
        }
        if (metadata.getCacheControl() != null) {
            builder.header("Cache-Control", metadata.getCacheControl());
        }
        if (metadata.getDisposition() != null) {
            this.disposition(metadata.getDisposition());
        }
        if (metadata.getEncoding() != null) {
            builder.header("Content-Encoding", metadata.getEncoding());
        }
        if (metadata.getExpires() != null) {
            builder.header("Expires", DateUtil.RFC1123_DATE_FORMAT.print(metadata.getExpires().getMillis()));
        }
        return this;
    }

    public ObjectService entity(long contentLength, InputStream inputStream) {
        // ByteStreams.limit stops reads at contentLength, so the body never sends more bytes than
        // the length it declares; no Content-Type or MD5 is added here.
        InputStream in = ByteStreams.limit(inputStream, contentLength);
        JssInputStreamEntity entity = new JssInputStreamEntity(in, contentLength, 0, null);
        builder.entity(entity);
        return this;
    }

    public ObjectService contentType(String contentType) {
        builder.header("Content-Type", contentType);
        return this;
    }

    public ObjectService contentMd5(String contentMd5) {
        builder.header("Content-MD5", contentMd5);
        return this;
    }

    public ObjectService disposition(String value) {
        if (value != null) {
            // Uses URLEncoder's one-argument form, so "my file.txt" becomes attachment;
            // filename="my+file.txt".
            String urlEncodedFileName = URLEncoder.encode(value);
            builder.header("Content-Disposition", String.format("attachment; filename=\"%s\"", urlEncodedFileName));
        }
        return this;
    }

    public ObjectService range(long start) {
        // Open-ended range: range(100) sends "bytes=100-", meaning from byte 100 to the end.
        String value = String.format("bytes=%s-", start);
        builder.header("Range", value);
        return this;
    }

    public ObjectService range(long start, long end) {
        // Both ends are inclusive under HTTP range rules, so range(0, 99) sends "bytes=0-99",
        // which is the first 100 bytes.
        String value = String.format("bytes=%s-%s", start, end);
        builder.header("Range", value);
        return this;
    }

    public String put(String uploadToken) {
        // Rejects both null and empty tokens; the token travels as the uploadToken query
        // parameter.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(uploadToken));
        this.builder.parameter("uploadToken", uploadToken);
        return put();
    }

    @SuppressLint("LongLogTag")
    public String put() {
        if (builder.getEntity() != null) {
            long contentLength = builder.getEntity().getContentLength();
            // Uses >=, so a body exactly as long as the configured maximum is already refused.
            if (contentLength >= client.getConfig().getMaxObjectSize()) {
                throw new IllegalArgumentException("Your proposed upload exceeds the maximum allowed object size.");
            }
        }
        Request request = builder.method(Method.PUT).build();
        Log.i("start upload bucket ", "[" + bucket + "] and key [" + key + "]");
        StorageHttpResponse response = client.excute(request, StorageHttpResponse.class);
        String eTag;
        String persistentId;
        try {
            eTag = response.getHeades().get("ETag");
            // The body must be read before the response is closed.
            persistentId = JsonMessageConverter.read(String.class, response.getEntity());

            // check response
            Preconditions.checkNotNull(eTag, "put object return etag is NULL.");
        } finally {
            // The response is closed even when reading the body or the ETag check fails.
            response.close();
        }
        Log.i("success upload object return md5 ", "[" + eTag + "]");
        // Drops the opening quote and keeps 32 characters, the hex MD5: "\"<32 hex>\"" becomes the
        // bare 32 hex digits. This needs an ETag of at least 33 characters.
        eTag = eTag.substring(1, 33);

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("persistentId", persistentId);
        resultMap.put("md5", eTag);

        // When the body carried a persistentId, the caller gets JSON holding persistentId and md5;
        // otherwise it gets just the md5 string.
        if (persistentId != null) {
            return JSON.toJSONString(resultMap);
        }

        return eTag;
    }

    public Response upload(String uploadToken) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(uploadToken));
        this.builder.parameter("uploadToken", uploadToken);
        return upload();
    }

    /**
     * Same size check as put(), but it returns the raw Response and turns any status of 300 or
     * above into a JfsStorageException.
     */
    public Response upload() {
        if (builder.getEntity() != null) {
            long contentLength = builder.getEntity().getContentLength();
            if (contentLength >= client.getConfig().getMaxObjectSize()) {
                throw new IllegalArgumentException("Your proposed upload exceeds the maximum allowed object size.");
            }
        }
        Request request = builder.method(Method.PUT).build();
        Log.i("start upload bucket ", "[" + bucket + "] and key [" + key + "]");
        Response response = client.excute(request, Response.class);
        if (response.statusCode >= 300) {
            throw new JfsStorageException(response);
        }
        return response;
    }

    /**
     * Update Metadata
     */
    public void update() {
        // Metadata is updated by copying the object onto itself with replaceMetadata. Because the
        // copy shares this builder, headers set earlier through metadata() are the new metadata. A
        // body must not be present.
        Preconditions.checkArgument(builder.getEntity() == null, "Update method should not be contain any entity.");
        ObjectCopyService copy = copyFrom(bucket, key);
        copy.replaceMetadata();
        copy.copy();
    }

    @Deprecated
    public String multipartPut(boolean autoAbort) {
        // The entity must have been set before; a length of zero, a length above the maximum, or a
        // length below the multipart threshold is refused. Unlike put(), a length equal to the
        // maximum passes.
        Preconditions.checkNotNull(builder.getEntity(), "No Entity to upload");
        long contentLength = builder.getEntity().getContentLength();
        if (contentLength == 0) {
            throw new IllegalArgumentException("Empty file not allowed to upload.");
        }
        if (contentLength > client.getConfig().getMaxObjectSize()) {
            throw new IllegalArgumentException("Your proposed upload exceeds the maximum allowed object size.");
        }
        if (contentLength < client.getConfig().getMultipartUploadSize()) {
            throw new IllegalArgumentException("Your proposed upload is smaller than the minimum allowed multipart upload size.");
        }
        return new MultipartUploadService(client, bucket, key, builder.getEntity(), autoAbort).multipartUpload();
    }


    public String resumableUpload(String uploadToken) {
        // Only checks for null; an empty token is still stored, unlike put and upload, which
        // refuse it.
        Preconditions.checkNotNull(uploadToken);
        this.builder.parameter("uploadToken", uploadToken);
        return resumableUpload();
    }

    /**
     * Multipart upload(断点续传)
     */
    @VisibleForTesting
    public String resumableUpload() {
        Preconditions.checkNotNull(builder.getEntity(), "No entity to upload.");
        // A strict greater-than, so a body exactly the size of the multipart threshold is refused.
        Preconditions.checkArgument(builder.getEntity().getContentLength() > client.getConfig().getMultipartUploadSize(),
                "Your proposed upload is smaller than the minimum allowed multipart upload size.");
        String eTag = "";

        // Repeatable entities and one-shot streams go to different upload services. Both
        // branches use the uploadToken handed to the client here.
        if (builder.getParameters().containsKey("uploadToken")) {
            // Stores the token on the shared client, so it stays there for that client's later
            // requests as well.
            client.setToken(builder.getParameters().get("uploadToken"));
        }
        // Repeatable bodies go to ResumableRepeatedUploadService and all others to
        // ResumableUploadService. In both branches a Content-MD5 header set earlier is passed on,
        // and an IOException is rethrown unchecked.
        if (builder.getEntity().isRepeatable()) {
            ResumableRepeatedUploadService resumableRepeatedUploadService = new ResumableRepeatedUploadService(client, bucket, key, builder.getEntity());
            if (builder.getHeaders().containsKey("Content-MD5")) {
                resumableRepeatedUploadService.setContentMd5(builder.getHeaders().get("Content-MD5"));
            }
            try {
                eTag = resumableRepeatedUploadService.multipartUpload();
            } catch (IOException e) {
                throw Throwables.propagate(e);
            }
        } else {
            ResumableUploadService resumableUploadService = new ResumableUploadService(client, bucket, key, builder.getEntity());
            if (builder.getHeaders().containsKey("Content-MD5")) {
                resumableUploadService.setContentMd5(builder.getHeaders().get("Content-MD5"));
            }
            try {
                eTag = resumableUploadService.multipartUpload();
            } catch (IOException e) {
                throw Throwables.propagate(e);
            }
        }

        return eTag;

    }

    public StorageObject get(String token, long expires) {
        // Adds the Token and Expires query parameters before the GET; expires is sent as a decimal
        // string.
        builder.parameter("Token", token);
        builder.parameter("Expires", String.valueOf(expires));
        return get();
    }

    public StorageObject get() {
        Request request = builder.method(Method.GET).build();
        final StorageHttpResponse response = client.excute(request, StorageHttpResponse.class);
        // Closing this stream closes the whole HTTP response through response.close(), so callers
        // must close the returned object's stream to release the connection.
        FilterInputStream filterInputStream = new FilterInputStream(response.getInput()) {
            @Override
            public void close() throws IOException {
                response.close();
            }
        };
        return new StorageObject(bucket, key, response.getHeades(), filterInputStream);
    }

    /**
     * Get object metadata
     */
    public StorageObject head() {
        Request request = builder.method(Method.HEAD).build();
        StorageHttpResponse response = client.excute(request, StorageHttpResponse.class);
        // Only the headers are needed, so no stream is attached and the response is closed right
        // after it is read.
        StorageObject storageObject = new StorageObject(bucket, key, response.getHeades(), null);
        response.close();
        return storageObject;
    }

    /**
     * Check if an object exists.
     */
    public boolean exist() {
        // head() as shown never returns null, so this is true whenever no exception is thrown. A
        // 404 becomes false, and every other error is rethrown.
        try {
            return head() != null;
        } catch (StorageClientException ex) {
            if (ex.getError() != null && ex.getError().getHttpStatusCode() == 404) {
                return false;
            } else {
                throw ex;
            }
        }
    }

    public void delete() {
        Request request = builder.method(Method.DELETE).build();
        Log.i("start delete bucket ", "[" + bucket + "] and key [" + key + "]");
        // Passing null as the response type means no body is parsed.
        client.excute(request, null);
        Log.i("success delete bucket ", "[" + bucket + "] and key [" + key + "]");
    }

    /**
     * Generate pre-signed url
     */
    public URI generatePresignedUrl() {
        return generatePresignedUrl(new SignRules());
    }

    public URI generatePresignedUrl(int expiresInSecond) {
        return generatePresignedUrl(new SignRules(expiresInSecond));
    }

    public URI generatePresignedUrl(int expiresInSecond, Method method) {
        SignRules signRules = new SignRules(expiresInSecond);
        signRules.setMethod(method);

        return generatePresignedUrl(signRules);
    }

    public URI generatePresignedUrl(SignRules signRules) {
        // Expires is whole seconds since the epoch: an expiry of 1000500 ms gives "1000". It is on
        // the request before signing, so it is covered by the signature.
        builder.method(signRules.getMethod())
                .parameters(signRules.getResponseMap())
                .parameter("Expires", String.valueOf(signRules.getExpress().getMillis() / 1000));

        Request request = builder.build();

        RestSigner restSigner = new RestSigner();
        String stringToSign = restSigner.getStringToSign(request);
        // The string to sign is built from the request and signed with the secret key through
        // RestSigner.
        String signedStr = RestSigner.createToken(stringToSign, client.getCredential().getSecretAccessKeyId());

        try {
            // AccessKey and Signature are added to the built URI after signing, so they are not
            // part of the signed string.
            URIBuilder uriBuilder = new URIBuilder(request.getURI());
            uriBuilder.addParameter("AccessKey", client.getCredential().getAccessKeyId());
            uriBuilder.addParameter("Signature", signedStr);
            return uriBuilder.build();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Initialize multipart upload.
     */
    public InitMultipartUploadResult initMultipartUpload() {
        // Adds the "uploads" sub-resource to the shared builder, where it stays for later calls on
        // this instance.
        Request request = builder.method(Method.POST).subResource("uploads").build();
        return client.excute(request, InitMultipartUploadResult.class);
    }

    /**
     * List uploaded parts.
     */
    public ListPartsResult listParts(String uploadId) {
        Preconditions.checkNotNull(uploadId, "uploadId is null");
        Request request = builder.method(Method.GET)
                .parameter("uploadId", uploadId)
                .build();
        return client.excute(request, ListPartsResult.class);
    }

    /**
     * Abort multipart upload.
     */
    public void abortMultipartUpload(String uploadId) {
        Preconditions.checkNotNull(uploadId, "uploadId is null");
        Request request = builder.method(Method.DELETE)
                .parameter("uploadId", uploadId)
                .build();
        client.excute(request, null);
    }

    public void abortMultipartUploadIfExist() {
        String existingUploadId = getExistingUploadId(bucket, key);
        if (existingUploadId != null) {
            abortMultipartUpload(existingUploadId);
        }
    }

    private String getExistingUploadId(String bucket, String key) {
        // Uses a new builder, so the shared builder's key, headers and body are not sent. It lists
        // in-progress uploads under the bucket, filtered by the key as prefix and limited to one.
        Request.Builder builder = Request.builder().scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint());
        builder.subResource("uploads");
        builder.bucket(bucket);
        builder.parameter("prefix", key);
        builder.parameter("maxKeys", "1");

        Request request = builder.method(Method.GET).build();
        MultipartUploadListing multipartUploadListing = client.excute(request, MultipartUploadListing.class);

        for (Upload upload : multipartUploadListing.getUploads()) {
            // A listed upload counts only when its key matches exactly; otherwise null is returned
            // and abortMultipartUploadIfExist does nothing.
            if (upload.getKey().equals(key)) {
                return upload.getUploadId();
            }
        }

        return null;
    }

    /**
     * Upload part data.
     */
    public UploadPartResult uploadPart(String uploadId, int partNumber) {
        Preconditions.checkNotNull(uploadId, "uploadId is null");
        // The part body is whatever entity is on the builder, set earlier through entity(); the
        // uploadId and partNumber parameters are replaced on each call.
        Request request = builder.method(Method.PUT)
                .parameter("uploadId", uploadId)
                .parameter("partNumber", String.valueOf(partNumber))
                .build();

        StorageHttpResponse response = client.excute(request, StorageHttpResponse.class);

        String eTag = response.getHeades().get("ETag");
        response.close();

        // A missing or empty ETag ends the call with a NullPointerException.
        if (Strings.isNullOrEmpty(eTag)) {
            throw new NullPointerException("ETag is NULL");
        }

        // Strips the surrounding quotes: "\"abc\"" becomes "abc", and that is the value later
        // given to completeMultipartUpload.
        eTag = eTag.substring(1, eTag.length() - 1);

        UploadPartResult uploadPartResult = new UploadPartResult();
        uploadPartResult.setPartNumber(partNumber);
        uploadPartResult.seteTag(eTag);
        return uploadPartResult;
    }

    public String completeMultipartUpload(String uploadId, List<UploadPartResult> uploadPartResults) {
        Preconditions.checkNotNull(uploadId, "uploadId is null");
        // The part list is turned into a JSON body; getBytes uses the platform's default charset,
        // and available() on the byte-array stream gives its full length.
        String partData = JsonMessageConverter.write(new CompleteMultipartUploadParts(uploadPartResults));
        ByteArrayInputStream is = new ByteArrayInputStream(partData.getBytes());
        InputStreamEntity entity = new InputStreamEntity(is, is.available());
        Request request = builder.entity(entity)
                .method(Method.POST)
                .parameter("uploadId", uploadId)
                .build();

        CompleteMultipartUploadResult response = client.excute(request, CompleteMultipartUploadResult.class);
        return response.geteTag();
    }

    /**
     * callbackUrl
     */
    public ObjectService callbackUrlStrategy(long seconds, StringMap policyMap) {
        // Only sets the callbackUrlStrategy sub-resource with expires and a JSON policy; a later
        // call such as getToken or put sends them.
        builder.subResource("callbackUrlStrategy");
        builder.parameter("expires", String.valueOf(seconds));
        builder.parameter("policy", JSON.toJSONString(policyMap.map()));
        return this;
    }

    public ObjectService pretreatmentStrategy(long seconds, StringMap policyMap, boolean isExterntalSaveas) throws Exception {
        builder.subResource("pretreatmentStrategy");
        builder.parameter("expires", String.valueOf(seconds));
        // A saveas value is stored as targetSaveas in URL-safe Base64 of its UTF-8 bytes; without
        // saveas, targetSaveas is set to an empty string. Either way the caller's map is changed.
        String saveas = (String) policyMap.get("saveas");
        if (saveas != null) {
            byte[] data = Base64.encodeBase64URLSafe(saveas.getBytes("UTF-8"));
            String encodedSaveas = new String(data, "UTF-8");
            policyMap.put("targetSaveas", encodedSaveas);
        } else {
            policyMap.put("targetSaveas", "");
        }
        builder.parameter("policy", JSON.toJSONString(policyMap.map()));
        return this;
    }

    /**
     * getUploadToken with default params
     *
     * @return The upload token string.
     */
    public String getUploadToken() {
        // Defaults to a lifetime of 600 seconds and an empty scope.
        return getUploadToken(600, "");
    }

    /**
     * getUploadToken with token have a scope and have an expires duration
     *
     * @param expiresInSecond token lifetime in seconds
     * @param scope token scope
     * @return The upload token string.
     */
    public String getUploadToken(int expiresInSecond, String scope) {
        RestSigner restSigner = new RestSigner();
        // RestSigner reads the request details from this builder and the credentials from the
        // client.
        return restSigner.getUploadToken(expiresInSecond, scope, builder, client);
    }

    public Token getToken() {
        return getToken(600);
    }

    public Token getToken(int expiresInSecond) {
        SignRules signRules = new SignRules(expiresInSecond);
        // tokenExpires is the expiry in whole seconds since the epoch, made the same way as
        // Expires in generatePresignedUrl; the GET response body is parsed into a Token.
        builder.parameter("tokenExpires", String.valueOf(signRules.getExpress().getMillis() / 1000));

        Request request = builder.method(Method.GET).build();
        return client.excute(request, Token.class);
    }
}
