package com.weltetia.app.reader.view.bookstore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the store's list adapters: holds the rows, asks the subclass for the row type, the
 * holder and the binding, and keeps a "scrolling" flag that the list clears when it comes to rest.
 */
public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List list;
    private boolean scrolling = true;

    public RecyclerBaseAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(viewType, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return setItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected abstract RecyclerView.ViewHolder createViewHolder(int viewType, ViewGroup parent);

    protected abstract void setOnBindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected int setItemViewType(int position) {
        return 0;
    }

    public boolean getScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * A tap on a row: the view, its position and a type the adapter chooses (for example the row
     * or a button in it).
     */
    public interface ItemOnclickLinstener {
        void setItemOnclickLinsteners(View v, int position, int type);
    }
}
