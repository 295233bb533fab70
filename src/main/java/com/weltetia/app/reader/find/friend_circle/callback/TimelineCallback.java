/*
 * Callback pair telling the timeline list that one load finished, either the first load or a
 * refresh or next page.
 */
package com.weltetia.app.reader.find.friend_circle.callback;

/**
 * 动态列表的一次加载结束：首次加载走 initData，刷新和翻页走 refreshData。成功、失败都会回调。
 */
public interface TimelineCallback {

    void initData();

    void refreshData();
}
