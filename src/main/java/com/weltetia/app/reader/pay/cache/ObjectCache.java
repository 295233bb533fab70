package com.weltetia.app.reader.pay.cache;

/**
 * The old version's hand-over cache under this package's name (see base.pay.ObjectCache).
 */
public class ObjectCache extends com.weltetia.app.reader.base.pay.ObjectCache {
}
