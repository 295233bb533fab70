package com.weltetia.app.reader.localreading;

/**
 * Told which tab of a TabGroupView was chosen.
 */
public interface TabHandler {
    void onTabSwitched(int itemIndex);
}
