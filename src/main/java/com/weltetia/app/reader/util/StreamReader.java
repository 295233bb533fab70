package com.weltetia.app.reader.util;

/**
 * Reads a whole stream as text, under the name some old callers use (see StreamUtil).
 */
public class StreamReader extends StreamUtil {
}
