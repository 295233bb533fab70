/*
 * Callback interface that reports the position of the newly selected tab.
 */
package com.weltetia.app.reader.tob;

public interface TabChangeListener {

    /**
     * 当前Tab发生改变
     */
    void onTabChange(int position);

}
