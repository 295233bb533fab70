/*
 * Callback interface whose single method carries out the popup display for an entry.
 */
package com.weltetia.sdk.jdreader.common.entity.businessactivites;

/**
 * 业务弹窗活动具体实现，在子类具体实现
 */

public interface IBusinessActivitiesPopupWindowToDO {
    void toDoPopupWindow();
}
