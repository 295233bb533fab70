/*
 * Snaps like LinearSnapHelper, but while the public snapDisabled flag is true it reports a zero
 * distance. The list then stays wherever scrolling left it, with no snap scroll.
 */
package com.weltetia.app.reader.businessactivities.operatingwindow;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardLinearSnapHelper extends LinearSnapHelper {

    public boolean snapDisabled = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View
            targetView) {
        if (snapDisabled) {
            return new int[]{0, 0};
        } else {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
    }
}
