package com.taltevik.jss.android.sourcecode.commonscodec;

/**
 * Base64 of commons-codec (on the class path through httpclient) under the name the SDK
 * imports; its static encodeBase64, encodeBase64URLSafe and decodeBase64 are inherited.
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
