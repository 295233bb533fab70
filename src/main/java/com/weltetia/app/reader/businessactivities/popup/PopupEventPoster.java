/*
 * Posts popup events on the default EventBus. postPopupEvent wraps a dialog version and its action
 * object in an entity inside a BusinessActivitiesPopupWindowEvent. The two post methods send an
 * event as given, dropping null ones.
 */
package com.weltetia.app.reader.businessactivities.popup;

import com.weltetia.sdk.jdreader.common.entity.businessactivites.BusinessActivitiesPopupWindowEntitiy;
import com.weltetia.sdk.jdreader.common.entity.businessactivites.IBusinessActivitiesPopupWindowToDO;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowShowEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责发送 弹框事件
 */
public class PopupEventPoster {

    public static void postPopupEvent(int dialogVersion, IBusinessActivitiesPopupWindowToDO toDo) {
        // A version of 0 or below, or a null action object, posts nothing and gives the caller no
        // signal.
        if (dialogVersion <= 0 || toDo == null)
            return;

        BusinessActivitiesPopupWindowEvent businessActivitiesPopupWindowEvent =
                new BusinessActivitiesPopupWindowEvent(dialogVersion);
        BusinessActivitiesPopupWindowEntitiy businessActivitiesPopupWindowEntitiy =
                new BusinessActivitiesPopupWindowEntitiy(dialogVersion,toDo);

        // The same version goes into both the event and its entity.
        businessActivitiesPopupWindowEvent.setBusinessActivitiesPopupWindowEntitiy(businessActivitiesPopupWindowEntitiy);

        postEvent(businessActivitiesPopupWindowEvent);
    }

    public static void postEvent(BusinessActivitiesPopupWindowEvent event) {
        if (event != null)
            EventBus.getDefault().post(event);
    }

    public static void postShowEvent(BusinessActivitiesPopupWindowShowEvent event) {
        if (event != null)
            EventBus.getDefault().post(event);
    }

}
