/*
 * Shows the local shelf as a grid of three columns. createListView supplies the GridView, and
 * bookView fills each cell with the same default cover drawn above the book's title. The activity
 * and the books list are passed to LocalBookTab, which holds them.
 */
package com.weltetia.app.reader.util.ui.shelf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.util.MyActivity;

import java.util.ArrayList;

/**
 * The shelf as a grid of covers (three a row) with the book's name under each.
 */
public class LocalGridTab extends LocalBookTab {
    public LocalGridTab(MyActivity activity, ViewGroup container, View maskView, ArrayList books,
                        CategoryMenuController menuController, LinearLayout searchLayout) {
        // Passes everything straight to LocalBookTab; the last argument is fixed at 0 for this
        // grid tab.
        super(activity, container, maskView, books, menuController, searchLayout, (byte) 0);
    }

    @Override
    protected AbsListView createListView() {
        GridView grid = new GridView(activity);
        // Position p lands in row p / 3, column p % 3; e.g. position 6 opens the third row.
        grid.setNumColumns(3);
        return grid;
    }

    @Override
    protected View bookView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView, since only TextViews are built
        // here. Every property is set again below because a reused cell still carries the previous
        // book.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        BookRecord book = (BookRecord) books.get(position);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_default_cover, 0, 0);
        view.setText(book.title);
        return view;
    }
}
