package com.weltetia.app.reader.localreading;

/**
 * A reading screen listening to its page view: a tap in the middle toggles its toolbar.
 */
public interface OnPageClickListener extends PageClickListener {
    void onToggleToolbar();

    @Override
    default void onCenterClick() {
        onToggleToolbar();
    }
}
