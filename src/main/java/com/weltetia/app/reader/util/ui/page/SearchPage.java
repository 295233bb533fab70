/*
 * Wraps the list page in a column with a one-line search box on top; the keyboard's action key
 * reloads the list from page 1, and getKeyword gives the box's trimmed text.
 */
package com.weltetia.app.reader.util.ui.page;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;

/**
 * A list page with a search box above it: searching loads the rows again with the box's words
 * (the screen's request reads them through getKeyword).
 */
public class SearchPage extends EmptyMessagePage {
    /**
     * Set during ListPage's constructor, before this class's field initializers run, so it must
     * keep no initializer or it would be cleared to null.
     */
    private EditText searchBox;

    public SearchPage(MyActivity activity, ViewGroup container, Request request) {
        super(activity, container, request);
    }

    @Override
    protected View createContentView() {
        View list = super.createContentView();
        // A second call gets the already built root back unchanged.
        if (searchBox != null) {
            return list;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        searchBox = new EditText(activity);
        searchBox.setSingleLine(true);
        searchBox.setHint("搜索");
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action forces a reload and is consumed.
                refresh(true);
                return true;
            }
        });
        root.addView(searchBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    public final String getKeyword() {
        // Empty text until the box exists.
        return searchBox == null ? "" : searchBox.getText().toString().trim();
    }
}
