/*
 * Saves values as Java-serialized files in the app's private file storage and reads them back.
 * Each save overwrites the named file and returns whether writing succeeded. Each read first
 * checks that the file exists and returns null when it is absent or cannot be read.
 * isCacheDataFailure decides whether a stored file is stale from its last-modified time, allowing
 * a shorter age on Wi-Fi than on other connections.
 */
package com.weltetia.app.reader.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheManager {

    /**
     * This is the maximum age in milliseconds while on Wi-Fi, 30 minutes or 1,800,000 ms; other
     * connections allow one hour.
     */
    private static long wifi_cache_time = 30 * 60 * 1000;
    private static long other_cache_time = 60 * 60 * 1000;

    public static boolean saveObject(Context ctx, Serializable ser,
                                     String file) {
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file, so a failed write can still
            // leave it truncated.
            fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The two closes sit in separate try blocks so a failure in one, including a stream
            // left null because opening failed, does not skip the other; these errors are ignored.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static Serializable readObject(Context ctx, String file) {
        if (!isExistDataCache(ctx, file))
            return null;
        Serializable ser = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = ctx.openFileInput(file);
            ois = new ObjectInputStream(fis);
            ser = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // A class-version mismatch means this file can never be read back, so it is deleted
            // and later reads return null at the existence check.
            if (e instanceof InvalidClassException) {
                File data = ctx.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return ser;
    }

    public static boolean saveString(Context ctx, String string, String file) {
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(string);
            oos.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static String readString(Context ctx, String file) {
        if (!isExistDataCache(ctx, file))
            return null;
        String str = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = ctx.openFileInput(file);
            ois = new ObjectInputStream(fis);
            // If the file holds another type, the cast throws; the general catch logs it and null
            // is returned.
            str = (String) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return str;
    }

    public static boolean isExistDataCache(Context ctx, String cachefile) {
        boolean exist = false;
        // A null context reports no cache instead of throwing.
        if (ctx != null) {
            File data = ctx.getFileStreamPath(cachefile);
            exist = data.exists();
        }
        return exist;
    }

    public static boolean isCacheDataFailure(Context ctx, String cachefile) {
        boolean failure = false;
        if (ctx != null) {
            File data = ctx.getFileStreamPath(cachefile);
            if (data.exists()) {
                // The age is in milliseconds. A file written 40 minutes ago is stale on Wi-Fi (40
                // > 30) but fresh otherwise (40 < 60); a missing file is never reported stale.
                long existTime = System.currentTimeMillis()
                        - data.lastModified();
                if (NetWorkUtils.isWifiConnected(ctx)) {
                    failure = existTime > wifi_cache_time;
                } else {
                    failure = existTime > other_cache_time;
                }
            }
        }
        return failure;
    }
}
