package com.weltetia.sdk.jdreader.common.entity.login;

/**
 * 请求接口返回的data可能为密文，data解析获取到的对象
 */
public class BodyEncodeEntity {
    /**
     * 加密信息
     */
    public String strEnvelope = "";

    /**
     * 读者的公钥
     */
    public String sourcePublicKey = "";

    /**
     * 加密
     */
    public String sessionKey = "";

    /**
     * 解码
     */
    public String desSessionKey = "";

    /**
     * 是否返回成功
     */
    public boolean isSuccess = true;
}
