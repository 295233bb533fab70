package com.weltetia.app.reader.localreading;

/**
 * A screen switching its content with the tabs of a TabGroupView.
 */
public interface TabSwitchListener extends TabHandler {
}
