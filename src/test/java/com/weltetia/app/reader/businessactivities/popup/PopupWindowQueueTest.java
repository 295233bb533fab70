/*
 * Checks PopupWindowQueue's primary queue. A higher type is polled first, and a type that is
 * already queued is not added again. An entry without an action is ignored, and a type may be
 * added again once it has been polled.
 */
package com.weltetia.app.reader.businessactivities.popup;

import com.weltetia.sdk.jdreader.common.entity.businessactivites.BusinessActivitiesPopupWindowEntitiy;
import com.weltetia.sdk.jdreader.common.entity.businessactivites.IBusinessActivitiesPopupWindowToDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowQueueTest {

    /**
     * An action that does nothing; it only needs to exist, because an entry built without one is
     * not queued.
     */
    private final IBusinessActivitiesPopupWindowToDO toDo = new IBusinessActivitiesPopupWindowToDO() {
        @Override
        public void toDoPopupWindow() {
        }
    };

    /**
     * Builds an entry of the given type whose add time shows which entry a later poll returned.
     */
    private BusinessActivitiesPopupWindowEntitiy popup(int type, long addTime) {
        BusinessActivitiesPopupWindowEntitiy entity = new BusinessActivitiesPopupWindowEntitiy(type, toDo);
        entity.setAddTime(addTime);
        return entity;
    }

    @Test
    public void higherTypeFirstThenEarlierAndOneEntryPerType() {
        PopupWindowQueue queue = new PopupWindowQueue();
        queue.addPrimary(popup(1, 200));
        queue.addPrimary(popup(3, 300));
        queue.addPrimary(popup(3, 100));           // same type already queued: dropped
        queue.addPrimary(new BusinessActivitiesPopupWindowEntitiy(5)); // nothing to do: ignored
        assertEquals(2, queue.getPrimaryCount());
        // Type 3 comes out before type 1, with time 300 because the later type 3 entry was
        // dropped.
        assertEquals(300, queue.pollPrimary().getAddTime());
        queue.addPrimary(popup(1, 50));            // type 1 still queued: dropped
        assertEquals(200, queue.pollPrimary().getAddTime());
        // With both entries polled, the queue returns null rather than throwing.
        assertNull(queue.pollPrimary());
        queue.addPrimary(popup(3, 400));           // polled type may come again
        assertEquals(1, queue.getPrimaryCount());
    }
}
