/*
 * Callback that receives a report's isSusses code and message text.
 */
package com.weltetia.sdk.jdreader.common.hotfix.reporter;

public interface Reporter {

    void onReport(int isSusses, String message);
}
