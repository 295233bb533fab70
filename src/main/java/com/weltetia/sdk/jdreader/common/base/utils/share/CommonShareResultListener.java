/*
 * Reacts to each of the three share outcomes with a toast, and on success also calls
 * IntegrationAPI.shareToGetScore with the stored context. Every outcome deletes the JDReader/cache
 * directory under external storage. That path is built once per instance, when the instance is
 * created.
 */
package com.weltetia.sdk.jdreader.common.base.utils.share;

import android.content.Context;
import android.os.Environment;

import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.utils.FileManagerUtils;

import java.io.File;

public class CommonShareResultListener implements ShareResultListener {
    private Context context;
    private String shareImagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "JDReader" + File.separator + "cache";

    public CommonShareResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void onShareSuccess() {
        ToastUtil.showToastInThread(R.string.common_share_success);
        // Only the success path earns score, and the cache directory is deleted after the score
        // call.
        IntegrationAPI.shareToGetScore(context);
        FileManagerUtils.deleteDirectory(shareImagePath);
    }

    @Override
    public void onShareFail() {
        ToastUtil.showToastInThread(R.string.common_share_fail);
        FileManagerUtils.deleteDirectory(shareImagePath);
    }

    @Override
    public void onShareCancel() {
        ToastUtil.showToastInThread(R.string.cancel_share_success);
        FileManagerUtils.deleteDirectory(shareImagePath);
    }
}
