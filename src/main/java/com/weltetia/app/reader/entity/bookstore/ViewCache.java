package com.weltetia.app.reader.entity.bookstore;

import android.view.View;

/**
 * Holds a module view made ahead of time, so the store list can reuse it.
 */
public class ViewCache {
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
