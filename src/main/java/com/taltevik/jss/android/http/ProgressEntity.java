package com.taltevik.jss.android.http;

/**
 * Progress of one upload: the bytes to send, the bytes sent so far and who is told of them.
 * A multipart upload grows the total part by part.
 */
public class ProgressEntity {
    private long total;
    private long completed;
    private ProgressOutHttpEntity.ProgressListener listener;

    public ProgressOutHttpEntity.ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressOutHttpEntity.ProgressListener listener) {
        this.listener = listener;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public synchronized void addTotal(long size) {
        this.total += size;
    }

    public long getCompleted() {
        return completed;
    }

    /**
     * Counts sent bytes of the part with this index and tells the listener.
     */
    public void update(int index, long sent) {
        long done;
        synchronized (this) {
            completed += sent;
            done = completed;
        }
        if (listener != null) {
            listener.onUploading(index, done, total);
        }
    }
}
