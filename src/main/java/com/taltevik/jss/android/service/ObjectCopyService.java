/*
 * Adds copy or move settings for one object to a request builder supplied by the caller:
 * conditions, a byte range and the metadata directive, each as an x-jss header. copy and move send
 * the same PUT and differ only in whether the source goes in x-jss-copy-source or
 * x-jss-move-source. copyFromBucket and copyFromKey must be set before either call, since the
 * source path is built from them. Both return the ETag of the result.
 */
package com.taltevik.jss.android.service;

import com.taltevik.jss.android.StorageClient;
import com.taltevik.jss.android.client.Request;
import com.taltevik.jss.android.domain.CopyObjectResult;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.util.DateUtil;

import java.net.URLEncoder;

import org.joda.time.DateTime;

public class ObjectCopyService {

	private Request.Builder builder = Request.builder();
	private StorageClient client;

	protected String copyFromBucket;
	protected String copyFromKey;

	public ObjectCopyService(Request.Builder builder, StorageClient client) {
		// The builder passed in replaces the one made by the field initializer, so headers land on
		// the caller's request.
		this.builder = builder;
		this.client = client;
	}

	public ObjectCopyService copySourceIfMatch(String etag) {
		builder.header("x-jss-copy-source-if-match", etag);
		return this;
	}

	public ObjectCopyService copySourceIfNoneMatch(String etag) {
		builder.header("x-jss-copy-source-if-none-match", etag);
		return this;
	}

	public ObjectCopyService copySourceIfModifiedSince(DateTime time) {
		// Converted to UTC and written as an RFC 1123 date with the literal zone name GMT.
		builder.header("x-jss-copy-source-if-modified-since", time.toString(DateUtil.RFC1123_DATE_FORMAT));
		return this;
	}

	public ObjectCopyService copySourceIfUnmodifiedSince(DateTime time) {
		builder.header("x-jss-copy-source-if-unmodified-since", time.toString(DateUtil.RFC1123_DATE_FORMAT));
		return this;
	}

	public ObjectCopyService range(long from) {
		// An open-ended range: from 100 gives "bytes=100-", while range(100, 199) below gives
		// "bytes=100-199".
		String range = String.format("bytes=%s-", from);
		builder.header("x-jss-copy-range", range);
		return this;
	}

	public ObjectCopyService range(long from, long to) {
		String range = String.format("bytes=%s-%s", from, to);
		builder.header("x-jss-copy-range", range);
		return this;
	}

	public ObjectCopyService replaceMetadata() {
		builder.header("x-jss-metadata-directive", "REPLACED");
		return this;
	}

	public String copy() {
		// Only the key is URL-encoded, so a space becomes "+" and "/" becomes "%2F". For example,
		// bucket b with key "a b/c" gives "/b/a+b%2Fc".
		String copySource = String.format("/%s/%s",
				copyFromBucket, URLEncoder.encode(copyFromKey));
		builder.header("x-jss-copy-source", copySource);
		Request request = builder.method(Method.PUT).build();
		return client.excute(request, CopyObjectResult.class).getEtag();
	}

	public String move() {
		String copySource = String.format("/%s/%s",
				copyFromBucket, URLEncoder.encode(copyFromKey));
		builder.header("x-jss-move-source", copySource);
		Request request = builder.method(Method.PUT).build();
		return client.excute(request, CopyObjectResult.class).getEtag();
	}

}
