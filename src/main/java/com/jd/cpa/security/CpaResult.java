/*
 * Carries the outcome of an SDK call: HTTP and business codes, an error code and message, and
 * library-load and encryption status. It also holds the shared constants for status values and
 * client-side error codes.
 */
package com.jd.cpa.security;

public class CpaResult {
    
    /**
     * The status values are positive and the error codes negative, so none of them equals the
     * default errorCode of 0.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 2;
    
    public static final int ERROR_NETWORK = -100;
    public static final int ERROR_PARSE = -101;
    public static final int ERROR_LIBRARY = -102;
    public static final int ERROR_UNKNOWN = -1000;
    
    /**
     * Every numeric field starts at 0 except businessCode, which starts at -99. errorMessage
     * starts empty, so an untouched result prints no null in toString.
     */
    private int errorCode = 0;
    private int httpCode = 0;
    private int businessCode = -99;
    private int libLoad = 0;
    private String errorMessage = "";
    private int encryptStatus = 0;
    
    public int getEncryptStatus() {
    	return encryptStatus;
    }

    public void setEncryptStatus(int encryptStatus) {
    	this.encryptStatus = encryptStatus;
    }

    public int getLibLoad() {
        return libLoad;
    }

    public void setLibLoad(int libLoad) {
        this.libLoad = libLoad;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(int businessCode) {
        this.businessCode = businessCode;
    }
    
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
    /**
     * Builds a one-line dump of the fields for logging.
     */
    @Override
    public String toString() {
        return "errorCode = " + errorCode + 
                "  " +
                "errorMessage = " + errorMessage +
                " businessCode = " + businessCode +
                " libLoad = " + libLoad +
                " httpCode = " + httpCode +
                " libLoad = " + libLoad +
                " encryptStatus = " + encryptStatus;
    }
}
