/*
 * Watches the local shelf's search box; after each edit it toggles the clear button and puts the
 * current LocalBookTab into search state.
 */
package com.weltetia.app.reader.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.weltetia.app.reader.util.ui.shelf.LocalBookTab;

/**
 * The shelf follows the words of its search box; the clear button shows while there are words.
 */
class SearchTextWatcher implements TextWatcher {
    private final JDMyLocalResActivity activity;
    private final ImageView clearButton;

    SearchTextWatcher(JDMyLocalResActivity activity, ImageView clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is visible while there is text and gone when the box is empty; for example,
        // deleting the last character hides it.
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // This is set on every edit, including the one that empties the box, so clearing the text
        // does not leave search mode here.
        activity.inSearchMode = true;
        Object tab = activity.getTabGroup() == null ? null : activity.getTabGroup().getCurrentTab();
        if (tab instanceof LocalBookTab) {
            ((LocalBookTab) tab).updateState(LocalBookTab.STATE_SEARCH, true);
        }
    }
}
