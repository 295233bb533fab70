/*
 * Orders reading-room modules by ascending sort field; ReadingroomFragment uses it before it
 * builds the module views.
 */
package com.weltetia.app.reader.tob;

import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;

import java.util.Comparator;

public class ReadingroomModuleSort implements Comparator<ReadingroomFrameworkEntity.Modules> {

    @Override
    public int compare(ReadingroomFrameworkEntity.Modules lhs, ReadingroomFrameworkEntity.Modules rhs) {
        int lsort = lhs.sort;
        int rsort = rhs.sort;
        // Compares instead of subtracting, so large values of opposite sign cannot overflow.
        return lsort > rsort ? 1 : (lsort < rsort ? -1 : 0);
    }
}
