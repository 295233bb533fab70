/*
 * Package-private enum of four intent-source constants, NONE included.
 */
package com.weltetia.lib.zxing.client.android;

enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
