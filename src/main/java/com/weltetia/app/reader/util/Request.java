/*
 * Describes one gateway call and how it is sent: setters fill the flags, body and params, then
 * getUrl, getPostBody and the getters give a sender the address, the payload and the listener. A
 * url set with setUrl is used as is. Otherwise the address is built from URLText.JD_BASE_URL, the
 * functionId and the query params. The JSON body then goes in the query for a GET, or in
 * getPostBody for a POST.
 */
package com.weltetia.app.reader.util;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the old client gateway: a functionId with a JSON body (or a plain url), how to send
 * it and who hears the answer. HttpGroup sends it.
 */
public class Request {
    private String url;
    private String functionId;
    /**
     * One object for the request's whole life: putParam writes into it and getBody hands out this
     * same instance, so changes made through getBody show up in the encoded body.
     */
    private final JSONObject body = new JSONObject();
    /**
     * Keeps params in the order they were added, so getUrl writes them in that order; adding a key
     * again replaces its value but keeps its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private boolean post;
    private boolean needLogin;
    private boolean needSession;
    /**
     * notifyUser, encrypt and interactive start true and retryCount starts at 1, so a request that
     * sets none of them keeps these values.
     */
    private boolean notifyUser = true;
    private boolean showProgress;
    private boolean encrypt = true;
    private boolean interactive = true;
    private int flag;
    private int effect;
    private int retryCount = 1;
    private int cacheMode;
    private int mode;
    private int priority;
    private RequestListener listener;
    private Runnable finishRunnable;

    public Request() {
    }

    public Request(String functionId) {
        this.functionId = functionId;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        // A set url wins: params, functionId and body are all left out of it.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(URLText.JD_BASE_URL);
        // Joins with '&' when the base already holds a query. Example, with a base that has no
        // '?', functionId "x", param a=1, GET and an empty body:
        // base?functionId=x&a=1&body=%7B%7D.
        sb.append(URLText.JD_BASE_URL.indexOf('?') < 0 ? '?' : '&').append("functionId=").append(functionId);
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue()));
        }
        // For a POST the body stays out of the address and is carried by getPostBody instead.
        if (!post) {
            sb.append("&body=").append(java.net.URLEncoder.encode(body.toString()));
        }
        return sb.toString();
    }

    public final String getPostBody() {
        // Only the body goes here; the params stay in the address that getUrl builds, even for a
        // POST.
        return "body=" + java.net.URLEncoder.encode(body.toString());
    }

    public final void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public final String getFunctionId() {
        return functionId;
    }

    /** A value in the JSON body. */
    public final void putParam(String key, Object value) {
        try {
            // org.json throws on a null key or on a NaN or infinite number; the value is then
            // dropped and only the stack trace is printed.
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A plain query parameter beside functionId. */
    public final void addParam(String key, String value) {
        params.put(key, value);
    }

    public final JSONObject getBody() {
        return body;
    }

    public final void setPost(boolean post) {
        this.post = post;
    }

    public final void setPost() {
        setPost(true);
    }

    public final boolean isPost() {
        return post;
    }

    public final void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public final void setNeedLogin() {
        setNeedLogin(true);
    }

    public final boolean isNeedLogin() {
        return needLogin;
    }

    public final void setNeedSession() {
        needSession = true;
    }

    public final boolean isNeedSession() {
        return needSession;
    }

    public final void setNotifyUser(boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public final void setNotifyUser() {
        setNotifyUser(true);
    }

    public final boolean isNotifyUser() {
        return notifyUser;
    }

    public final void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public final boolean isShowProgress() {
        return showProgress;
    }

    public final void disableEncrypt() {
        encrypt = false;
    }

    public final boolean isEncrypt() {
        return encrypt;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final int getFlag() {
        return flag;
    }

    public final void setEffect(int effect) {
        this.effect = effect;
    }

    public final int getEffect() {
        return effect;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /** Fills what a setting left open with the defaults: a GET that tells the user of failures. */
    public final void applyDefaults() {
        // Only a negative count changes: -1 becomes 0, while 0 and above are kept.
        if (retryCount < 0) {
            retryCount = 0;
        }
    }

    /** A request that no user started (interactive false) tells nobody of its failure. */
    public final void applyOptions() {
        // Overwrites what setNotifyUser and setShowProgress set earlier, so call it after them.
        // build does not call it.
        if (!interactive) {
            notifyUser = false;
            showProgress = false;
        }
    }

    /** Ends the setting up; kept for the callers of the old layer, which call it before sending. */
    public final void build() {
        applyDefaults();
    }

    public final void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public final void setCallback(RequestListener listener) {
        // Fills the same slot as setListener, so whichever of the two is called last holds.
        setListener(listener);
    }

    public final RequestListener getListener() {
        return listener;
    }

    public final void setFinishRunnable(Runnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }

    public final Runnable getFinishRunnable() {
        return finishRunnable;
    }
}
