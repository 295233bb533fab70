package com.weltetia.app.reader.client;

/**
 * How FileDownloader fetches a file: time-outs and whether an old file at the path is replaced.
 */
public class DownloadOptions {
    public int connectTimeout = 20000;
    public int readTimeout = 30000;
    public boolean overwrite = true;
}
