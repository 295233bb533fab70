package com.weltetia.app.reader.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Makes the views of a row of items (see ItemViewAdapter): getView may give a whole view, else
 * newView makes one and bindView fills it.
 */
public interface BookCallback {
    View getView(int index, View convertView, ViewGroup parent, Context context, ArrayList items);

    View newView(int index, Context context, ArrayList items);

    void bindView(int index, View view, ViewGroup parent, Object item);
}
