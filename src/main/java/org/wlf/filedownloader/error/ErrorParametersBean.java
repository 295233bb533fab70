/*
 * Holds one process-wide record of download failure details that callers fill in stages and read
 * back, chiefly through toString. getInstance lazily creates the single instance.
 * setdownLoadBadPreParam stores the request context (URL, book id, random, headers, certificate,
 * time and device), and setdownLoadBadParam stores the failing step and message. The remaining
 * fields are filled only through their own setters. Nothing here resets the instance, so any field
 * not overwritten keeps its value from an earlier use.
 */
package org.wlf.filedownloader.error;

public class ErrorParametersBean {

    private String downloadUrl="";
    private String fileMd5="";
    /**
     * The int fields ebookId, failStep, errorCode and netType start at -10, and downloadType
     * starts at 0. toString shows these values until a setter replaces them.
     */
    private int ebookId=-10;
    private String deviceUUID="";
    private int failStep = -10;
    private String random = "";
    private int downloadType = 0;
    private String pin="";
    private int errorCode=-10;
    private String errorMsg="";
    private int netType=-10;
    private String headers="";
    /**
     * This is a boxed Long, so a null passed to setDownloadTime is kept and printed as "null".
     */
    private Long downloadTime=0L;
    private String ping360buyimgResult = "";
    private String pingStorageResult = "";
    private String pingJSSResult = "";
    private String pingRightsResult = "";
    private String nsLookup360buyimgResult = "";
    private String nsLookupStorageResult = "";
    private String nsLookupJSSResult = "";
    private String clientIP = "";
    private String clientIPAddress = "";
    private String serverGetClientIP = "";
    private String downloadCert = "";
    /**
     * 单例模式.双重检查锁
     */
    private static volatile ErrorParametersBean instans;
    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private ErrorParametersBean() {
    }
    public static ErrorParametersBean getInstance() {
        // The unlocked first check keeps the common path lock-free once the instance exists.
        // Because instans is volatile, a thread that sees it non-null also sees it fully
        // constructed.
        if(instans==null){
            synchronized (ErrorParametersBean.class){
                // The check is repeated under the class lock because another thread may have
                // created the instance between the first check and acquiring the lock.
                if(instans==null){
                    instans=new ErrorParametersBean();
                }
            }
        }
        return instans;
    }
    /**
     * Writes through getInstance rather than this. Since only getInstance ever creates an object,
     * both refer to the same instance.
     */
    public void setdownLoadBadPreParam(String downloadUrl,
                                       int ebookId,String random,
                                       String headers, String downloadCert, Long downloadTime, String deviceUUID){
        getInstance().setDownloadUrl(downloadUrl);
        getInstance().setEbookId(ebookId);
        getInstance().setRandom(random);
        getInstance().setHeaders(headers);
        getInstance().setDownloadCert(downloadCert);
        getInstance().setDownloadTime(downloadTime);
        getInstance().setDeviceUUID(deviceUUID);
    }
    /**
     * Also overwrites downloadUrl, so if the two composite setters are given different URLs, the
     * later call wins. Fields it does not take, such as errorCode, keep their earlier values.
     */
    public void setdownLoadBadParam(String downloadUrl, int failStep, String errorMsg){
        getInstance().setDownloadUrl(downloadUrl);
        getInstance().setFailStep(failStep);
        getInstance().setErrorMsg(errorMsg);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and inserted unescaped, and numbers appear
        // bare. A fresh instance prints as {downloadUrl='', fileMd5='', ebookId=-10, ...}.
        return "{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", ebookId=" + ebookId +
                ", deviceUUID='" + deviceUUID + '\'' +
                ", failStep=" + failStep +
                ", random='" + random + '\'' +
                ", downloadType=" + downloadType +
                ", pin='" + pin + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", netType=" + netType +
                ", headers='" + headers + '\'' +
                ", downloadTime=" + downloadTime +
                ", ping360buyimgResult='" + ping360buyimgResult + '\'' +
                ", pingStorageResult='" + pingStorageResult + '\'' +
                ", pingJSSResult='" + pingJSSResult + '\'' +
                ", pingRightsResult='" + pingRightsResult + '\'' +
                ", nsLookup360buyimgResult='" + nsLookup360buyimgResult + '\'' +
                ", nsLookupStorageResult='" + nsLookupStorageResult + '\'' +
                ", nsLookupJSSResult='" + nsLookupJSSResult + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", clientIPAddress='" + clientIPAddress + '\'' +
                ", serverGetClientIP='" + serverGetClientIP + '\'' +
                ", downloadCert='" + downloadCert + '\'' +
                '}';
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Called by both composite setters; null is accepted and printed as null by toString.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * Neither composite setter sets fileMd5, so it stays empty unless set here.
     */
    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getEbookId() {
        return ebookId;
    }

    public void setEbookId(int ebookId) {
        this.ebookId = ebookId;
    }

    public int getFailStep() {
        return failStep;
    }

    /**
     * Set by setdownLoadBadParam; the value is -10 until then.
     */
    public void setFailStep(int failStep) {
        this.failStep = failStep;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Both composite setters leave errorCode and netType at -10; these change only through their
     * own setters.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    /**
     * Returns null when null was stored, so unboxing the result would throw NullPointerException.
     */
    public Long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(Long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getPing360buyimgResult() {
        return ping360buyimgResult;
    }

    /**
     * The ping and nsLookup result fields start empty and are written only through their
     * individual setters.
     */
    public void setPing360buyimgResult(String ping360buyimgResult) {
        this.ping360buyimgResult = ping360buyimgResult;
    }

    public String getPingStorageResult() {
        return pingStorageResult;
    }

    public void setPingStorageResult(String pingStorageResult) {
        this.pingStorageResult = pingStorageResult;
    }

    public String getPingJSSResult() {
        return pingJSSResult;
    }

    public void setPingJSSResult(String pingJSSResult) {
        this.pingJSSResult = pingJSSResult;
    }

    public String getPingRightsResult() {
        return pingRightsResult;
    }

    public void setPingRightsResult(String pingRightsResult) {
        this.pingRightsResult = pingRightsResult;
    }

    public String getNsLookup360buyimgResult() {
        return nsLookup360buyimgResult;
    }

    public void setNsLookup360buyimgResult(String nsLookup360buyimgResult) {
        this.nsLookup360buyimgResult = nsLookup360buyimgResult;
    }

    public String getNsLookupStorageResult() {
        return nsLookupStorageResult;
    }

    public void setNsLookupStorageResult(String nsLookupStorageResult) {
        this.nsLookupStorageResult = nsLookupStorageResult;
    }

    public String getNsLookupJSSResult() {
        return nsLookupJSSResult;
    }

    public void setNsLookupJSSResult(String nsLookupJSSResult) {
        this.nsLookupJSSResult = nsLookupJSSResult;
    }

    public String getClientIP() {
        return clientIP;
    }

    /**
     * Like the ping results, the three client IP fields are filled only through their own setters.
     */
    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getClientIPAddress() {
        return clientIPAddress;
    }

    public void setClientIPAddress(String clientIPAddress) {
        this.clientIPAddress = clientIPAddress;
    }

    public String getServerGetClientIP() {
        return serverGetClientIP;
    }

    public void setServerGetClientIP(String serverGetClientIP) {
        this.serverGetClientIP = serverGetClientIP;
    }

    public String getDownloadCert() {
        return downloadCert;
    }

    /**
     * setdownLoadBadPreParam also writes this field and overwrites any value set here.
     */
    public void setDownloadCert(String downloadCert) {
        this.downloadCert = downloadCert;
    }
}
