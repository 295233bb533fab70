package com.weltetia.app.reader.util.ui;

/**
 * Hears a TabGroupView switch from one tab to another.
 */
public interface TabChangeListener {
    void onTabChanged(int oldIndex, int newIndex);
}
