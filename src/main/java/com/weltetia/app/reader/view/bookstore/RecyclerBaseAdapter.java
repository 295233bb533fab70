package com.weltetia.app.reader.view.bookstore;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemOnclickLinstener {
    }
}
