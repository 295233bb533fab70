// Small working replacement for FileDownloader's base.FailReason (org.wlf file downloader, not served):
// why an operation on a download failed (type, message, URL).
package org.wlf.filedownloader.base;

/**
 * Exception holding a failing URL and a type string; given a cause, the message becomes the
 * cause's toString, or null without one.
 */
public class FailReason extends Exception {
    public static final String TYPE_UNKNOWN = "FailReason.TYPE_UNKNOWN";
    public static final String TYPE_NETWORK_DENIED = "FailReason.TYPE_NETWORK_DENIED";
    public static final String TYPE_NETWORK_TIMEOUT = "FailReason.TYPE_NETWORK_TIMEOUT";
    public static final String TYPE_URL_ILLEGAL = "FailReason.TYPE_URL_ILLEGAL";
    public static final String TYPE_HTTP_STATUS_CODE_ERROR = "FailReason.TYPE_HTTP_STATUS_CODE_ERROR";
    public static final String TYPE_FILE_NOT_DETECT = "FailReason.TYPE_FILE_NOT_DETECT";
    public static final String TYPE_FILE_IS_DOWNLOADING = "FailReason.TYPE_FILE_IS_DOWNLOADING";
    public static final String TYPE_FILE_SAVE_ERROR = "FailReason.TYPE_FILE_SAVE_ERROR";

    private final String url;
    private final String type;

    public FailReason(String url, String message, String type) {
        super(message);
        this.url = url;
        this.type = type;
    }

    public FailReason(String url, Throwable cause, String type) {
        super(cause != null ? cause.toString() : null, cause);
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
