/*
 * Holds the settings for building a signed JSS request URL: an expiry instant, the HTTP method
 * (GET unless changed) and response header overrides. The with* methods write into the shared
 * ResponseHeaders instance and return this, so calls can be chained. getResponseMap flattens those
 * headers into a string map. An expiry given in seconds is resolved against the current clock at
 * the moment of the call, not when the URL is signed.
 */
package com.taltevik.jss.android.support;

import com.taltevik.jss.android.http.Method;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * SignRules是构造JSS请求的url中携带签名的规则
 */
public class SignRules {

    private ResponseHeaders responseHeaders = new ResponseHeaders();
    private DateTime express;
    private Method method = Method.GET;

    /**
     * 携带签名的url
     * @param date url过期的时间
     */
    public SignRules(DateTime date) {
        this.express = date;
    }

    /**
     * 携带签名的url，默认url过期时间为签名后60秒
     */
    public SignRules() {
        // Delegates to the seconds constructor, so the expiry is 60 seconds after construction
        // time.
        this(60);
    }

    /**
     * 携带签名的url，默认url过期时间
     * @param seconds 签名生成的URL的过期时间秒数
     */
    public SignRules(int seconds) {
        this(new DateTime().plusSeconds(seconds));
    }

    /**
     * 设置http response header的一些属性
     */
    public ResponseHeaders getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Replacing the holder discards any values set earlier through the with* methods.
     */
    public void setResponseHeaders(ResponseHeaders responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public DateTime getExpress() {
        return express;
    }

    public void setExpress(DateTime express) {
        this.express = express;
    }

    /**
     * 签名生成的URL的过期时间秒数
     */
    public void setExpress(int expiredInSec) {
        // Resolved from the current clock right away, so a later sign call does not extend the
        // window.
        this.express = new DateTime().plusSeconds(expiredInSec);
    }

    public SignRules withFileName(String name) {
        responseHeaders.setContentDisposition(name);
        return this;
    }

    public SignRules withCacheControl(String cacheControl) {
        responseHeaders.setCacheControl(cacheControl);
        return this;
    }

    public SignRules withContentType(String contentType) {
        responseHeaders.setContentType(contentType);
        return this;
    }

    public SignRules withContentLanguage(String contentLanguage) {
        responseHeaders.setContentLanguage(contentLanguage);
        return this;
    }

    public SignRules withContentEncoding(String contentEncoding) {
        responseHeaders.setContentEncoding(contentEncoding);
        return this;
    }

    public SignRules withExpress(DateTime express) {
        setExpress(express);
        return this;
    }

    public SignRules withExpress(int expiredInSec) {
        setExpress(expiredInSec);
        return this;
    }

    public Map<String, String> getResponseMap() {
        return responseHeaders.toMap();
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }
}
