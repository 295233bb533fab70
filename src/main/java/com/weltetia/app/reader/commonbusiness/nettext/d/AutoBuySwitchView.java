/*
 * Receives the outcome of an auto-buy request: the server's status, or a failure.
 */
package com.weltetia.app.reader.commonbusiness.nettext.d;

public interface AutoBuySwitchView {

    void executeSuccess(int newStatus);

    void executeFailed();

}
