package com.taltevik.jss.android.sourcecode.commonscodec;

/**
 * Thrown by an Encoder when its input cannot be encoded.
 */
public class EncoderException extends Exception {
    public EncoderException(String message) {
        super(message);
    }

    public EncoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
