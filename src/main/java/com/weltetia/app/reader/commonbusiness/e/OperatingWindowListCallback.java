/*
 * Receives operating window items from fetchOperatingWindows, which never calls it with a null or
 * empty list.
 */
package com.weltetia.app.reader.commonbusiness.e;

import com.weltetia.sdk.jdreader.common.entity.operatingwindows.OperatingWindowItemBeanEntity;

import java.util.List;

public interface OperatingWindowListCallback {

    public void onItemsLoaded(List<OperatingWindowItemBeanEntity> items);

}
