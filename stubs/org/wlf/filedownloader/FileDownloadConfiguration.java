// Small working replacement for FileDownloader's FileDownloadConfiguration (org.wlf file downloader, not
// served): where files go, how many downloads run at once, retries and the connect timeout.
package org.wlf.filedownloader;

import android.content.Context;

import java.io.File;

public class FileDownloadConfiguration {
    public static final int DEFAULT_DOWNLOAD_TASK_SIZE = 2;
    public static final int DEFAULT_RETRY_DOWNLOAD_TIMES = 0;
    public static final int DEFAULT_CONNECT_TIMEOUT = 15000;

    private final Context context;
    private final String fileDownloadDir;
    private final int downloadTaskSize;
    private final int retryDownloadTimes;
    private final boolean debugMode;
    private final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        this.context = builder.context;
        this.fileDownloadDir = builder.fileDownloadDir;
        this.downloadTaskSize = builder.downloadTaskSize;
        this.retryDownloadTimes = builder.retryDownloadTimes;
        this.debugMode = builder.debugMode;
        this.connectTimeout = builder.connectTimeout;
    }

    public Context getContext() {
        return context;
    }

    public String getFileDownloadDir() {
        return fileDownloadDir;
    }

    public int getDownloadTaskSize() {
        return downloadTaskSize;
    }

    public int getRetryDownloadTimes() {
        return retryDownloadTimes;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private final Context context;
        private String fileDownloadDir;
        private int downloadTaskSize = DEFAULT_DOWNLOAD_TASK_SIZE;
        private int retryDownloadTimes = DEFAULT_RETRY_DOWNLOAD_TIMES;
        private boolean debugMode = false;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.fileDownloadDir = this.context.getFilesDir() + File.separator + "file_downloader";
        }

        public Builder configFileDownloadDir(String fileDownloadDir) {
            if (fileDownloadDir != null && fileDownloadDir.length() > 0) {
                this.fileDownloadDir = fileDownloadDir;
            }
            return this;
        }

        public Builder configDownloadTaskSize(int downloadTaskSize) {
            if (downloadTaskSize > 0) {
                this.downloadTaskSize = downloadTaskSize;
            }
            return this;
        }

        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            if (retryDownloadTimes >= 0) {
                this.retryDownloadTimes = retryDownloadTimes;
            }
            return this;
        }

        public Builder configDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder configConnectTimeout(int connectTimeout) {
            if (connectTimeout > 0) {
                this.connectTimeout = connectTimeout;
            }
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
