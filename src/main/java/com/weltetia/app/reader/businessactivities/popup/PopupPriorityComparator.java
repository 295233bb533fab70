/*
 * Orders popup entities for a priority queue: larger activitiesType first, then earlier addTime
 * for equal types.
 */
package com.weltetia.app.reader.businessactivities.popup;

import com.weltetia.sdk.jdreader.common.entity.businessactivites.BusinessActivitiesPopupWindowEntitiy;

import java.util.Comparator;

public class PopupPriorityComparator implements Comparator{
    @Override
    public int compare(Object arg0, Object arg1) {
        // A raw Comparator: any argument of another type throws ClassCastException here.
        BusinessActivitiesPopupWindowEntitiy adple1=(BusinessActivitiesPopupWindowEntitiy)arg0;
        BusinessActivitiesPopupWindowEntitiy adple2=(BusinessActivitiesPopupWindowEntitiy)arg1;
        return this.comparePriority(adple1,adple2);
    }

    // 自定义优先规则
    public int comparePriority(BusinessActivitiesPopupWindowEntitiy entitiy1,BusinessActivitiesPopupWindowEntitiy entitiy2){
        int result = 0;
        if(entitiy2.getActivitiesType() != entitiy1.getActivitiesType()){
            // For types 105 and 100, comparing the 100 entity with the 105 entity gives 105 - 100
            // = 5, a positive result, so the 105 entity sorts ahead.
            result = entitiy2.getActivitiesType() - entitiy1.getActivitiesType();
        }else{
            //时间优先
            result = (int) (entitiy1.getAddTime() - entitiy2.getAddTime());
        }
        return  result;
    }
}
