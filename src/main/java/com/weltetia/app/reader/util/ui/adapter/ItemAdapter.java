package com.weltetia.app.reader.util.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ui.TabPage;

/**
 * A page of an old screen that lives in a container of the screen: made on first show, shown and
 * hidden as its tab is chosen, and refreshed with its data.
 */
public abstract class ItemAdapter extends BaseAdapter implements TabPage {
    protected final MyActivity activity;
    protected final ViewGroup container;
    protected View contentView;
    protected Object data;
    private boolean loaded;

    public ItemAdapter(MyActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /** The page's own view, made once. */
    protected abstract View createContentView();

    /** Loads the page's content; force loads it again even when it was loaded. */
    protected abstract void load(boolean force);

    public void setData(Object data) {
        this.data = data;
    }

    public final Object getData() {
        return data;
    }

    public final View getContentView() {
        return contentView;
    }

    /**
     * Shows (visible) or hides the page; attach puts its view into the container the first time;
     * reload loads the content again.
     */
    public void show(boolean visible, boolean reload, boolean attach) {
        if (contentView == null) {
            contentView = createContentView();
        }
        if (attach && contentView.getParent() == null && container != null) {
            container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && (reload || !loaded)) {
            loaded = true;
            load(reload);
        }
    }

    public void refresh(boolean force) {
        loaded = true;
        load(force);
    }

    @Override
    public void onShow() {
        show(true, false, true);
    }

    @Override
    public View getTabView() {
        return contentView;
    }

    @Override
    public void onHide() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
