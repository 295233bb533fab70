/*
 * Lists category short names in a column and highlights one row, the one at selectedPosition.
 * Styling is applied on every bind in both branches, because rows are recycled and would otherwise
 * keep a previous row's look. The selection index is set from outside and takes effect on the next
 * redraw.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.bookstore.CategoryEntity;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryEntity> categories;
    /**
     * Defaults to 0, so the first category shows as selected until setSelectedPosition is called.
     * A value outside the list highlights no row.
     */
    private int selectedPosition;

    public CategoryAdapter(Context context, List<CategoryEntity> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bookstore_category_left, null);
            viewHolder = new CategoryViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.category_name);
            viewHolder.selectSign = convertView.findViewById(R.id.sign_select);
            // The theme background for the selection marker is applied once per created row.
            JDThemeStyleUtils.checkViewBGStyle(viewHolder.selectSign);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        CategoryEntity category = categories.get(position);
        if (!TextUtils.isEmpty(category.getShortName())) {
            viewHolder.name.setText(category.getShortName());
        } else {
            viewHolder.name.setText("");
        }
        // The selected row gets a white background, 14sp bold text in the theme color and a
        // visible marker. Other rows get a transparent background, 13sp regular text in
        // book_list_title color and an INVISIBLE marker, which still takes up its space.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(Color.WHITE);
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.name.getPaint().setFakeBoldText(true);
            JDThemeStyleUtils.checkTextViewStyle(viewHolder.name);
            viewHolder.selectSign.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.name.getPaint().setFakeBoldText(false);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.book_list_title));
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            viewHolder.selectSign.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Does not refresh the list itself, so the caller has to call notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class CategoryViewHolder {
        TextView name;
        View selectSign;
    }
}
