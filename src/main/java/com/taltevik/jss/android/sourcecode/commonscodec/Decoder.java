/*
 * Contract for decoders that turn an encoded Object into decoded form.
 */
package com.taltevik.jss.android.sourcecode.commonscodec;

public interface Decoder {

    Object decode(Object pObject) throws DecoderException;
}
