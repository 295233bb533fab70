/*
 * Read-only tree for the download-certificate reply, built from nested static classes that hold
 * only private fields and getters. A caller walks down from getMap() to one of three parts: verify
 * gives orderFile, getCert gives its own result code and the CertBean with key, random and card
 * data, and getContent gives the download address. Every getter returns its field as is, so an
 * unset reference comes back null and an unset number or flag as 0 or false.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.entity;

/**
 * 下载证书接口的返回：校验信息、证书（密钥、随机数、畅读卡）和下载地址。
 */
public class GetCertResultEntity {

    private boolean success;
    /**
     * The outer result code; the getCert part carries its own resultCode, which is read
     * separately.
     */
    private String resultCode;
    /**
     * Container of the three parts; when it is null, every deeper value is out of reach.
     */
    private MapBean map;

    public boolean isSuccess() {
        return success;
    }

    public String getResultCode() {
        return resultCode;
    }

    public MapBean getMap() {
        return map;
    }

    public static class MapBean {
        private String message;
        /**
         * Its only content is orderFile, reached as getVerify().getMap().getOrderFile().
         */
        private VerifyBean verify;
        private GetCertBean getCert;
        private GetContentBean getContent;

        public String getMessage() {
            return message;
        }

        public VerifyBean getVerify() {
            return verify;
        }

        public GetCertBean getGetCert() {
            return getCert;
        }

        public GetContentBean getGetContent() {
            return getContent;
        }

        public static class VerifyBean {
            private VerifyMapBean map;

            public VerifyMapBean getMap() {
                return map;
            }

            public static class VerifyMapBean {
                private String orderFile;

                public String getOrderFile() {
                    return orderFile;
                }
            }
        }

        public static class GetCertBean {
            /** "100"/"199" 设备超限，"203" 无权限 */
            private String resultCode;
            /**
             * Reached as getGetCert().getMap().getCert(), and any of these steps may be null.
             */
            private GetCertMapBean map;

            public String getResultCode() {
                return resultCode;
            }

            public GetCertMapBean getMap() {
                return map;
            }

            public static class GetCertMapBean {
                private CertBean cert;

                public CertBean getCert() {
                    return cert;
                }

                public static class CertBean {
                    /**
                     * Unlike the primitive fields, this is 0 when the reply did not set it.
                     */
                    private int ebookId;
                    private String key;
                    private String random;
                    /** 畅读卡号（畅读卡下载时） */
                    private String cardNo;
                    /** 畅读卡到期时间（加密） */
                    private String time;
                    /**
                     * Read through isIsExpire; false when it was not set.
                     */
                    private boolean isExpire;

                    public int getEbookId() {
                        return ebookId;
                    }

                    public String getKey() {
                        return key;
                    }

                    public String getRandom() {
                        return random;
                    }

                    public String getCardNo() {
                        return cardNo;
                    }

                    public String getTime() {
                        return time;
                    }

                    public boolean isIsExpire() {
                        return isExpire;
                    }

                    @Override
                    public String toString() {
                        // Lists ebookId, random, cardNo, time and isExpire, but not key.
                        return "CertBean{ebookId=" + ebookId + ", random='" + random + "', cardNo='" + cardNo
                                + "', time='" + time + "', isExpire=" + isExpire + "}";
                    }
                }
            }
        }

        public static class GetContentBean {
            private GetContentMapBean map;

            public GetContentMapBean getMap() {
                return map;
            }

            public static class GetContentMapBean {
                /**
                 * The full path is
                 * getMap().getGetContent().getMap().getAddress().getEbookAddress(), with a
                 * possible null at each step.
                 */
                private AddressBean address;

                public AddressBean getAddress() {
                    return address;
                }

                public static class AddressBean {
                    private String ebookAddress;

                    public String getEbookAddress() {
                        return ebookAddress;
                    }
                }
            }
        }
    }
}
