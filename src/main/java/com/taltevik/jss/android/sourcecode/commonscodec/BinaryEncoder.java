package com.taltevik.jss.android.sourcecode.commonscodec;

/**
 * Byte-array form of Encoder: encode takes raw bytes and returns encoded bytes, or throws
 * EncoderException.
 */
public interface BinaryEncoder extends Encoder {

    /**
     * Encodes a byte array and return
     * byte array.
     *
     * @param pArray
     *            a byte array containing binary data
     * @return A byte array containing binary data
     * @throws EncoderException
     *             thrown if the Encoder encounters a failure condition during the encoding process.
     */
    byte[] encode(byte[] pArray) throws EncoderException;
}
