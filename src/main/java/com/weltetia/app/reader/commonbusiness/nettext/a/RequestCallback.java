/*
 * Receives a request's outcome: response text on success, otherwise a bare failure.
 */
package com.weltetia.app.reader.commonbusiness.nettext.a;

public interface RequestCallback {

    void onSuccess(String data);

    void onFail();

}
