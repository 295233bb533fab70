/*
 * Binds a list of JDBookDetail records to two-line suggestion rows showing each book's name and
 * author. Rows are inflated once, their text views are cached in a ViewHolder tag, and each
 * getView call rewrites both fields from the book at that position.
 */
package com.weltetia.app.reader.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.entity.JDBookDetail;

import java.util.List;

public class ThinkSearchAdapter extends BaseAdapter {

    private Context context;
    private List<JDBookDetail> thinkBookList;
    private LayoutInflater inflater;

    public ThinkSearchAdapter(Context context, List<JDBookDetail> list) {
        this.context = context;
        this.thinkBookList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, and an empty list gives zero through size().
        return (thinkBookList == null) ? 0 : thinkBookList.size();
    }

    @Override
    public Object getItem(int position) {
        return thinkBookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_think_search, null);
            viewHolder = new ViewHolder();
            viewHolder.bookName = (TextView) convertView.findViewById(R.id.think_search_bookname);
            viewHolder.bookAuthor = (TextView) convertView.findViewById(R.id.think_search_bookauthor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JDBookDetail jdBookDetail = thinkBookList.get(position);
        // Both text fields are set on every call, falling back to an empty name or the
        // author-unknown string, so recycled rows never show stale text.
        if (!TextUtils.isEmpty(jdBookDetail.getName())) {
            viewHolder.bookName.setText(jdBookDetail.getName());
        } else {
            viewHolder.bookName.setText("");
        }

        if (!TextUtils.isEmpty(jdBookDetail.getAuthor())) {
            viewHolder.bookAuthor.setText(jdBookDetail.getAuthor());
        } else {
            viewHolder.bookAuthor.setText(context.getString(R.string.author_unknown));
        }

        return convertView;
    }


    class ViewHolder {
        TextView bookName;
        TextView bookAuthor;
    }
}
