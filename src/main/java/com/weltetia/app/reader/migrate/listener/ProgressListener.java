/*
 * Callback that receives progress as a current count out of a total.
 */
package com.weltetia.app.reader.migrate.listener;

public interface ProgressListener {
    void  onProgress(int current,int total);

}
