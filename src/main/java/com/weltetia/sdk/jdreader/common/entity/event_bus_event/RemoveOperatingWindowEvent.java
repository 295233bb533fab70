/*
 * Event carrying a list of operating-window items to remove.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

import com.weltetia.sdk.jdreader.common.entity.operatingwindows.OperatingWindowItemBeanEntity;

import java.util.ArrayList;
import java.util.List;

public class RemoveOperatingWindowEvent extends BaseEvent
{
    /**
     * 待移除的集合
     */
    private List<OperatingWindowItemBeanEntity> mListBeen = new ArrayList<>();

    /**
     * Returns the live list, so callers can add items directly without calling setListBeen.
     */
    public List<OperatingWindowItemBeanEntity> getListBeen() {
        return mListBeen;
    }

    /**
     * Replaces the list reference instead of copying its elements, so passing null makes
     * getListBeen return null.
     */
    public void setListBeen(List<OperatingWindowItemBeanEntity> listBeen) {
        mListBeen = listBeen;
    }
}
