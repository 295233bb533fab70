/*
 * Keeps two separate popup queues, primary and secondary. Each is a PriorityBlockingQueue ordered
 * by PopupPriorityComparator, plus a map from activitiesType to the queued entity. The map lets
 * the add methods reject a second entity of a type already waiting. The poll methods take the head
 * and clear its type from the map, so that type can be queued again. Add and poll are
 * synchronized, so a queue and its map change together.
 */
package com.weltetia.app.reader.businessactivities.popup;

import com.weltetia.sdk.jdreader.common.entity.businessactivites.BusinessActivitiesPopupWindowEntitiy;
import com.weltetia.sdk.jdreader.common.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 弹框队列
 */
public class PopupWindowQueue {
    public static int TYPE_PRIMARY = 1;       //一级弹窗
    public static int TYPE_SECONDARY = 2;     //二级弹窗
    /**
     * 20 is only the initial capacity; PriorityBlockingQueue grows past it.
     */
    private PriorityBlockingQueue<BusinessActivitiesPopupWindowEntitiy> primaryQueue = new PriorityBlockingQueue<>(20, new PopupPriorityComparator());//优先级队列
    private ConcurrentHashMap<Integer, BusinessActivitiesPopupWindowEntitiy> primaryIndex = new ConcurrentHashMap<>();      //索引

    private PriorityBlockingQueue<BusinessActivitiesPopupWindowEntitiy> secondaryQueue = new PriorityBlockingQueue<>(20, new PopupPriorityComparator());
    private ConcurrentHashMap<Integer, BusinessActivitiesPopupWindowEntitiy> secondaryIndex = new ConcurrentHashMap<>();

    public synchronized void addPrimary(BusinessActivitiesPopupWindowEntitiy dialogEntity) {
        LogUtils.eOutConsole("addBusinessActivitiesPopupWindow","");
        // Entries with no action object, or of a type already queued, are dropped silently. The
        // queues are private and fill only here and in addSecondary, so each type appears at most
        // once per queue and the addTime tie-break never decides order within one queue.
        if (dialogEntity == null || dialogEntity.getIBusinessActivitiesPopupWindowToDO() == null ||
                primaryIndex.containsKey(dialogEntity.getActivitiesType()))
            return;
        primaryQueue.offer(dialogEntity);
        primaryIndex.put(dialogEntity.getActivitiesType(), dialogEntity);
    }

    public synchronized BusinessActivitiesPopupWindowEntitiy pollPrimary(){
        BusinessActivitiesPopupWindowEntitiy dialogEntity=null;
        if (primaryQueue != null && primaryQueue.size() > 0) {
            // poll returns the least element under the comparator, which is the highest
            // activitiesType.
            dialogEntity=primaryQueue.poll();
            if (dialogEntity != null) {
                primaryIndex.remove(dialogEntity.getActivitiesType());
            }
        }
        return dialogEntity;
    }

    public synchronized void addSecondary(BusinessActivitiesPopupWindowEntitiy dialogEntity) {
        if (dialogEntity == null || dialogEntity.getIBusinessActivitiesPopupWindowToDO() == null ||
                secondaryIndex.containsKey(dialogEntity.getActivitiesType()))
            return;
        secondaryQueue.offer(dialogEntity);
        secondaryIndex.put(dialogEntity.getActivitiesType(), dialogEntity);
    }

    public synchronized BusinessActivitiesPopupWindowEntitiy pollSecondary(){
        BusinessActivitiesPopupWindowEntitiy dialogEntity=null;
        if (secondaryQueue != null && secondaryQueue.size() > 0) {
            dialogEntity=secondaryQueue.poll();
            if (dialogEntity != null) {
                secondaryIndex.remove(dialogEntity.getActivitiesType());
            }
        }
        return dialogEntity;
    }

    public int getPrimaryCount() {
        // Reads the size without the lock, so a concurrent add or poll can change the count right
        // after.
        return primaryQueue == null || primaryQueue.size() == 0 ? 0 : primaryQueue.size();
    }

    public int getSecondaryCount(){
        return secondaryQueue == null || secondaryQueue.size() == 0 ? 0 : secondaryQueue.size();
    }
}
