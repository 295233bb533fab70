package com.weltetia.app.reader.common.tools;

/**
 * Screen size for the old version's screens under this package's name (see base.util.DisplayUtil).
 */
public class ScreenUtil extends com.weltetia.app.reader.base.util.DisplayUtil {
}
