/*
 * Static helpers for the hot-fix flow. They build patch directory paths under the app's data
 * directory, keep a version name and the last verified patch code in shared preferences, derive
 * the channel id sent to the server, hash files with MD5, and write or delete files. getchannelID
 * and createHotfixFileDir together decide where HotfixService saves downloads: one directory per
 * channel and app version. File errors are printed or logged and not rethrown.
 */
package com.weltetia.sdk.jdreader.common.hotfix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.weltetia.sdk.jdreader.common.base.utils.CommonUtil;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class HotFixUtils {
    private static final String PATCH_DIRECTORY_NAME = "JDhotfix";

    /**
     * App id sent in both the update query and the reports.
     */
    public static final String hotFixAppId = "YOUR_HOTFIX_APP_ID";

    /**
     * Returns null when there is no ApplicationInfo. The name "JDhotfix" differs from the
     * "JDReaderHotfix" used by createHotfixFileDir, so the two point to different directories.
     */
    public static File getPatchDirectory(Context context) {

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo == null ? null : new File(applicationInfo.dataDir, PATCH_DIRECTORY_NAME);
    }

    public static final String createHotfixFileDir(Context context) {
        String filePath = null;
        // For example, data dir "/data/x", channel "android" and version "2.0" give
        // "/data/x/JDReaderHotfix/android/2.0/". The mkdirs result is ignored, so the path is
        // returned even if creation fails.
        filePath = context.getApplicationInfo().dataDir
                + File.separator
                + "JDReaderHotfix"
                + File.separator
                + HotFixUtils.getchannelID()
                + File.separator
                + StatisticsReportUtil.getSoftwareVersionName()
                + File.separator;
        File file = new File(filePath);
        if (null != file && !file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    public static void saveVersionName(Context context, String value) {
        // Paired with getVersionName, which returns "-1" when nothing has been stored.
        SharedPreferencesUtils.getInstance().putString(context, "jdhotfix_version_not_use", value);
    }

    public static String getVersionName(Context context) {
        return SharedPreferencesUtils.getInstance().getString(context, "jdhotfix_version_not_use", "-1");
    }

    /**
     * Holds the patch code of the last verified download. HotfixService sends it in the query and
     * only downloads patches with a higher code, and the default of 0 means none yet.
     */
    public static void saveHotFixStatus(Context context, int value) {
        SharedPreferencesUtils.getInstance().putInt(context, "jdhotfix_status", value);
    }

    public static int getHotFixStatus(Context context) {
        return SharedPreferencesUtils.getInstance().getInt(context, "jdhotfix_status", 0);
    }

    /**
     * For example, partnerID "p1" with subPartnerID "s2" gives "p1_s2". A null or empty
     * subPartnerID gives "android" whatever partnerID is.
     */
    public static String getchannelID() {
        String partnerID = CommonUtil.getPropertiesValue("partnerID");
        String subPartnerID = CommonUtil.getPropertiesValue("subPartnerID");
        StatisticsReportUtil.readDeviceUUID();
        if (subPartnerID != null && !subPartnerID.equals("")) {
            subPartnerID = partnerID + "_" + subPartnerID;
        }
        if (subPartnerID == null || subPartnerID.equals("")) {
            subPartnerID = "android";
        }
        return subPartnerID;
    }

    /**
     * 获取文件md5值
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        // Returns null for directories and missing files.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 reads the digest as a positive number, and %032x pads with leading zeros, so
        // the result is always 32 lowercase hex characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * write content to file
     *
     * @param content  内容
     * @param dir      目录
     * @param fileName 文件名称
     * @param isAppend 是否追加写入
     */
    public static void saveFile(String content, File dir, String fileName, boolean isAppend) {
        try {
            // If the directory does not exist, nothing is written and no error is reported.
            if (dir.exists()) {
                BufferedWriter writer = new BufferedWriter(new FileWriter(new File(dir, fileName), isAppend));
                writer.write(content);
                closeStream(writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // The result of delete is ignored, so a failed deletion is silent.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A failure to close is logged under the tag "FileUtils" and not rethrown.
     */
    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                JDLog.e("FileUtils", "" + e);
            }
        }
    }
}
