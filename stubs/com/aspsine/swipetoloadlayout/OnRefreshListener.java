// Small working replacement for SwipeToLoadLayout's OnRefreshListener (pull-to-refresh library, not served).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
