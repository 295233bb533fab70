/*
 * Load result callback; load hands the return value of onSuccess back to Glide.
 */
package com.weltetia.sdk.jdreader.common.base.imageloader;

public interface LoaderListener {
    boolean onSuccess();
    void onError();
}
