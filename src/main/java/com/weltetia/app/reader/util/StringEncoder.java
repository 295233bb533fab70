package com.weltetia.app.reader.util;

/**
 * Encodes a request value for a URL (see ParamEncoder).
 */
public class StringEncoder extends ParamEncoder {
}
