package com.weltetia.app.reader.common.pay;

/**
 * The old version's bitmap helpers under this package's name (see common.image.BitmapUtil).
 */
public class BitmapUtil extends com.weltetia.app.reader.common.image.BitmapUtil {
}
