/*
 * Fills a header row holder with its two required LinearLayouts, looked up by id in the given
 * source view, and clears them again on unbind. The constructor keeps the holder as target; unbind
 * nulls both fields and then the target itself.
 */
package com.weltetia.app.reader.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltetia.app.reader.R;

public class SearchCommunityAdapter$HeaderViewHolder_ViewBinding<T extends SearchCommunityAdapter.HeaderViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public SearchCommunityAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mUserContainer = Utils.findRequiredViewAsType(source, R.id.userContainer, "field 'mUserContainer'", LinearLayout.class);
        target.timelineLinearLayout = Utils.findRequiredViewAsType(source, R.id.timelineLinearLayout, "field 'timelineLinearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is cleared below, a second unbind call finds it null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mUserContainer = null;
        target.timelineLinearLayout = null;

        this.target = null;
    }
}
