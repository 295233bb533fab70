/*
 * Carries a result code plus one nested message record, each exposed through plain getter and
 * setter pairs with no validation or side effects. The outer object only links the code string to
 * a KplMsgBean reference. KplMsgBean holds strings and ints: unset strings read as null and unset
 * ints as 0, so callers cannot tell an absent int from a real zero. No method depends on another
 * or on call order.
 */
package com.weltetia.app.reader.entity.bookstore;

public class KeplerActivitysResultBean {

    private String code;
    /**
     * Held by reference: getKplMsg returns this same object, so changes made through it are seen
     * by this bean.
     */
    private KplMsgBean kplMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns null until setKplMsg is called, so callers must check before reading nested fields.
     */
    public KplMsgBean getKplMsg() {
        return kplMsg;
    }

    public void setKplMsg(KplMsgBean kplMsg) {
        this.kplMsg = kplMsg;
    }

    /**
     * Static nested, so it can be built without an outer KeplerActivitysResultBean instance.
     */
    public static class KplMsgBean {

        private String buttonText;
        private String created;
        /**
         * fid and id are separate ints; nothing here ties one to the other or checks either.
         */
        private int fid;
        private int id;
        /**
         * isShow, like status and the type fields, is a bare int with no accepted range enforced
         * here.
         */
        private int isShow;
        private String kplButtonText;
        private String kplFirstMsg;

        /**
         * The first and second status and url pairs are stored independently, so a status may be
         * set without its url.
         */
        private int kplFirstStatus;
        private String kplFirstUrl;
        private int kplSecondStatus;
        private String kplSecondUrl;
        /**
         * created and modified are kept as raw strings and are never parsed or compared.
         */
        private String modified;
        private int moduleId;
        private String msg;
        private String name;
        /**
         * The four picture address strings are separate values; none is derived from another or
         * falls back to another.
         */
        private String picAddress2All;
        private String picAddress3All;
        private String picAddress4All;
        private String picAddressAll;
        private String relateLink;
        private String showInfo;
        private String showName;
        private int showType;
        private int status;
        private int targetSubType;
        private int targetVCType;
        private String url;
        private int urlType;

        /**
         * Returns the stored reference, or null if setButtonText was never called.
         */
        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public int getFid() {
            return fid;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getKplButtonText() {
            return kplButtonText;
        }

        public void setKplButtonText(String kplButtonText) {
            this.kplButtonText = kplButtonText;
        }

        public String getKplFirstMsg() {
            return kplFirstMsg;
        }

        /**
         * Like every setter here, it stores the argument as given, null included, with no
         * trimming.
         */
        public void setKplFirstMsg(String kplFirstMsg) {
            this.kplFirstMsg = kplFirstMsg;
        }

        /**
         * Returns 0 if never set, the same as an explicit zero.
         */
        public int getKplFirstStatus() {
            return kplFirstStatus;
        }

        public void setKplFirstStatus(int kplFirstStatus) {
            this.kplFirstStatus = kplFirstStatus;
        }

        public String getKplFirstUrl() {
            return kplFirstUrl;
        }

        public void setKplFirstUrl(String kplFirstUrl) {
            this.kplFirstUrl = kplFirstUrl;
        }

        public int getKplSecondStatus() {
            return kplSecondStatus;
        }

        public void setKplSecondStatus(int kplSecondStatus) {
            this.kplSecondStatus = kplSecondStatus;
        }

        public String getKplSecondUrl() {
            return kplSecondUrl;
        }

        public void setKplSecondUrl(String kplSecondUrl) {
            this.kplSecondUrl = kplSecondUrl;
        }

        public String getModified() {
            return modified;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public int getModuleId() {
            return moduleId;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicAddress2All() {
            return picAddress2All;
        }

        public void setPicAddress2All(String picAddress2All) {
            this.picAddress2All = picAddress2All;
        }

        public String getPicAddress3All() {
            return picAddress3All;
        }

        public void setPicAddress3All(String picAddress3All) {
            this.picAddress3All = picAddress3All;
        }

        public String getPicAddress4All() {
            return picAddress4All;
        }

        public void setPicAddress4All(String picAddress4All) {
            this.picAddress4All = picAddress4All;
        }

        public String getPicAddressAll() {
            return picAddressAll;
        }

        public void setPicAddressAll(String picAddressAll) {
            this.picAddressAll = picAddressAll;
        }

        public String getRelateLink() {
            return relateLink;
        }

        public void setRelateLink(String relateLink) {
            this.relateLink = relateLink;
        }

        public String getShowInfo() {
            return showInfo;
        }

        public void setShowInfo(String showInfo) {
            this.showInfo = showInfo;
        }

        /**
         * showName and name are distinct fields, and reading one never consults the other.
         */
        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        /**
         * status is separate from kplFirstStatus and kplSecondStatus.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTargetSubType() {
            return targetSubType;
        }

        /**
         * Overwrites silently, so a later call replaces the earlier value.
         */
        public void setTargetSubType(int targetSubType) {
            this.targetSubType = targetSubType;
        }

        public int getTargetVCType() {
            return targetVCType;
        }

        public void setTargetVCType(int targetVCType) {
            this.targetVCType = targetVCType;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Stores url as is, with no format check, so any string or null is accepted.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * urlType is independent of url, and setting one never changes the other.
         */
        public int getUrlType() {
            return urlType;
        }

        public void setUrlType(int urlType) {
            this.urlType = urlType;
        }
    }
}
