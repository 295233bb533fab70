package com.weltetia.app.reader.util.ui.view;

/**
 * Hears the editing of a shelf category row: its name field got or lost focus, it was deleted,
 * or renamed.
 */
public interface CategoryEditListener {
    void onFocusChanged(boolean hasFocus);

    void onDelete(CategoryItemView view);

    void onRename(CategoryItemView view, String name);
}
