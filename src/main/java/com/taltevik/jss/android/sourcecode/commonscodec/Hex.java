package com.taltevik.jss.android.sourcecode.commonscodec;

/**
 * Hex of commons-codec (on the class path through httpclient) under the name the SDK imports;
 * its static encodeHexString and decodeHex are inherited.
 */
public class Hex extends org.apache.commons.codec.binary.Hex {
}
