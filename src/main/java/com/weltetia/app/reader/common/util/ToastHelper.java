package com.weltetia.app.reader.common.util;

/**
 * Short messages to the user under this package's name (see common.helper.ToastHelper).
 */
public class ToastHelper extends com.weltetia.app.reader.common.helper.ToastHelper {
}
