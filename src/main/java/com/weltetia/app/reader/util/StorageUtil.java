package com.weltetia.app.reader.util;

import android.os.Environment;

/**
 * Whether the device's shared storage (the "SD card") is there to write to.
 */
public class StorageUtil {
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
