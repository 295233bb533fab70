/*
 * Encrypts or decrypts stored text with DES, using the device ID as the key.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.hepler.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;

/**
 * 借阅到期时间等本地保存的在线数据，用本机设备号作密钥 DES 加密后再存
 */
public class OlineDesUtils {

    public static String encrypt(String data) {
        // Null passes through unchanged, without touching the cipher.
        if (data == null) {
            return null;
        }
        // The key is read again on every call, so a value encrypted under one device ID decrypts
        // only while that ID stays the same.
        return DesUtil.encrypt(data, StatisticsReportUtil.readDeviceUUID());
    }

    public static String decrypt(String data) {
        if (data == null) {
            return null;
        }
        return DesUtil.decrypt(data, StatisticsReportUtil.readDeviceUUID());
    }
}
