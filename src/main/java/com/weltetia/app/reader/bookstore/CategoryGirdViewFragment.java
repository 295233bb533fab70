/*
 * Shows the child categories of whichever category the host screen selects as a grid, and opens a
 * book list for the tapped child. In onCreateView the fragment casts its activity to
 * BookCategoryListActivity and registers a selection listener there, so any other host fails at
 * that cast. Each selection overwrites the shared category field. The first selection creates the
 * adapter and later ones only notify it, because the adapter reads that field on every call. Grid
 * taps go through a time-based click checker before an intent is built from the tapped child.
 */
package com.weltetia.app.reader.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.bookstore.CategoryChildEntity;
import com.weltetia.app.reader.entity.bookstore.CategoryEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

public class CategoryGirdViewFragment extends Fragment {
    private CategoryEntity category;
    private GridView gridView;
    private CategoryGridAdapter adapter;
    private Activity activity;
    /**
     * Actions run only when checkPassedClickInterval returns true, so taps that come too close
     * together are dropped.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the cast in onCreateView and as the context for the adapter, dip conversion,
        // statistics and intents.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view= inflater.inflate(R.layout.bookstore_catetory_right_grid, null);
    	bindViews(view);
    	((BookCategoryListActivity)activity).setCategorySelectListener(new BookCategoryListActivity.CategorySelectListener() {
			@Override
			public void onCategorySelected(CategoryEntity category) {
				// getCount dereferences category, so the adapter is only attached once a category
				// exists; after that, swapping the field and notifying is enough to redraw with
				// the new children.
				CategoryGirdViewFragment.this.category = category;
				if (adapter == null) {
                    adapter = new CategoryGridAdapter(activity);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
			}
		});
    	 return view ;
    }
    
    private void bindViews(View view) {
    	gridView = (GridView) view.findViewById(R.id.sub_category_gview);
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if ( (clickChecker.checkPassedClickInterval())) {
                    // The grid position indexes straight into the current category's child list,
                    // matching the order the adapter displays.
                    CategoryChildEntity entity = category.getChildList().get(position);    
                    // The action label is one-based: position 0 is sent as "MK1", position 4 as
                    // "MK5".
                    StatisticsUtils.getInstance().onActionClick(activity, 1, "MK"+(position+1));
                    Intent intent = new Intent(activity, BookListActivity.class);
                    // BookListActivity receives the child's name, id and type, plus a fixed type
                    // extra of 2.
                    intent.putExtra("title", entity.getCatName());
                    intent.putExtra("catId", entity.getCatId());
                    intent.putExtra("catType", entity.getCatType());
                    intent.putExtra("type", 2);
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    startActivity(intent);
                }
            }
        });
	}
    class CategoryGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CategoryGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null child list counts as zero items; getItem and getView assume a non-null list
            // because they are only asked for positions below this count.
            return category.getChildList() == null ? 0 : category.getChildList().size();
        }

        @Override
        public Object getItem(int position) {
            return category.getChildList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_bookstore_category_right, null);

                holder = new ViewHolder2();
                holder.cover = (ImageView) convertView.findViewById(R.id.category_cover);
                holder.name = (TextView) convertView.findViewById(R.id.category_name);
                holder.count = (TextView) convertView.findViewById(R.id.category_count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Padding alternates by position parity: even positions get 20dp left and 5dp right,
            // odd ones 5dp left and 15dp right, with 24 raw pixels (not dp) top and bottom.
            if (position % 2 == 0) {
                convertView.setPadding(ScreenUtils.dip2px(activity, 20), 24, ScreenUtils.dip2px(activity, 5), 24);
            } else {
                convertView.setPadding(ScreenUtils.dip2px(activity, 5), 24, ScreenUtils.dip2px(activity, 15), 24);
            }

            CategoryChildEntity child = category.getChildList().get(position);
            // A null image clears the drawable so a recycled row does not keep the previous
            // child's cover.
            if (child.getImage() != null) {
                String url = child.getImage();
                ImageLoader.loadImage(holder.cover, url, null, null);
            } else {
                holder.cover.setImageDrawable(null);
            }
            // Empty names still reset the text, again so recycled rows show no stale label.
            if (!TextUtils.isEmpty(child.getCatName())) {
                holder.name.setText(child.getCatName());
            } else {
                holder.name.setText("");
            }
            // The count is the amount followed by a string resource, e.g. an amount of 12 gives
            // "12" plus that text.
            holder.count.setText(child.getAmount()+activity.getResources().getString(R.string.bookshelf_ben));
            return convertView;
        }
    }

    /**
     * Holds the three child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder2 {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
