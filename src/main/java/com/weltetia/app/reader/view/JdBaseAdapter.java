/*
 * A BaseAdapter for lists whose rows all share one layout. update replaces the row data and
 * refreshes the list. getView inflates a row only when no recycled view is passed in, keeps a
 * JdViewHolder in the view's tag, and hands the holder, position and item to the subclass's
 * setItemViewInfo to fill the row.
 */
package com.weltetia.app.reader.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: it inflates the layout, keeps the row's views in a holder,
 * and leaves filling them to setItemViewInfo.
 */
public abstract class JdBaseAdapter extends BaseAdapter {
    protected final Context context;
    private final int layoutId;
    protected final List<Object> items = new ArrayList<Object>();

    public JdBaseAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Shows the given rows instead of the old ones.
     */
    public void update(List<?> list) {
        // The elements are copied into items, so later changes to the caller's list are not seen
        // until the next update; a null list empties the adapter.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items across an update.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JdViewHolder holder;
        // A recycled row already carries its holder in its tag. setItemViewInfo should set every
        // view it uses, because a reused row keeps what the previous item left in it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new JdViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JdViewHolder) convertView.getTag();
        }
        setItemViewInfo(holder, position, getItem(position));
        return convertView;
    }

    public abstract void setItemViewInfo(JdViewHolder holder, int position, Object model);

    /**
     * The views of one row, looked up once by id.
     */
    public static class JdViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<View>();

        public JdViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * Each id goes through findViewById only on its first request and is then cached. An id
         * that is not in the row caches null, so it is searched for again on the next call.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
