/*
 * Receives download request results: success logs the book id and posts an empty
 * BookShelfUpdateDataEvent on the default EventBus, so subscribers reload the shelf themselves;
 * failure only logs.
 */
package com.weltetia.app.reader.download;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookShelfUpdateDataEvent;

import org.greenrobot.eventbus.EventBus;

public class DownloadResponseListener implements InterfHttpResponseListener {

    @Override
    public void requestDownloadSuccessed(InterfOnDownloadResponseParameters downloadResponseParams) {
        JDLog.f("Download===" + downloadResponseParams.getDownloadBookId() + "===requestDownloadSuccessed===");
        EventBus.getDefault().post(new BookShelfUpdateDataEvent());
    }

    @Override
    public void requestDownloadFailed(InterfOnDownloadResponseParameters downloadResponseParams) {
        JDLog.f("Download===" + downloadResponseParams.getDownloadBookId() + "===requestDownloadFailed===");
    }
}
