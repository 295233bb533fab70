package com.weltetia.sdk.jdreader.common.base.utils.enc_decryption;

/**
 * DES 加解密；实现见 filedownloader 包中的同名类。
 */
public class DesUtil extends com.weltetia.sdk.jdreader.common.base.filedownloader.business.hepler.DesUtil {
}
