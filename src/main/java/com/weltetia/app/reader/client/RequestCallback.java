package com.weltetia.app.reader.client;

import com.weltetia.app.reader.util.RequestListener;

/**
 * A listener of one old-layer request (see util.RequestListener).
 */
public interface RequestCallback extends RequestListener {
}
