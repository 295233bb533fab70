/*
 * Answers the checks made before a download: three network questions passed on to NetWorkUtils,
 * and whether the book storage has room for a file.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.hepler;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;

/**
 * 下载前的网络与存储空间检查。
 */
public class BusinessCheckImpl implements InterfBusinessCheck {

    @Override
    public boolean checkIsWifiConnected(Context mContext) {
        return NetWorkUtils.isWifiConnected(mContext);
    }

    @Override
    public boolean checkIsMobileConnected(Context mContext) {
        return NetWorkUtils.isMobileNetwork(mContext);
    }

    @Override
    public boolean checkNetworkConnection(Context mContext) {
        return NetWorkUtils.isNetworkConnected(mContext);
    }

    /** 书籍保存目录所在存储的可用空间是否大于文件大小 */
    @Override
    public boolean checkHasEnoughStorage(Context mContext, long fileSizeBytes) {
        java.io.File dir = mContext.getExternalFilesDir(null);
        // Falls back to internal storage when the app's external files directory is unavailable or
        // external storage is not mounted.
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = mContext.getFilesDir();
        }
        StatFs stat = new StatFs(dir.getPath());
        // The test is strictly greater: a 500-byte file with exactly 500 bytes free fails.
        return stat.getAvailableBytes() > fileSizeBytes;
    }
}
