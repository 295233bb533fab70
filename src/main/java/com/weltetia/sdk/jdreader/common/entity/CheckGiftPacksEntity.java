/*
 * Models the response that lists the currently valid gift packs: a code, a message, a server time
 * value and a list of GiftPacksListBean entries, each with its own list of
 * GiftPacksPartnerListBean partners. Only the two nested beans are Parcelable, so a single pack
 * with its partners can be written to a Parcel while the outer response cannot. Each bean's
 * writeToParcel writes its fields in one fixed order, and its Parcel constructor reads them back
 * in that same order, with the static CREATOR calling that constructor. Apart from Parcel
 * handling, the classes only store values.
 */
package com.weltetia.sdk.jdreader.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * 读取当前最新有效礼包，展示领取入口图标
 */
public class CheckGiftPacksEntity {

    /**
     * code : 0
     * message : success
     * currentTime : 1565601499577
     * giftPacksList : [{"advDesc":"新人专享","beginTime":"2019-07-01 00:00:00","content":"{\"ft-4000415\":\"4000415\"}","contentMap":{"ft-4000415":"4000415"},"created":"Jun 28, 2019 5:41:50 PM","endTime":"2020-06-28 00:00:00","id":16,"itemKey":"test_key1","modified":"Jul 13, 2019 7:23:33 PM","newUserFilter":"\"N\"","packsNum":1000,"perPacksNum":1,"readCardFilter":"\"A\"","selectUnion":{"1-id":"1","1-ui":"ui1","2-id":"2","2-ui":"ui2","3-id":"3","3-ui":"ui3"},"status":1,"userGetDesc":"领取对应免费阅读卡书籍","giftPacksPartnerList":[{"created":"Jun 28, 2019 5:42:03 PM","giftPacksId":16,"id":19,"modified":"Jun 28, 2019 5:42:03 PM","partnerName":"test","status":1,"subunionPartnerId":"4000415","xiaozuUnionId":"1000010750"}]}]
     */

    private String code;
    /**
     * code is held as a String even though the sample shows a number, so checks against it compare
     * text.
     */
    private String message;
    /**
     * A long because the sample value is beyond the int range.
     */
    private long currentTime;
    /**
     * Null until set; the getter hands back this same list, so edits made through it change the
     * entity.
     */
    private List<GiftPacksListBean> giftPacksList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<GiftPacksListBean> getGiftPacksList() {
        return giftPacksList;
    }

    public void setGiftPacksList(List<GiftPacksListBean> giftPacksList) {
        this.giftPacksList = giftPacksList;
    }

    /**
     * Holds one pack's settings; unlike the outer response, it implements Parcelable.
     */
    public static class GiftPacksListBean implements Parcelable {
        /**
         * advDesc : 新人专享
         * beginTime : 2019-07-01 00:00:00
         * content : {"ft-4000415":"4000415"}
         * contentMap : {"ft-4000415":"4000415"}
         * created : Jun 28, 2019 5:41:50 PM
         * endTime : 2020-06-28 00:00:00
         * id : 16
         * itemKey : test_key1
         * modified : Jul 13, 2019 7:23:33 PM
         * newUserFilter : "N"
         * packsNum : 1000
         * perPacksNum : 1
         * readCardFilter : "A"
         * selectUnion : {"1-id":"1","1-ui":"ui1","2-id":"2","2-ui":"ui2","3-id":"3","3-ui":"ui3"}
         * status : 1
         * userGetDesc : 领取对应免费阅读卡书籍
         * giftPacksPartnerList : [{"created":"Jun 28, 2019 5:42:03 PM","giftPacksId":16,"id":19,"modified":"Jun 28, 2019 5:42:03 PM","partnerName":"test","status":1,"subunionPartnerId":"4000415","xiaozuUnionId":"1000010750"}]
         *
         *
         *  "popupStyle": 1,
         *  "popupJumpStyle": 1,
         *  "popupCopy": "送您198元书籍的红包",
         *  "buttonCopy": "去领取",
         *  "successCopy": "阅读卡领取成功",
         */

        private String advDesc;
        /**
         * Times are kept as text in the sample's formats; nothing in this class parses or compares
         * them.
         */
        private String beginTime;
        /**
         * content and contentMap carry the same pairs in the sample, but they are stored and
         * parcelled separately and nothing here keeps them in step.
         */
        private String content;
        /**
         * Declared as HashMap rather than Map because writeToParcel passes it to
         * writeSerializable, which needs a Serializable value, and HashMap is Serializable.
         */
        private HashMap<String, String> contentMap;
        private String created;
        private String endTime;
        /**
         * In the sample, each partner's giftPacksId equals this id.
         */
        private int id;
        private String itemKey;
        private String modified;
        /**
         * Both filters are kept as raw strings; the sample shows them wrapped in their own quote
         * characters.
         */
        private String newUserFilter;
        /**
         * packsNum and perPacksNum are plain ints with no range checks here.
         */
        private int packsNum;
        private int perPacksNum;
        private String readCardFilter;
        /**
         * Same HashMap choice as contentMap, for the same writeSerializable call.
         */
        private HashMap<String, String> selectUnion;
        private int status;
        private String userGetDesc;
        /**
         * Null until set; writeTypedList and createTypedArrayList carry it through a Parcel, null
         * included.
         */
        private List<GiftPacksPartnerListBean> giftPacksPartnerList;
        //是否准入的白名单  0 false  不在  1 true 在
        private List<String> partner;


        //* 弹窗ui 1 直接跳转 2 二次弹窗
        private int popupStyle;
        //*冒泡的跳转方式 信息流形态的跳转方式；0 无跳转；1 阅读卡领取；2 活动页
        private int popupJumpStyle;
        //*弹窗文案
        private String popupCopy;
        //*按钮文案
        private String buttonCopy;
        //*成功提示文案
        private String successCopy;
        //*领取成功 大图url
        private String imgUrlAll;
        //*弹窗领取 大图url
        private String successImgUrlAll;
        //*跳转H5的
        private String h5Url;





        public String getAdvDesc() {
            return advDesc;
        }

        public void setAdvDesc(String advDesc) {
            this.advDesc = advDesc;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns the stored map itself, not a copy, so edits by callers change this bean; its
         * setter sits further down, after getPartner.
         */
        public HashMap<String, String> getContentMap() {
            return contentMap;
        }


        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getItemKey() {
            return itemKey;
        }

        public void setItemKey(String itemKey) {
            this.itemKey = itemKey;
        }

        public String getModified() {
            return modified;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public String getNewUserFilter() {
            return newUserFilter;
        }

        public void setNewUserFilter(String newUserFilter) {
            this.newUserFilter = newUserFilter;
        }

        public int getPacksNum() {
            return packsNum;
        }

        public void setPacksNum(int packsNum) {
            this.packsNum = packsNum;
        }

        public int getPerPacksNum() {
            return perPacksNum;
        }

        public void setPerPacksNum(int perPacksNum) {
            this.perPacksNum = perPacksNum;
        }

        public String getReadCardFilter() {
            return readCardFilter;
        }

        public void setReadCardFilter(String readCardFilter) {
            this.readCardFilter = readCardFilter;
        }

        public HashMap<String, String> getSelectUnion() {
            return selectUnion;
        }

        public void setSelectUnion(HashMap<String, String> selectUnion) {
            this.selectUnion = selectUnion;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUserGetDesc() {
            return userGetDesc;
        }

        public void setUserGetDesc(String userGetDesc) {
            this.userGetDesc = userGetDesc;
        }

        public List<GiftPacksPartnerListBean> getGiftPacksPartnerList() {
            return giftPacksPartnerList;
        }

        public void setGiftPacksPartnerList(List<GiftPacksPartnerListBean> giftPacksPartnerList) {
            this.giftPacksPartnerList = giftPacksPartnerList;
        }

        /**
         * Returns the stored list itself; after a Parcel round trip, createStringArrayList
         * rebuilds it as an ArrayList, or as null if null was written, and its 0/1 entries are not
         * checked here.
         */
        public List<String> getPartner() {
            return partner;
        }

        public void setPartner(List<String> partner) {
            this.partner = partner;
        }

        /**
         * Stores the given map directly; writeToParcel later serializes whatever map is held at
         * that time.
         */
        public void setContentMap(HashMap<String,String> contentMap) {
            this.contentMap = contentMap;
        }

        /**
         * popupStyle and popupJumpStyle hold 0 in a new bean until set; for popupJumpStyle, 0
         * matches the no-jump value in its field comment.
         */
        public int getPopupStyle() {
            return popupStyle;
        }

        public void setPopupStyle(int popupStyle) {
            this.popupStyle = popupStyle;
        }

        public int getPopupJumpStyle() {
            return popupJumpStyle;
        }

        public void setPopupJumpStyle(int popupJumpStyle) {
            this.popupJumpStyle = popupJumpStyle;
        }

        public String getPopupCopy() {
            return popupCopy;
        }

        public void setPopupCopy(String popupCopy) {
            this.popupCopy = popupCopy;
        }

        public String getButtonCopy() {
            return buttonCopy;
        }

        public void setButtonCopy(String buttonCopy) {
            this.buttonCopy = buttonCopy;
        }

        public String getSuccessCopy() {
            return successCopy;
        }

        public void setSuccessCopy(String successCopy) {
            this.successCopy = successCopy;
        }

        public String getImgUrlAll() {
            return imgUrlAll;
        }

        public void setImgUrlAll(String imgUrlAll) {
            this.imgUrlAll = imgUrlAll;
        }

        public String getSuccessImgUrlAll() {
            return successImgUrlAll;
        }

        public void setSuccessImgUrlAll(String successImgUrlAll) {
            this.successImgUrlAll = successImgUrlAll;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        /**
         * 0 means no file descriptors are written; every field is a string, an int, a serializable
         * map or a list.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order is a contract with the Parcel constructor below: each field is read back at
         * exactly this position, so adding or moving a field means changing both in step.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.advDesc);
            dest.writeString(this.beginTime);
            dest.writeString(this.content);
            // A null map round-trips as null through writeSerializable and readSerializable.
            dest.writeSerializable(this.contentMap);
            dest.writeString(this.created);
            dest.writeString(this.endTime);
            // Ints and strings use Parcel's plain writes; only the two maps and the two lists need
            // other calls.
            dest.writeInt(this.id);
            dest.writeString(this.itemKey);
            dest.writeString(this.modified);
            dest.writeString(this.newUserFilter);
            dest.writeInt(this.packsNum);
            dest.writeInt(this.perPacksNum);
            dest.writeString(this.readCardFilter);
            dest.writeSerializable(this.selectUnion);
            dest.writeInt(this.status);
            dest.writeString(this.userGetDesc);
            // Each partner is written through its own writeToParcel; a null list is written as a
            // marker that createTypedArrayList turns back into null.
            dest.writeTypedList(this.giftPacksPartnerList);
            // The string list is written as a count plus its entries, and null stays null on
            // reading.
            dest.writeStringList(this.partner);
            dest.writeInt(this.popupStyle);
            dest.writeInt(this.popupJumpStyle);
            dest.writeString(this.popupCopy);
            dest.writeString(this.buttonCopy);
            dest.writeString(this.successCopy);
            dest.writeString(this.imgUrlAll);
            dest.writeString(this.successImgUrlAll);
            dest.writeString(this.h5Url);
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this one
         * keeps plain new GiftPacksListBean() available.
         */
        public GiftPacksListBean() {
        }

        /**
         * Reads in the order writeToParcel wrote; one mismatch shifts every later read onto the
         * wrong field.
         */
        protected GiftPacksListBean(Parcel in) {
            this.advDesc = in.readString();
            this.beginTime = in.readString();
            this.content = in.readString();
            // Unchecked cast: readSerializable returns a Serializable, and the value written was
            // the HashMap or null.
            this.contentMap = (HashMap<String, String>) in.readSerializable();
            this.created = in.readString();
            this.endTime = in.readString();
            this.id = in.readInt();
            this.itemKey = in.readString();
            this.modified = in.readString();
            this.newUserFilter = in.readString();
            this.packsNum = in.readInt();
            this.perPacksNum = in.readInt();
            this.readCardFilter = in.readString();
            this.selectUnion = (HashMap<String, String>) in.readSerializable();
            this.status = in.readInt();
            this.userGetDesc = in.readString();
            // Needs the nested class's CREATOR to build each partner; the result is an ArrayList,
            // or null if a null list was written.
            this.giftPacksPartnerList = in.createTypedArrayList(GiftPacksPartnerListBean.CREATOR);
            this.partner = in.createStringArrayList();
            this.popupStyle = in.readInt();
            this.popupJumpStyle = in.readInt();
            this.popupCopy = in.readString();
            this.buttonCopy = in.readString();
            this.successCopy = in.readString();
            this.imgUrlAll = in.readString();
            this.successImgUrlAll = in.readString();
            this.h5Url = in.readString();
        }

        /**
         * Android looks up a public static field named CREATOR to rebuild beans from a Parcel;
         * createFromParcel delegates to the protected constructor, and newArray sizes arrays of
         * beans.
         */
        public static final Creator<GiftPacksListBean> CREATOR = new Creator<GiftPacksListBean>() {
            @Override
            public GiftPacksListBean createFromParcel(Parcel source) {
                return new GiftPacksListBean(source);
            }

            // newArray only allocates, so its elements stay null until the caller fills them.
            @Override
            public GiftPacksListBean[] newArray(int size) {
                return new GiftPacksListBean[size];
            }
        };

        /**
         * One partner entry of a pack, using the same Parcel pattern as its parent, with eight
         * fields written and read in a shared order.
         */
        public static class GiftPacksPartnerListBean implements Parcelable {
            /**
             * created : Jun 28, 2019 5:42:03 PM
             * giftPacksId : 16
             * id : 19
             * modified : Jun 28, 2019 5:42:03 PM
             * partnerName : test
             * status : 1
             * subunionPartnerId : 4000415
             * xiaozuUnionId : 1000010750
             */

            private String created;
            private int giftPacksId;
            private int id;
            private String modified;
            private String partnerName;
            private int status;
            /**
             * Partner ids are kept as strings, though the sample values are digits.
             */
            private String subunionPartnerId;
            private String unionId;

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public int getGiftPacksId() {
                return giftPacksId;
            }

            public void setGiftPacksId(int giftPacksId) {
                this.giftPacksId = giftPacksId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getModified() {
                return modified;
            }

            public void setModified(String modified) {
                this.modified = modified;
            }

            public String getPartnerName() {
                return partnerName;
            }

            public void setPartnerName(String partnerName) {
                this.partnerName = partnerName;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getSubunionPartnerId() {
                return subunionPartnerId;
            }

            public void setSubunionPartnerId(String subunionPartnerId) {
                this.subunionPartnerId = subunionPartnerId;
            }

            public String getUnionId() {
                return unionId;
            }

            public void setUnionId(String unionId) {
                this.unionId = unionId;
            }

            /**
             * No file descriptors; all eight fields are strings or ints.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order here must match the Parcel constructor below, field for field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.created);
                dest.writeInt(this.giftPacksId);
                dest.writeInt(this.id);
                dest.writeString(this.modified);
                dest.writeString(this.partnerName);
                dest.writeInt(this.status);
                dest.writeString(this.subunionPartnerId);
                dest.writeString(this.unionId);
            }

            /**
             * Keeps a public no-arg constructor alongside the Parcel one.
             */
            public GiftPacksPartnerListBean() {
            }

            /**
             * Reads the eight fields back in write order.
             */
            protected GiftPacksPartnerListBean(Parcel in) {
                this.created = in.readString();
                this.giftPacksId = in.readInt();
                this.id = in.readInt();
                this.modified = in.readString();
                this.partnerName = in.readString();
                this.status = in.readInt();
                this.subunionPartnerId = in.readString();
                this.unionId = in.readString();
            }

            /**
             * Used by the parent's createTypedArrayList to rebuild each partner.
             */
            public static final Creator<GiftPacksPartnerListBean> CREATOR = new Creator<GiftPacksPartnerListBean>() {
                @Override
                public GiftPacksPartnerListBean createFromParcel(Parcel source) {
                    return new GiftPacksPartnerListBean(source);
                }

                // newArray(size) returns an array of nulls of that size for Parcel to fill.
                @Override
                public GiftPacksPartnerListBean[] newArray(int size) {
                    return new GiftPacksPartnerListBean[size];
                }
            };
        }
    }
}
