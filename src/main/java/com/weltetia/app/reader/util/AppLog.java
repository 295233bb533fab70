package com.weltetia.app.reader.util;

/**
 * Log output under the name some old callers use (see Logger).
 */
public class AppLog extends Logger {
}
