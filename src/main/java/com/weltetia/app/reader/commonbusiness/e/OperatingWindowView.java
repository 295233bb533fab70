/*
 * Display contract for operating windows: showing one item or a list, storing and reporting a
 * current position, and dismissing the window.
 */
package com.weltetia.app.reader.commonbusiness.e;

import com.weltetia.sdk.jdreader.common.entity.operatingwindows.OperatingWindowItemBeanEntity;

import java.util.List;

public interface OperatingWindowView {

    public void showWindow(OperatingWindowItemBeanEntity item);

    public void showWindowList(List<OperatingWindowItemBeanEntity> items);

    public int getCurrentPosition();

    public void setCurrentPosition(int position);

    public void dismiss();

}
