/*
 * Uploads a file as an HTTP entity and reports bytes as they are written. When a ProgressEntity is
 * given, writeTo puts a CountingOutputStream between the file entity and the connection stream,
 * and each write passes the bytes on before calling update with the part index and byte count.
 */
package com.taltevik.jss.android.http;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;

/**
 * A file entity that reports each block it writes to its ProgressEntity.
 */
public class ProgressOutHttpEntity extends FileEntity {

    /**
     * Told of progress: the part index (0 for a single upload), the bytes sent and the total.
     */
    public interface ProgressListener {
        void onUploading(int index, long completed, long total);
    }

    /**
     * Passed unchanged to every update, so parts that share one ProgressEntity can be told apart.
     */
    private final int index;
    private final ProgressEntity progressEntity;

    public ProgressOutHttpEntity(File file, String contentType, int index, ProgressEntity progressEntity) {
        super(file, ContentType.create(contentType));
        this.index = index;
        this.progressEntity = progressEntity;
    }

    public ProgressEntity getProgressEntity() {
        return progressEntity;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // With no ProgressEntity the stream is used as is and nothing is counted.
        super.writeTo(progressEntity == null ? outstream : new CountingOutputStream(outstream, index, progressEntity));
    }

    static class CountingOutputStream extends FilterOutputStream {
        private final int index;
        private final ProgressEntity progressEntity;

        CountingOutputStream(OutputStream out, int index, ProgressEntity progressEntity) {
            super(out);
            this.index = index;
            this.progressEntity = progressEntity;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // Called only after the write returns, so a write that throws is not counted; len is
            // reported, not the buffer size, e.g. a 4096-byte buffer written with len 100 adds
            // 100.
            progressEntity.update(index, len);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            progressEntity.update(index, 1);
        }
    }
}
