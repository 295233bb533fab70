/*
 * Shows search results for either a plain word from "searchWord" or a SearchInfo cached under
 * "key". The chosen target goes to a single SearchListAdapter tab inside a TabGroupView that stays
 * hidden. The static requestSearch and requestSearchCount queue a paged search and a count
 * request, and their callbacks receive the activity. updateTabCount rewrites the current tab's
 * title. Every touch goes to the adapter's touch helper before normal dispatch.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.entity.SearchInfo;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.TabGroupView;
import com.weltetia.app.reader.util.ui.adapter.SearchListAdapter;

import java.util.Vector;

public class SearchResultActivity extends MyActivity {


	private SearchListAdapter resultTabs;

	public Object searchTarget;



	public String searchWord;

	public Handler handler = new SearchHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSearchPage = true;
		setContentView(R.layout.activity_search_result);

		Intent i = getIntent();
		searchWord = i.getStringExtra("searchWord");
		String key = i.getStringExtra("key");
		// A non-empty word takes precedence; the cached SearchInfo is used only when the word is
		// empty and a key is given, and a missing SearchInfo finishes the activity.
		if (TextUtils.isEmpty(searchWord) && !TextUtils.isEmpty(key)) {
			SearchInfo searchInfo = (SearchInfo) ObjectCache.get(key);
			if (searchInfo == null) {
				this.finish();
				return;
			}
			searchTarget = searchInfo;
		} else {
			// With neither a word nor a key, the target is the word itself, which may be empty or
			// null.
			searchTarget = searchWord;
		}

		Vector tabList = new Vector<>();

		ViewGroup contentLayout = (ViewGroup)findViewById(R.id.contentLayout);
		resultTabs = new SearchListAdapter(this, contentLayout, searchTarget);
		tabList.add(resultTabs);

		tabGroupView = (TabGroupView)findViewById(R.id.item_tab_2_item);
		tabGroupView.setTabs(tabList);
		tabGroupView.setCurrentTab(0);
		// The tab strip is hidden, though updateTabCount still changes its current title.
		tabGroupView.setVisibility(View.GONE);
	}


	/**
	 * Type 1 with count 12 gives the title "电子书(12)", and type 2 gives "多媒体(12)". Any other type
	 * sets an empty title.
	 */
	public final void updateTabCount(int count, int type) {
		String tabName = "";
		if (type == 1) {
			tabName = "电子书(" + count + ")";
		} else if (type == 2) {
			tabName = "多媒体(" + count + ")";
		}
		if (tabGroupView != null) {
			TextView tabTitle = tabGroupView.getCurrentTitleView();
			if (tabTitle != null) {
				tabTitle.setText(tabName);
			}
		}
	}

	static void requestSearch(SearchResultActivity activity, int pageIndex, int searchType, int pageSize) {
		Request request = RequestFactory.getSearchRequest(pageIndex, searchType, pageSize);
		// Each request gets its own callback bound to the given activity, and a progress indicator
		// is requested.
		request.setListener(new SearchResultCallback(activity));
		request.setShowProgress(true);
		activity.getRequestQueue().add(request);
	}

	static void requestSearchCount(SearchResultActivity activity) {
		Request request = RequestFactory.getSearchCountRequest(1);
		request.setListener(new SearchCountCallback(activity));
		request.setShowProgress(true);
		activity.getRequestQueue().add(request);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// The touch helper sees every event before the normal dispatch runs.
		resultTabs.touchHelper.onTouchEvent(event);
		
		return super.dispatchTouchEvent(event);
	}

	static int TYPE_EBOOK = 1;
	static int TYPE_MEDIA = 1;
	static int TYPE_ALL = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the inherited destroyed flag once super.onDestroy has run.
		destroyed = true;
	}


}
