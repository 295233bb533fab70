package com.weltetia.app.reader.base.util;

/**
 * The old version's log output under this package's name (see util.Logger).
 */
public class Logger extends com.weltetia.app.reader.util.Logger {
}
