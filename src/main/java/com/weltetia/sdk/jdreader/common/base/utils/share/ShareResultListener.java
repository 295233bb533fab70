/*
 * Result codes 1 to 3 and matching callbacks that WBShareHelper uses to report how a Weibo share
 * ended.
 */
package com.weltetia.sdk.jdreader.common.base.utils.share;

public interface ShareResultListener {

    public static final int SHARE_SUCCESS = 1;

    public static final int SHARE_CANCEL = 2;

    public static final int SHARE_FAILURE = 3;

    public void onShareSuccess();

    public void onShareCancel();

    public void onShareFail();
}
