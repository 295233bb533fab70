/*
 * Keeps pending operating-window items in one static list shared by every instance, and launches
 * OperatingWindowDialogActivity with them. showWindowList replaces the contents.
 * setCurrentPosition and showWindow each remove one item by id, and getCurrentPosition reports the
 * count. dismiss starts the dialog activity when items remain and a context is set.
 */
package com.weltetia.app.reader.businessactivities.operatingwindow;

import android.content.Context;
import android.content.Intent;

import com.weltetia.app.reader.commonbusiness.e.OperatingWindowView;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.OperatingWindowItemBeanEntity;

import java.util.ArrayList;
import java.util.List;

public class OperatingWindowManager implements OperatingWindowView {
    private Context context;
    /**
     * Static, so changes through any instance, including replaceItems, affect all of them.
     * replaceItems may set null, which the null checks in the remove methods and
     * getCurrentPosition allow for.
     */
    public static ArrayList<OperatingWindowItemBeanEntity>  pendingItems = new ArrayList<>();
    public OperatingWindowManager(Context context) {
        this.context = context;
    }

    @Override
    public int getCurrentPosition() {
        return getItems() != null ? getItems().size() : 0;
    }

    @Override
    public void showWindowList(List<OperatingWindowItemBeanEntity> list) {
        // A null or empty list leaves the current items in place instead of clearing them.
        if (list != null && list.size() > 0) {
            getItems().clear();
            getItems().addAll(list);
        }
    }


    @Override
    public void setCurrentPosition(int position) {
        // The argument is matched against item ids, not list indices, and negative values are
        // ignored.
        removeItemById(position);
    }

    @Override
    public void showWindow(OperatingWindowItemBeanEntity entity) {
        removeItemEntity(entity);
    }

    @Override
    public void dismiss() {
        if (getItems() != null && getItems().size() > 0 && context != null) {
            Intent intent = new Intent(context, OperatingWindowDialogActivity.class);
            intent.putParcelableArrayListExtra(OperatingWindowDialogActivity.EXTRA_DATA_LIST, getItems());
            context.startActivity(intent);
        }
    }

    private void removeItemById(int id) {
        if (id < 0) {
            return;
        }

        if (pendingItems == null || pendingItems.size() <= 0) {
            return;
        }
        // Only the first matching id is removed, and the loop stops there so shifted indices are
        // not walked.
        for (int i = 0; i < pendingItems.size(); i++) {
            if (pendingItems.get(i).getId() == id) {
                pendingItems.remove(i);
                break;
            }
        }
    }

    private void removeItemEntity(final OperatingWindowItemBeanEntity data) {
        if (data == null) {
            return;
        }

        if (pendingItems == null || pendingItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < pendingItems.size(); i++) {
            if (pendingItems.get(i).getId() == data.getId()) {
                pendingItems.remove(i);
                break;
            }
        }
    }


    public ArrayList<OperatingWindowItemBeanEntity> getItems() {
        return pendingItems;
    }

    public void replaceItems(ArrayList<OperatingWindowItemBeanEntity> be) {
        pendingItems = be;
    }
}
