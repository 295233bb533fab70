/*
 * Plain data holder for one entry of an operating-window list. It carries text fields for names,
 * links, picture addresses, time stamps and operator notes, and integer codes for status, type, id
 * and position. It can cross component or process boundaries as a Parcelable: writeToParcel
 * flattens every field in a fixed sequence, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. Beyond that pair, each field has a plain getter
 * and setter with no validation or conversion, so times stay exactly the strings they were set to.
 */
package com.weltetia.sdk.jdreader.common.entity.operatingwindows;

import android.os.Parcel;
import android.os.Parcelable;

public class OperatingWindowItemBeanEntity implements Parcelable {

    private String partnerName;
    private String relateLink;
    private String clientDesc;
    /**
     * Integer codes such as this one are kept raw, and the matching Desc strings are stored
     * separately; nothing in this class keeps a code and its description in step.
     */
    private int status;
    private int promoteType;
    private String picAddress;
    private String promoteName;
    private String unionId;
    /**
     * Begin, end, created and modified times are plain strings; no format is enforced and no
     * ordering between beginTime and endTime is checked.
     */
    private String beginTime;
    private String promoteTypeDesc;
    private String lastOperatorRemark;
    private String endTime;
    private String operator;
    private String modified;
    private int id;
    private String created;
    private String subunionId;
    private int customerStatus;
    private String picAddressAll;
    private String statusDesc;
    private int clientType;
    private String lastOperator;
    private int position;

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and ints, with no file descriptors
        // needing special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 23 values, 17 strings and 6 ints, in declaration order. The Parcel constructor
        // must read the same types in exactly this order: adding, removing or reordering a field
        // on one side only shifts every later read onto the wrong data, such as a string read
        // where an int was written. Null strings are written as null markers and come back as
        // null.
        dest.writeString(this.partnerName);
        dest.writeString(this.relateLink);
        dest.writeString(this.clientDesc);
        dest.writeInt(this.status);
        dest.writeInt(this.promoteType);
        dest.writeString(this.picAddress);
        dest.writeString(this.promoteName);
        dest.writeString(this.unionId);
        dest.writeString(this.beginTime);
        dest.writeString(this.promoteTypeDesc);
        dest.writeString(this.lastOperatorRemark);
        dest.writeString(this.endTime);
        dest.writeString(this.operator);
        dest.writeString(this.modified);
        dest.writeInt(this.id);
        dest.writeString(this.created);
        dest.writeString(this.subunionId);
        dest.writeInt(this.customerStatus);
        dest.writeString(this.picAddressAll);
        dest.writeString(this.statusDesc);
        dest.writeInt(this.clientType);
        dest.writeString(this.lastOperator);
        dest.writeInt(this.position);
    }

    /**
     * Leaves every string null and every int 0; such an object can still be parcelled, since null
     * strings round-trip as null.
     */
    public OperatingWindowItemBeanEntity() {
    }

    /**
     * Rebuilds an instance by reading fields in the order writeToParcel wrote them; callers
     * normally reach it through CREATOR rather than calling it directly.
     */
    protected OperatingWindowItemBeanEntity(Parcel in) {
        this.partnerName = in.readString();
        this.relateLink = in.readString();
        this.clientDesc = in.readString();
        this.status = in.readInt();
        this.promoteType = in.readInt();
        this.picAddress = in.readString();
        this.promoteName = in.readString();
        this.unionId = in.readString();
        this.beginTime = in.readString();
        this.promoteTypeDesc = in.readString();
        this.lastOperatorRemark = in.readString();
        this.endTime = in.readString();
        this.operator = in.readString();
        this.modified = in.readString();
        this.id = in.readInt();
        this.created = in.readString();
        this.subunionId = in.readString();
        this.customerStatus = in.readInt();
        this.picAddressAll = in.readString();
        this.statusDesc = in.readString();
        this.clientType = in.readInt();
        this.lastOperator = in.readString();
        this.position = in.readInt();
    }

    /**
     * The Android Parcelable contract looks up this public static field by name when unparcelling;
     * createFromParcel delegates to the Parcel constructor, and newArray returns a typed array of
     * the requested size with all slots null.
     */
    public static final Creator<OperatingWindowItemBeanEntity> CREATOR = new Creator<OperatingWindowItemBeanEntity>() {
        @Override
        public OperatingWindowItemBeanEntity createFromParcel(Parcel source) {
            return new OperatingWindowItemBeanEntity(source);
        }

        @Override
        public OperatingWindowItemBeanEntity[] newArray(int size) {
            return new OperatingWindowItemBeanEntity[size];
        }
    };

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getRelateLink() {
        return relateLink;
    }

    public void setRelateLink(String relateLink) {
        this.relateLink = relateLink;
    }

    public String getClientDesc() {
        return clientDesc;
    }

    public void setClientDesc(String clientDesc) {
        this.clientDesc = clientDesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPromoteType() {
        return promoteType;
    }

    public void setPromoteType(int promoteType) {
        this.promoteType = promoteType;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getPromoteName() {
        return promoteName;
    }

    public void setPromoteName(String promoteName) {
        this.promoteName = promoteName;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getPromoteTypeDesc() {
        return promoteTypeDesc;
    }

    public void setPromoteTypeDesc(String promoteTypeDesc) {
        this.promoteTypeDesc = promoteTypeDesc;
    }

    public String getLastOperatorRemark() {
        return lastOperatorRemark;
    }

    public void setLastOperatorRemark(String lastOperatorRemark) {
        this.lastOperatorRemark = lastOperatorRemark;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSubunionId() {
        return subunionId;
    }

    public void setSubunionId(String subunionId) {
        this.subunionId = subunionId;
    }

    public int getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(int customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getPicAddressAll() {
        return picAddressAll;
    }

    public void setPicAddressAll(String picAddressAll) {
        this.picAddressAll = picAddressAll;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getLastOperator() {
        return lastOperator;
    }

    public void setLastOperator(String lastOperator) {
        this.lastOperator = lastOperator;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
