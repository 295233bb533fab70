package com.taltevik.jss.android.sourcecode;

/**
 * URLEncodedUtils of httpclient under the name the SDK and its callers import; its static
 * format and parse are inherited.
 */
public class URLEncodedUtils extends org.apache.http.client.utils.URLEncodedUtils {
}
