package com.taltevik.jss.android.sourcecode.commonscodec;

/**
 * Thrown by a Decoder when its input cannot be decoded.
 */
public class DecoderException extends Exception {
    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
