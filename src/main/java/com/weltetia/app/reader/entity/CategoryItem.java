package com.weltetia.app.reader.entity;

import android.content.ContentValues;

import com.weltetia.app.reader.model.BookRecord;

/**
 * A category of the old shelf as its editable list shows it: the name, whether the row is
 * selected or being edited, and what its action button does (0 rename, 1 delete).
 */
public class CategoryItem {
    public static final String DEFAULT_CATEGORY = "全部";

    public String name;
    private boolean selected;
    private boolean editing;
    private boolean inputFocused;
    private int actionMode;

    public CategoryItem() {
    }

    public CategoryItem(String name) {
        this.name = name;
    }

    /**
     * Deletes the category: its books go back to the default category.
     */
    public static void delete(CategoryItem item) {
        if (item == null || item.name == null || DEFAULT_CATEGORY.equals(item.name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("category", DEFAULT_CATEGORY);
        BookRecord.getDatabase().update("book_record", values, "category=?", new String[]{item.name});
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isInputFocused() {
        return inputFocused;
    }

    public void setInputFocused(boolean inputFocused) {
        this.inputFocused = inputFocused;
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }
}
