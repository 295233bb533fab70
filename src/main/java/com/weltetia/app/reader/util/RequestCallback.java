package com.weltetia.app.reader.util;

/**
 * A listener of one old-layer request (see RequestListener).
 */
public interface RequestCallback extends RequestListener {
}
