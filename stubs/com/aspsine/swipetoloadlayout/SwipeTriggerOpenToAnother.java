// Small working replacement for SwipeToLoadLayout's SwipeTriggerOpenToAnother (pull-to-refresh library,
// not served): lets a caller follow the refresh header's steps.
package com.aspsine.swipetoloadlayout;

public interface SwipeTriggerOpenToAnother {
    /** A pull starts from rest. */
    void onPrepare();

    /** The header moved to y pixels; isComplete once the pull passed the trigger; automatic if not by finger. */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger let go past the trigger. */
    void onRelease();

    /** Refreshing ended. */
    void onComplete();

    /** Back at rest. */
    void onReset();

    /** Refreshing began. */
    void onRefresh();
}
