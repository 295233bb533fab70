/*
 * OperatingWindowApi.reportClickOrClose calls this only after the server answers with code "0".
 */
package com.weltetia.app.reader.commonbusiness.e;

import com.weltetia.sdk.jdreader.common.entity.operatingwindows.ClickOrCloseOperatingWindowEntity;

public interface OperatingWindowActionCallback {

    public void onClickOrClose(ClickOrCloseOperatingWindowEntity entity);

}
