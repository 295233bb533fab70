package com.weltetia.app.reader.view;

import android.widget.BaseAdapter;

public abstract class JdBaseAdapter extends BaseAdapter {

    public static class JdViewHolder {
    }
}
