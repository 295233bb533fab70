// Small working replacement for FileDownloader (org.wlf file downloader, not served): a downloader that
// really downloads a URL to a file over HTTP on background threads (resuming from the partial ".temp"
// file with a Range request, retrying as configured), with the status callbacks on the main thread,
// pause, delete and the stored records (kept as JSON in the app's files dir, so they outlive a restart).
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.wlf.filedownloader.base.FailReason;
import org.wlf.filedownloader.base.Log;
import org.wlf.filedownloader.base.Status;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final String RECORDS_FILE = "wlf_file_downloader_records.json";
    private static final int READ_TIMEOUT = 30000;
    private static final long NOTIFY_INTERVAL_MS = 300;

    private static FileDownloadConfiguration configuration;
    private static ExecutorService downloadExecutor;
    private static final ExecutorService supportExecutor = Executors.newCachedThreadPool();
    private static final Map<String, DownloadFileInfo> records = new LinkedHashMap<String, DownloadFileInfo>();
    /** Sizes found by detect, used when the download is then created. */
    private static final Map<String, Long> detectedSizes = new ConcurrentHashMap<String, Long>();
    private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
    private static final List<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();
    private static Handler mainHandler;

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration config) {
        if (config == null) {
            return;
        }
        configuration = config;
        if (downloadExecutor != null) {
            downloadExecutor.shutdown();
        }
        downloadExecutor = Executors.newFixedThreadPool(config.getDownloadTaskSize());
        mainHandler = new Handler(Looper.getMainLooper());
        loadRecords();
    }

    public static boolean isInit() {
        return configuration != null;
    }

    public static FileDownloadConfiguration getFileDownloadConfiguration() {
        return configuration;
    }

    // ------------------------------------------------------------------ listeners

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    private static void runOnMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private static void notifyStatus(final DownloadFileInfo info, final int status, final float speed,
                                     final long remainingTime, final FileDownloadStatusFailReason failReason) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : listeners) {
                    switch (status) {
                        case Status.DOWNLOAD_STATUS_WAITING:
                            l.onFileDownloadStatusWaiting(info);
                            break;
                        case Status.DOWNLOAD_STATUS_PREPARING:
                            l.onFileDownloadStatusPreparing(info);
                            break;
                        case Status.DOWNLOAD_STATUS_PREPARED:
                            l.onFileDownloadStatusPrepared(info);
                            break;
                        case Status.DOWNLOAD_STATUS_DOWNLOADING:
                            l.onFileDownloadStatusDownloading(info, speed, remainingTime);
                            break;
                        case Status.DOWNLOAD_STATUS_PAUSED:
                            l.onFileDownloadStatusPaused(info);
                            break;
                        case Status.DOWNLOAD_STATUS_COMPLETED:
                            l.onFileDownloadStatusCompleted(info);
                            break;
                        default:
                            l.onFileDownloadStatusFailed(info.getUrl(), info, failReason);
                            break;
                    }
                }
            }
        });
    }

    private static void notifyFailed(DownloadFileInfo info, FileDownloadStatusFailReason reason) {
        notifyStatus(info, Status.DOWNLOAD_STATUS_ERROR, 0, -1, reason);
    }

    // ------------------------------------------------------------------ records

    private static File recordsFile() {
        return new File(configuration.getContext().getFilesDir(), RECORDS_FILE);
    }

    private static void loadRecords() {
        synchronized (records) {
            records.clear();
            File file = recordsFile();
            if (!file.exists()) {
                return;
            }
            try {
                InputStream in = new java.io.FileInputStream(file);
                java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                in.close();
                JSONArray array = new JSONArray(bos.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    DownloadFileInfo info = DownloadFileInfo.fromJson(array.getJSONObject(i));
                    if (TextUtils.isEmpty(info.getUrl())) {
                        continue;
                    }
                    if (info.getStatus() == Status.DOWNLOAD_STATUS_COMPLETED) {
                        if (!new File(info.getFilePath()).exists()) {
                            info.setStatus(Status.DOWNLOAD_STATUS_FILE_NOT_EXIST);
                        }
                    } else if (info.getStatus() != Status.DOWNLOAD_STATUS_ERROR) {
                        // a download cut off by the end of the process continues from its temp file
                        info.setStatus(Status.DOWNLOAD_STATUS_PAUSED);
                        info.setDownloadedSize(new File(info.getTempFilePath()).length());
                    }
                    records.put(info.getUrl(), info);
                }
            } catch (Exception e) {
                Log.e(TAG, "loadRecords: " + e);
            }
        }
    }

    private static void saveRecords() {
        if (configuration == null) {
            return;
        }
        synchronized (records) {
            try {
                JSONArray array = new JSONArray();
                for (DownloadFileInfo info : records.values()) {
                    array.put(info.toJson());
                }
                File file = recordsFile();
                File tmp = new File(file.getPath() + ".tmp");
                OutputStream out = new FileOutputStream(tmp);
                out.write(array.toString().getBytes("UTF-8"));
                out.close();
                if (!tmp.renameTo(file)) {
                    file.delete();
                    tmp.renameTo(file);
                }
            } catch (Exception e) {
                Log.e(TAG, "saveRecords: " + e);
            }
        }
    }

    public static DownloadFileInfo getDownloadFile(String url) {
        synchronized (records) {
            return records.get(url);
        }
    }

    public static List<DownloadFileInfo> getDownloadFiles() {
        synchronized (records) {
            return new ArrayList<DownloadFileInfo>(records.values());
        }
    }

    // ------------------------------------------------------------------ detect / create / start

    private static boolean isUrlLegal(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static String fileNameOf(String url, HttpURLConnection conn) {
        String disposition = conn != null ? conn.getHeaderField("Content-Disposition") : null;
        if (disposition != null) {
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).trim();
                int end = name.indexOf(';');
                if (end >= 0) {
                    name = name.substring(0, end);
                }
                name = name.replace("\"", "").trim();
                if (name.length() > 0) {
                    return name;
                }
            }
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
        }
        if (name.length() == 0) {
            name = String.valueOf(Math.abs(url.hashCode()));
        }
        return name;
    }

    private static HttpURLConnection open(String url, long from) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(configuration.getConnectTimeout());
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty("Accept-Encoding", "identity");
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        return conn;
    }

    private static String typeOf(IOException e) {
        return e instanceof SocketTimeoutException ? FailReason.TYPE_NETWORK_TIMEOUT : FailReason.TYPE_NETWORK_DENIED;
    }

    /** Checks a URL: an existing record gives onDetectUrlFileExist, else its size and name are looked up. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        if (configuration == null) {
            listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(url,
                    "FileDownloader is not initialised", FailReason.TYPE_UNKNOWN));
            return;
        }
        if (!isUrlLegal(url)) {
            listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(url,
                    "url illegal", FailReason.TYPE_URL_ILLEGAL));
            return;
        }
        if (getDownloadFile(url) != null) {
            listener.onDetectUrlFileExist(url);
            return;
        }
        supportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url, 0);
                    final int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(url,
                                        "http status code: " + code, FailReason.TYPE_HTTP_STATUS_CODE_ERROR));
                            }
                        });
                        return;
                    }
                    final long size = conn.getContentLength();
                    final String fileName = fileNameOf(url, conn);
                    if (size > 0) {
                        detectedSizes.put(url, size);
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectNewDownloadFile(url, configuration.getFileDownloadDir(), fileName, size);
                        }
                    });
                } catch (final IOException e) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectUrlFileFailed(url,
                                    new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(url, e, typeOf(e)));
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** Creates the record of a new download into saveDir/fileName and starts it. */
    public static void createAndStart(String url, String saveDir, String fileName) {
        if (configuration == null || !isUrlLegal(url)) {
            notifyFailed(new DownloadFileInfo(url, saveDir, fileName, 0, System.currentTimeMillis()),
                    new FileDownloadStatusFailReason(url, "url illegal or FileDownloader not initialised",
                            FailReason.TYPE_URL_ILLEGAL));
            return;
        }
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = configuration.getFileDownloadDir();
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = fileNameOf(url, null);
        }
        synchronized (records) {
            DownloadFileInfo old = records.get(url);
            if (old == null || !old.getFilePath().equals(new File(saveDir, fileName).getPath())) {
                Long size = detectedSizes.remove(url);
                DownloadFileInfo info = new DownloadFileInfo(url, saveDir, fileName, size != null ? size : 0,
                        System.currentTimeMillis());
                records.put(url, info);
            }
        }
        saveRecords();
        start(url);
    }

    /** Starts or continues a download; a URL without a record is detected and created first. */
    public static void start(final String url) {
        final DownloadFileInfo info = getDownloadFile(url);
        if (info == null) {
            detect(url, new OnDetectBigUrlFileListener() {
                @Override
                public void onDetectNewDownloadFile(String u, String saveDir, String fileName, long fileSize) {
                    createAndStart(u, saveDir, fileName);
                }

                @Override
                public void onDetectUrlFileExist(String u) {
                    start(u);
                }

                @Override
                public void onDetectUrlFileFailed(String u, DetectBigUrlFileFailReason failReason) {
                    String dir = configuration != null ? configuration.getFileDownloadDir() : "";
                    notifyFailed(new DownloadFileInfo(u, dir, "", 0, System.currentTimeMillis()),
                            new FileDownloadStatusFailReason(u, failReason.getMessage(), failReason.getType()));
                }
            });
            return;
        }
        if (tasks.containsKey(url)) {
            return;
        }
        if (info.getStatus() == Status.DOWNLOAD_STATUS_COMPLETED && new File(info.getFilePath()).exists()) {
            notifyStatus(info, Status.DOWNLOAD_STATUS_COMPLETED, 0, 0, null);
            return;
        }
        DownloadTask task = new DownloadTask(info);
        tasks.put(url, task);
        info.setStatus(Status.DOWNLOAD_STATUS_WAITING);
        notifyStatus(info, Status.DOWNLOAD_STATUS_WAITING, 0, -1, null);
        downloadExecutor.execute(task);
    }

    // ------------------------------------------------------------------ pause / delete

    public static void pause(String url) {
        DownloadTask task = tasks.get(url);
        if (task != null) {
            task.pause();
        }
    }

    public static void pauseAll() {
        for (DownloadTask task : tasks.values()) {
            task.pause();
        }
    }

    /** Deletes the record of a download, and its file too if deleteDownloadedFile. */
    public static void delete(final String url, final boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        final DownloadFileInfo info = getDownloadFile(url);
        if (info == null) {
            if (listener != null) {
                listener.onDeleteDownloadFileFailed(null, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason(url,
                        "the download file does not exist", FailReason.TYPE_FILE_NOT_DETECT));
            }
            return;
        }
        if (listener != null) {
            listener.onDeleteDownloadFilePrepared(info);
        }
        final DownloadTask task = tasks.get(url);
        if (task != null) {
            task.pause();
        }
        supportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.awaitEnd();
                }
                synchronized (records) {
                    records.remove(url);
                }
                saveRecords();
                new File(info.getTempFilePath()).delete();
                if (deleteDownloadedFile) {
                    new File(info.getFilePath()).delete();
                }
                if (listener != null) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeleteDownloadFileSuccess(info);
                        }
                    });
                }
            }
        });
    }

    // ------------------------------------------------------------------ the download itself

    private static final class DownloadTask implements Runnable {
        private final DownloadFileInfo info;
        private final CountDownLatch ended = new CountDownLatch(1);
        private volatile boolean paused;

        DownloadTask(DownloadFileInfo info) {
            this.info = info;
        }

        void pause() {
            paused = true;
        }

        void awaitEnd() {
            try {
                ended.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }

        private void finish(int status, FileDownloadStatusFailReason reason) {
            info.setStatus(status);
            tasks.remove(info.getUrl());
            saveRecords();
            ended.countDown();
            notifyStatus(info, status, 0, status == Status.DOWNLOAD_STATUS_COMPLETED ? 0 : -1, reason);
        }

        @Override
        public void run() {
            int retries = configuration.getRetryDownloadTimes();
            while (true) {
                if (paused) {
                    finish(Status.DOWNLOAD_STATUS_PAUSED, null);
                    return;
                }
                try {
                    download();
                    return;
                } catch (IOException e) {
                    if (paused) {
                        finish(Status.DOWNLOAD_STATUS_PAUSED, null);
                        return;
                    }
                    if (retries-- > 0) {
                        Log.i(TAG, "retry " + info.getUrl() + " after " + e);
                        continue;
                    }
                    finish(Status.DOWNLOAD_STATUS_ERROR, new FileDownloadStatusFailReason(info.getUrl(), e, typeOf(e)));
                    return;
                } catch (FailReason r) {
                    finish(Status.DOWNLOAD_STATUS_ERROR, new FileDownloadStatusFailReason(r.getUrl(), r.getMessage(), r.getType()));
                    return;
                }
            }
        }

        private void download() throws IOException, FailReason {
            String url = info.getUrl();
            File dir = new File(info.getFileDir());
            if (!dir.exists() && !dir.mkdirs()) {
                throw new FailReason(url, "can not create dir " + dir, FailReason.TYPE_FILE_SAVE_ERROR);
            }
            File temp = new File(info.getTempFilePath());
            long from = temp.exists() ? temp.length() : 0;

            info.setStatus(Status.DOWNLOAD_STATUS_PREPARING);
            notifyStatus(info, Status.DOWNLOAD_STATUS_PREPARING, 0, -1, null);
            HttpURLConnection conn = open(url, from);
            try {
                int code = conn.getResponseCode();
                if (code == 416 && from > 0 && info.getFileSize() == from) {
                    complete(temp);
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    from = 0;
                    long length = conn.getContentLength();
                    if (length > 0) {
                        info.setFileSize(length);
                    }
                } else if (code == HttpURLConnection.HTTP_PARTIAL) {
                    String range = conn.getHeaderField("Content-Range");
                    if (range != null && range.lastIndexOf('/') >= 0) {
                        try {
                            info.setFileSize(Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim()));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                } else {
                    throw new FailReason(url, "http status code: " + code, FailReason.TYPE_HTTP_STATUS_CODE_ERROR);
                }
                info.setDownloadedSize(from);
                info.setStatus(Status.DOWNLOAD_STATUS_PREPARED);
                notifyStatus(info, Status.DOWNLOAD_STATUS_PREPARED, 0, -1, null);

                info.setStatus(Status.DOWNLOAD_STATUS_DOWNLOADING);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(temp, from > 0);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    long lastNotify = System.currentTimeMillis();
                    long lastSize = from;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        info.setDownloadedSize(info.getDownloadedSizeLong() + n);
                        if (paused) {
                            break;
                        }
                        long now = System.currentTimeMillis();
                        if (now - lastNotify >= NOTIFY_INTERVAL_MS) {
                            float speed = (info.getDownloadedSizeLong() - lastSize) / 1024f / ((now - lastNotify) / 1000f);
                            long left = info.getFileSize() - info.getDownloadedSizeLong();
                            long remaining = speed > 0 && info.getFileSize() > 0 ? (long) (left / 1024f / speed) : -1;
                            notifyStatus(info, Status.DOWNLOAD_STATUS_DOWNLOADING, speed, remaining, null);
                            lastNotify = now;
                            lastSize = info.getDownloadedSizeLong();
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (paused) {
                    finish(Status.DOWNLOAD_STATUS_PAUSED, null);
                    return;
                }
                notifyStatus(info, Status.DOWNLOAD_STATUS_DOWNLOADING, 0, 0, null);
                complete(temp);
            } finally {
                conn.disconnect();
            }
        }

        private void complete(File temp) throws FailReason {
            File target = new File(info.getFilePath());
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new FailReason(info.getUrl(), "can not rename to " + target, FailReason.TYPE_FILE_SAVE_ERROR);
            }
            if (info.getFileSize() <= 0) {
                info.setFileSize(target.length());
            }
            info.setDownloadedSize(target.length());
            finish(Status.DOWNLOAD_STATUS_COMPLETED, null);
        }
    }
}
