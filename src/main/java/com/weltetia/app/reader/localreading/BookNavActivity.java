/*
 * Shows two tabs for the book being read, held in a ViewSwitcher: a catalog built as an expandable
 * list from CatalogInfo levels, and a list of LocalBookItem entries for
 * LocalReadingState.currentBookId. setFactory calls makeView once for each switcher child, and
 * viewMode decides which list each call builds. Checked items are tracked in checkedItems, and
 * refreshSelection turns their count into a bottom bar with a delete button. The item list also
 * has a context menu to delete or rename an item. onCreate picks the background from
 * LocalReadingState.backgroundMode and selects the starting tab from the intent.
 */
package com.weltetia.app.reader.localreading;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elnonex.jebkit.CatalogInfo;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.util.MyActivity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class BookNavActivity extends MyActivity implements ViewSwitcher.ViewFactory, TabSwitchListener {

	private int viewMode = 0;//makeView 的调用次数：为0时创建目录视图，为1时创建列表视图
	/**
	 * Set by every makeView call; after both calls it holds the item list, which the context menu
	 * handler reads.
	 */
	private ListView listView;
	private ViewSwitcher viewSwitcher;
	/**
	 * One listener instance shared by every item checkbox bound through bindCheckBox.
	 */
	final CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener(this);
	LocalBookAdapter adapter;
	private LinearLayout bottomBar = null;
	Button deleteButton;
	Button navButton;
	private AlphaAnimation showAnimation = null;
	private AlphaAnimation hideAnimation = null;
	/**
	 * Maps each LocalBookItem to whether it is checked. Unchecked entries can stay in the table
	 * with false, so only true values are counted.
	 */
	final Hashtable checkedItems = new Hashtable();
	/**
	 * Tracks the bar's current state, so setBottomBarVisible animates only on a real change.
	 */
	boolean bottomBarVisible;

	/**
	 * Acts only while the item list, the second child, is shown. Example: values true, false, true
	 * give a count of 2, so the bar is shown and the button reads 删除(2). A count of 0 hides the
	 * bar.
	 */
	final void refreshSelection() {
		if (viewSwitcher.getDisplayedChild() != 0) {
			Iterator it = checkedItems.values().iterator();
			int j = 0;
			while (it.hasNext()) {
				Boolean flag = (Boolean) it.next();
				if (flag) {
					j++;
				}
			}

			if (j > 0) {
				setBottomBarVisible(true);
				if (deleteButton != null) {
					deleteButton.setText((new StringBuilder()).append("删除(")
							.append(j).append(")").toString());
				}
			} else {
				setBottomBarVisible(false);
			}
		}
	}

	/**
	 * The listener is attached before setChecked, so a state change made here also reaches
	 * checkListener.
	 */
	static void bindCheckBox(BookNavActivity activity, CheckBox box, boolean checked) {
		box.setOnCheckedChangeListener(activity.checkListener);
		if (box != null) {
			box.setChecked(checked);
		}
	}

	/**
	 * For each checked entry, it finds the same instance in the adapter's list, deletes it through
	 * LocalBookManager and removes it from the list and from checkedItems. It then refreshes the
	 * adapter and the bar. Unchecked entries are left in the table.
	 */
	static void deleteCheckedItems(BookNavActivity activity) {
		Enumeration keys = activity.checkedItems.keys();
		ArrayList items = activity.adapter.getItems();
		while (keys.hasMoreElements()) {
			LocalBookItem checkedItem = (LocalBookItem) keys.nextElement();
			Boolean flag = (Boolean) activity.checkedItems.get(checkedItem);
			if (flag != null && flag) {
				Iterator it = items.iterator();
				while (it.hasNext()) {
					LocalBookItem item = (LocalBookItem) it.next();
					// Matches by reference, not equals, so only the very object stored as a key is
					// deleted.
					if (item == checkedItem) {
						LocalBookManager.getInstance().deleteItem(item);
						it.remove();
						break;
					}
				}
				activity.checkedItems.remove(checkedItem);
				activity.adapter.notifyDataSetChanged();
				activity.refreshSelection();
			}
		}
	}

	@Override
	public final void onTabSwitched(int itemIndex) {
		viewSwitcher.showNext();
		if (itemIndex == 0) {
			setBottomBarVisible(false);
		}else
			refreshSelection();
	}

	/**
	 * No-op when the state is unchanged. The flag is updated even when the animation is null, but
	 * visibility changes only when it is not.
	 */
	final void setBottomBarVisible(boolean flag) {
		if (flag != bottomBarVisible) {
			if (flag) {
				if (showAnimation != null) {
					bottomBar.setVisibility(View.VISIBLE);
					bottomBar.startAnimation(showAnimation);
				}
				bottomBarVisible = true;
			} else if (!flag) {
				if (hideAnimation != null) {
					bottomBar.startAnimation(hideAnimation);
					bottomBar.setVisibility(View.GONE);
				}
				bottomBarVisible = false;
			}
		}
	}

	@Override
	public View makeView() {

		ListView listview = null;
		if (viewMode == 0) {
			CatalogProvider provider = BookDataManager.getCatalogProvider();
			long openBookId = LocalReadingState.currentBookId;
			CatalogInfo catalogInfoList[] = provider.getCatalogInfos();
			// Without catalog data, the first child is an empty expandable list with no adapter or
			// listeners.
			if (catalogInfoList == null) {
				listView = new ExpandableListView(this);
				listview = listView;
			} else {
				// i indexes the latest top-level group. Level-1 entries are added to that group; a
				// level-1 entry before any group, and any other level, is skipped. Example: levels
				// 0,1,1,0,1 give two groups, with two children and one child.
				int i = -1;
				ArrayList smallArray1 = new ArrayList();
				ArrayList smallArray2 = new ArrayList();
				for (int j = 0; j < catalogInfoList.length; j++) {
					CatalogInfo catalogInfo = catalogInfoList[j];
					if (catalogInfo.catalog_level == 0) {
						HashMap hashmap = new HashMap();
						smallArray1.add(hashmap);
						hashmap.put("NAME", catalogInfoList[j]);
						// Both keys hold the same CatalogInfo, and both bind to R.id.dt in the
						// adapter.
						hashmap.put("IS_EVEN", catalogInfoList[j]);
						smallArray2.add(new ArrayList());
						i++;
					} else {
						if (catalogInfo.catalog_level != 1 || i < 0)
							continue;
						List lastSmallArray = (List) smallArray2.get(i);
						HashMap hashmap = new HashMap();
						lastSmallArray.add(hashmap);
						hashmap.put("NAME", catalogInfoList[j]);
						hashmap.put("IS_EVEN", catalogInfoList[j]);
					}
				}

				ExpandableListView explistView = new ExpandableListView(this);
				this.listView = explistView;
				explistView.setGroupIndicator(null);
				String as[] = { "NAME", "IS_EVEN" };
				int ai[] = { R.id.dt, R.id.dt };
				CatalogAdapter selectExpandableAdapter = new CatalogAdapter(
						this, smallArray1, as, ai, smallArray2, as, ai);
				explistView.setAdapter(selectExpandableAdapter);
				explistView.setDivider(getResources().getDrawable(
						R.drawable.lf));
				explistView.setChildDivider(getResources().getDrawable(
						R.drawable.lf));
				explistView.setVerticalScrollBarEnabled(false);
				explistView
						.setOnChildClickListener(new ChildClickListener(this));
				explistView.setOnGroupClickListener(new GroupClickListener(
						this, smallArray2));
				explistView.setCacheColorHint(0);
				listview = explistView;
			}
		} else if (viewMode == 1) {

			ListView listview1 = new ListView(this);
			listView = listview1;
			ArrayList entrys = new ArrayList();
			// Fills the list with the items stored for the current book.
			BookDataManager.loadItems(entrys, LocalReadingState.currentBookId);
			adapter = new LocalBookAdapter(this, this, entrys);
			listview1.setAdapter(adapter);
			listview1.setDivider(getResources().getDrawable(R.drawable.lf));
			listview1.setVerticalScrollBarEnabled(false);
			listview1.setOnItemClickListener(new ItemClickListener(this));
			// Only the item list gets a context menu; its ids 0 and 1 match onCreateContextMenu.
			registerForContextMenu(listview1);
			listview1.setCacheColorHint(0);
			listview = listview1;
		}
		viewMode = viewMode + 1;
		return listview;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo extramenuinfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			if (listView != null) {
				int i = listView.getCount();
				if (i > 0
						&& extramenuinfo.position >= 0
						&& extramenuinfo.position < listView.getCount()) {
					LocalBookItem localBookItem = (LocalBookItem) listView
							.getAdapter().getItem(extramenuinfo.position);
					LocalBookManager.getInstance().deleteItem(localBookItem);
					ArrayList bookItemList = new ArrayList();
					BookDataManager.loadItems(bookItemList, LocalReadingState.currentBookId);
					adapter = new LocalBookAdapter(this, this, bookItemList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 1:
			if (listView != null) {
				int i = listView.getCount();
				if (i > 0
						&& extramenuinfo.position >= 0
						&& extramenuinfo.position < listView.getCount()) {
					LocalBookItem localBookItem = (LocalBookItem) listView
							.getAdapter().getItem(extramenuinfo.position);
					LayoutInflater inflater = LayoutInflater.from(this);
					View view = inflater.inflate(R.layout.m, null);
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					TextView textView = (TextView) view.findViewById(R.id.nv);
					textView.setText(LocalReadingState.currentBookName);
					alertDialog.setView(view, 0, 0, 0, 0);
					View cancelButton = view.findViewById(R.id.nz);
					cancelButton
							.setOnClickListener(new CancelClickListener(this,
									alertDialog));
					EditText editText = (EditText) view.findViewById(R.id.nw);
					View ok = view.findViewById(R.id.ny);
					ok.setOnClickListener(new RenameClickListener(this,
							editText, localBookItem, alertDialog));
					alertDialog.show();
					return false;
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setRequestedOrientation(LocalReadingState.screenOrientation);
		setContentView(R.layout.bj);
		View viewMainLayout = findViewById(R.id.nq);
		try {
			Resources resources = getResources();
			if (LocalReadingState.backgroundMode == 0) {
				viewMainLayout.setBackgroundDrawable(resources
						.getDrawable(R.drawable.jo));
			} else if (LocalReadingState.backgroundMode == 1) {
				viewMainLayout.setBackgroundDrawable(resources
						.getDrawable(R.drawable.jn));
			} else if (LocalReadingState.backgroundMode == 2) {
				viewMainLayout.setBackgroundColor(0xffccf8cc);
			} else if (LocalReadingState.backgroundMode == 3) {
				viewMainLayout.setBackgroundColor(0);
			} else if (LocalReadingState.backgroundMode == 4) {
				viewMainLayout.setBackgroundDrawable(resources
						.getDrawable(R.drawable.jp));
			} else {
				viewMainLayout.setBackgroundColor(0xffccf8cc);
			}
		} catch (OutOfMemoryError error) {
			viewMainLayout.setBackgroundColor(0xffccf8cc);
		}
		TextView textview = (TextView) findViewById(R.id.el);
		textview.setText("");
		viewSwitcher = (ViewSwitcher) findViewById(R.id.nr);
		viewSwitcher.setFactory(this);
		Animation inAnimation = AnimationUtils
				.loadAnimation(this, android.R.anim.fade_in);
		Animation outAnimation = AnimationUtils
				.loadAnimation(this, android.R.anim.fade_out);

		viewSwitcher.setInAnimation(inAnimation);
		viewSwitcher.setOutAnimation(outAnimation);
		int tag = 0;
		if (!getIntent().getBooleanExtra("key1", true)) {
			tag = 1;
		}
		TabGroupView tabGroupView = (TabGroupView) findViewById(R.id.ns);
		tabGroupView.setOnTabSwitchListener(this);
		tabGroupView.selectTab(tag);
		if (tag == 1) {
			viewSwitcher.showNext();
		}
		showAnimation = new AlphaAnimation(0F, 1F);
		if (showAnimation != null) {
			// Both fades use the platform's medium animation duration.
			long temp = getResources().getInteger(android.R.integer.config_mediumAnimTime);
			showAnimation.setDuration(temp);
		}

		hideAnimation = new AlphaAnimation(1F, 0F);
		if (hideAnimation != null) {
			long temp = getResources().getInteger(android.R.integer.config_mediumAnimTime);
			hideAnimation.setDuration(temp);
		}

		if (bottomBar == null) {
			bottomBar = (LinearLayout) findViewById(R.id.na);
		}

		if (bottomBar != null) {
			ButtonClickListener clickListener = new ButtonClickListener(this);
			deleteButton = (Button) bottomBar.findViewById(R.id.ob);
			deleteButton.setOnClickListener(clickListener);
			navButton = (Button) bottomBar.findViewById(R.id.oc);
			navButton.setOnClickListener(clickListener);
		}
		// Starts hidden with the flag false, so the first setBottomBarVisible(true) fades the bar
		// in.
		bottomBar.setVisibility(View.GONE);
		bottomBarVisible = false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {
		// Item ids 0 and 1 are the cases handled in onContextItemSelected.
		contextMenu.setHeaderTitle(LocalReadingState.currentBookName);
		contextMenu.add(0, 0, 0, "删除");
		contextMenu.add(0, 1, 0, "重命名");
		super.onCreateContextMenu(contextMenu, view, contextmenuinfo);
	}

	@Override
	protected void onDestroy() {
		// Detaches the background drawable from the root layout before the activity is destroyed.
		View viewMainLayout = findViewById(R.id.nq);
		viewMainLayout.setBackgroundDrawable(null);
		super.onDestroy();
	}

}
