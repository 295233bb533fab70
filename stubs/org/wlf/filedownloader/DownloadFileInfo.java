// Small working replacement for FileDownloader's DownloadFileInfo (org.wlf file downloader, not served):
// the record of one download (URL, target file, sizes, status).
package org.wlf.filedownloader;

import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Status;

import java.io.File;

public class DownloadFileInfo {
    static final String TEMP_FILE_SUFFIX = ".temp";

    private final String url;
    private final String fileDir;
    private final String fileName;
    private volatile long fileSize;
    private volatile long downloadedSize;
    private volatile int status = Status.DOWNLOAD_STATUS_UNKNOWN;
    private final long createDatetime;

    DownloadFileInfo(String url, String fileDir, String fileName, long fileSize, long createDatetime) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.createDatetime = createDatetime;
    }

    public String getUrl() {
        return url;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return fileDir + File.separator + fileName;
    }

    public String getTempFilePath() {
        return getFilePath() + TEMP_FILE_SUFFIX;
    }

    /** Total size in bytes, 0 while unknown. */
    public long getFileSize() {
        return fileSize;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    void setStatus(int status) {
        this.status = status;
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("url", url);
        o.put("fileDir", fileDir);
        o.put("fileName", fileName);
        o.put("fileSize", fileSize);
        o.put("downloadedSize", downloadedSize);
        o.put("status", status);
        o.put("createDatetime", createDatetime);
        return o;
    }

    static DownloadFileInfo fromJson(JSONObject o) {
        DownloadFileInfo info = new DownloadFileInfo(o.optString("url"), o.optString("fileDir"), o.optString("fileName"),
                o.optLong("fileSize"), o.optLong("createDatetime"));
        info.downloadedSize = o.optLong("downloadedSize");
        info.status = o.optInt("status");
        return info;
    }

    @Override
    public String toString() {
        return "DownloadFileInfo{url='" + url + "', filePath='" + getFilePath() + "', fileSize=" + fileSize
                + ", downloadedSize=" + downloadedSize + ", status=" + status + "}";
    }
}
