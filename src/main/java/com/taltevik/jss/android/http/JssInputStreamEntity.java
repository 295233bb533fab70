package com.taltevik.jss.android.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

/**
 * A stream entity of known length (one object or one part of a multipart upload) that reports
 * what it writes to a ProgressEntity, when one is given. Sending it leaves the stream open: the
 * parts of a multipart upload are read in turn from one stream, which its owner closes.
 */
public class JssInputStreamEntity extends InputStreamEntity {
    private final int partNumber;
    private final ProgressEntity progressEntity;

    public JssInputStreamEntity(InputStream instream, long length, int partNumber, ProgressEntity progressEntity) {
        super(new FilterInputStream(instream) {
            @Override
            public void close() {
            }
        }, length);
        this.partNumber = partNumber;
        this.progressEntity = progressEntity;
    }

    public int getPartNumber() {
        return partNumber;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(progressEntity == null ? outstream
                : new ProgressOutHttpEntity.CountingOutputStream(outstream, partNumber, progressEntity));
    }
}
