/*
 * Plain data holder for a hot-fix update: client version, channel name, a status code and the
 * patch URL, MD5 and code, each read and written through its own getter and setter with no checks.
 */
package com.weltetia.sdk.jdreader.common.hotfix.bean;

public class BeanHotFixUpdate {
    private String clientVersion;
    private String channelName;
    /**
     * Status is a primitive int, so it reads 0 until setStatus is called, while the String fields
     * start as null.
     */
    private int status;
    private String patchUrl;
    private String patchMD5;
    private String patchCode;

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getPatchMD5() {
        return patchMD5;
    }

    public void setPatchMD5(String patchMD5) {
        this.patchMD5 = patchMD5;
    }

    public String getPatchCode() {
        return patchCode;
    }

    public void setPatchCode(String patchCode) {
        this.patchCode = patchCode;
    }
}
