/*
 * Builds a list of StorageBean entries from the system StorageManager, with one entry for each
 * volume that is mounted and exposes a directory.
 */
package com.weltetia.sdk.jdreader.common.base.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 列出已挂载的存储卷。
 */
public class StorageUtils {

    public static List<StorageBean> getStorageData(Context context) {
        List<StorageBean> list = new ArrayList<StorageBean>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Without the storage service the caller gets an empty list rather than null.
        if (storageManager == null) {
            return list;
        }
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            File dir = volume.getDirectory();
            // Volumes with no directory are skipped, as are volumes in any state other than
            // mounted, such as unmounted or read-only, so the list can also come back empty.
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                continue;
            }
            StorageBean bean = new StorageBean();
            bean.setPath(dir.getAbsolutePath());
            bean.setRemovable(volume.isRemovable());
            list.add(bean);
        }
        return list;
    }
}
