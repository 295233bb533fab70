// Small working replacement for SwipeToLoadLayout's OnLoadMoreListener (pull-to-refresh library, not served).
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
