/*
 * Sends a parameter map by GET or POST, reporting back through the callback.
 */
package com.weltetia.app.reader.commonbusiness.nettext.a;

import java.util.Map;

public interface RequestSender {

    void get(Map<String, String> params, RequestCallback callback);

    void post(Map<String, String> params, RequestCallback callback);

}
