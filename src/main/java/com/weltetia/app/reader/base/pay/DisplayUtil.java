package com.weltetia.app.reader.base.pay;

/**
 * Screen size for the old reading screens under this package's name (see base.util.DisplayUtil).
 */
public class DisplayUtil extends com.weltetia.app.reader.base.util.DisplayUtil {
}
