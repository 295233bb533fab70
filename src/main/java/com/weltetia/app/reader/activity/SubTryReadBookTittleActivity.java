/*
 * Shows one level of the try-read catalogue: the children of a TryReadItem fetched from BookCache
 * using the "key" extra. A leaf child opens the detail screen, a child that has children opens
 * another instance of this activity, and any other child shows a toast. In each case the item
 * travels through BookCache under a new key. Rows look different for folders, and show an arrow
 * when the item has children.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.common.helper.BookCache;
import com.weltetia.app.reader.common.helper.ToastHelper;
import com.weltetia.app.reader.entity.BookCategory;
import com.weltetia.app.reader.entity.TryReadItem;
import com.weltetia.app.reader.util.Logger;
import com.weltetia.app.reader.util.ui.page.ListPage;

import java.util.ArrayList;

public class SubTryReadBookTittleActivity extends ListActivity implements
		SubItemListener {

	private TryReadItem bookItem;
	/**
	 * Static, so it holds the children of the most recently loaded instance. Click indices are
	 * resolved against this instance's own bookItem.children.
	 */
	private static ArrayList currentItems = null;
	/**
	 * Copied from bookItem in onCreate and attached to each child before that child is passed on.
	 */
	private BookCategory categoryInfo;

	@Override
	public final boolean loadChildren(int index, ArrayList items) {

		// Every child is copied into items in order, and true is always returned.
		ArrayList childrenList = bookItem.children;
		currentItems = bookItem.children;

		for (int i = 0; i < childrenList.size(); i++) {
			items.add(childrenList.get(i));

		}
		return true;
	}

	@Override
	public final boolean onSubItemClick(AdapterView parent, View view,
			int index, long id) {
		Intent intent = null;
		TryReadItem ReadItem = (TryReadItem) bookItem.children.get(index);
		ReadItem.category = categoryInfo;
		// Non-folder with no children opens the detail screen, and any item with children opens a
		// nested list. A folder with no children ends in the toast and returns false.
		if (ReadItem.isFolder == false && ReadItem.children.size() == 0) {
			Logger.debug("try_read",
					"TryReadBookDetailActivity TryReadBookDetailActivity");
			intent = new Intent(this, TryReadBookDetailActivity.class);
			// The intent carries only a string key, and the item itself is stored in BookCache
			// under that fresh key.
			String key = BookCache.newKey();
			BookCache.put(key, ReadItem);
			intent.putExtra("key", key);

		} else if (ReadItem.children.size() != 0) {
			intent = new Intent(this, SubTryReadBookTittleActivity.class);
			String key = BookCache.newKey();
			BookCache.put(key, ReadItem);
			intent.putExtra("key", key);
		} else {
			ToastHelper.show(this.getString(R.string.toast_can_not_read));
		}
		if (intent != null) {
			startActivity(intent);
			return true;
		} else {
			return false;
		}

	}
	
	@Override
	public final View createItemView(int pos, View convert, ViewGroup parent, Context ctx, ArrayList itemList)
	{
		// A fresh row is inflated on every call, and holder.item records the item at this position
		// when the row is made.
		View conv = LayoutInflater.from(ctx).inflate(R.layout.try_read_list_item, null, false);
		TryReadViewHolder holder = new TryReadViewHolder(this, (byte) 0);
		
		holder.backgroundView = (ImageView) conv.findViewById(R.id.try_read_extend);
		holder.arrowView = (ImageView) conv.findViewById(R.id.imageView_first);
		holder.titleView = (TextView) conv.findViewById(R.id.try_read_item_text);

		holder.item = itemList.get(pos);
		conv.setTag(holder);
		return conv;
	}

	@Override
	public final void setupContentView() {
		this.setContentView(R.layout.classify_home);
	}

	@Override
	public final void bindItemView(int pos, View conv, ViewGroup parent,
			Object item) {

		TryReadItem from = (TryReadItem) item;
		TryReadViewHolder holder = (TryReadViewHolder) conv.getTag();
		// Folders get the cover background and other items get the back background, whatever their
		// children.
		if (from.isFolder) {
			holder.backgroundView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tryread_bookcover));
		} else {
			holder.backgroundView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tryread_bookback));
		}
		// The arrow appears exactly when the item has children, which matches the case that opens
		// a nested list.
		if (from.children.size() != 0) {
			holder.arrowView.setVisibility(View.VISIBLE);
		} else {
			holder.arrowView.setVisibility(View.GONE);
		}
		holder.titleView.setText(from.title);

	}

	@Override
	public final ListPage createListPage(ViewGroup parent) {
		ListPage listPage = new ListPage(this, parent, null);
		listPage.setItemListener(this, true);
		View header = listPage.headerView;
		// The header may be absent, so it is styled only when present.
		if (header != null) {
			header.setBackgroundResource(R.drawable.bg);
		}
		return listPage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String bookitem = intent.getStringExtra("key");
		bookItem = (TryReadItem) BookCache.get(bookitem);
		// With no item stored under the key there is nothing to list, so the activity closes.
		if (bookItem == null) {
			finish();
		} else {
			categoryInfo = bookItem.category;
			if (categoryInfo != null)
				setTittleLeftText(categoryInfo.name);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
}
