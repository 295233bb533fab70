/*
 * Donation-certificate reply with a String status code and a DataBean saying whether the donation
 * succeeded and where the certificate page is.
 */
package com.weltetia.sdk.jdreader.common.entity;

/**
 * 公益活动捐赠证书接口的返回。
 */
public class PublicBenefitCertificateEntity {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * getData() returns null unless the data field was filled, so check it before calling
     * isSuccessDonate or getDonateUrl.
     */
    public static class DataBean {
        /** 已成功捐赠 */
        private boolean successDonate;
        /** 证书页地址 */
        private String donateUrl;

        public boolean isSuccessDonate() {
            return successDonate;
        }

        public String getDonateUrl() {
            return donateUrl;
        }
    }
}
