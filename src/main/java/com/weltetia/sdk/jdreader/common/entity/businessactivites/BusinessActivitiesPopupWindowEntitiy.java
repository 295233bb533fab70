/*
 * Pairs an activity type and a creation timestamp with an optional callback that actually shows a
 * popup. showPopupWindow forwards to that callback, so a holder can keep these entries and trigger
 * each one later without knowing how its popup is drawn.
 */
package com.weltetia.sdk.jdreader.common.entity.businessactivites;

public class BusinessActivitiesPopupWindowEntitiy {

    /**
     * 活动类型
     */
    private int activitiesType;

    /**
     * 添加时间
     */
    private long addTime;

    /**
     * Callback that showPopupWindow runs. It stays null when the one-argument constructor is used,
     * and then showing does nothing.
     */
    IBusinessActivitiesPopupWindowToDO mIBusinessActivitiesPopupWindowToDO;

    public BusinessActivitiesPopupWindowEntitiy(int activitiesType) {
        this.activitiesType = activitiesType;
        // Both constructors stamp the entry with wall-clock milliseconds when it is built, and
        // setAddTime can overwrite that value later.
        addTime = System.currentTimeMillis();
    }


    public BusinessActivitiesPopupWindowEntitiy(int activitiesType, IBusinessActivitiesPopupWindowToDO businessActivitiesPopupWindowToDO) {
        this.activitiesType = activitiesType;
        mIBusinessActivitiesPopupWindowToDO = businessActivitiesPopupWindowToDO;
        addTime = System.currentTimeMillis();
    }

    public int getActivitiesType() {
        return activitiesType;
    }

    public void setActivitiesType(int activitiesType) {
        this.activitiesType = activitiesType;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public IBusinessActivitiesPopupWindowToDO getIBusinessActivitiesPopupWindowToDO() {
        return mIBusinessActivitiesPopupWindowToDO;
    }

    public void setIBusinessActivitiesPopupWindowToDO(IBusinessActivitiesPopupWindowToDO businessActivitiesPopupWindowToDO) {
        mIBusinessActivitiesPopupWindowToDO = businessActivitiesPopupWindowToDO;
    }

    /**
     * 显示弹窗
     */

    public void showPopupWindow() {
        if (getIBusinessActivitiesPopupWindowToDO() != null) {
            getIBusinessActivitiesPopupWindowToDO().toDoPopupWindow();
        }
    }

}
