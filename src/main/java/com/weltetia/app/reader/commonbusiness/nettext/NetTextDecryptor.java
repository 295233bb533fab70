/*
 * Decrypts cached chapter text in two DES steps. The stored key is first decrypted with the
 * lower-case MD5 of the device UUID, an underscore and the login pin, and the result then decrypts
 * the content. When that yields an empty string, decryptWithUserKey repeats both steps with the
 * pin left out, through decryptWithDeviceKey.
 */
package com.weltetia.app.reader.commonbusiness.nettext;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.MD5Util;

public class NetTextDecryptor {
    // 空实现
    public static void reserved(String first, String second) {}

    public static String decryptWithUserKey(String content, String key) {

        String decryptStr = DesUtil.decrypt(key , MD5Util.encrypt(StatisticsReportUtil.readDeviceUUID() + "_" + JDReadApplicationLike.getInstance().getLoginUserPin()).toLowerCase());

        decryptStr = DesUtil.decrypt(content, decryptStr);

        if (TextUtils.isEmpty(decryptStr)) {
            decryptStr = decryptWithDeviceKey(content,key);
        }

        return decryptStr;
    }

    public static String decryptWithDeviceKey(String content, String key) {
        String decryptStr = "";
        decryptStr = DesUtil.decrypt(key , MD5Util.encrypt(StatisticsReportUtil.readDeviceUUID() + "_" ).toLowerCase());
        decryptStr = DesUtil.decrypt(content, decryptStr);
        return decryptStr;
    }

    // 空实现
    public static void reserved(String[] values) {}
}
