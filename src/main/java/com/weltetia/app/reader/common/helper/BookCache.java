package com.weltetia.app.reader.common.helper;

/**
 * The old version's hand-over cache under this package's name (see base.pay.ObjectCache).
 */
public class BookCache extends com.weltetia.app.reader.base.pay.ObjectCache {
}
