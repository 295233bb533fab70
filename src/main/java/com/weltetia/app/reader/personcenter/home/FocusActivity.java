/*
 * Shows a paged list of users fetched from getListUrl() for the user_id passed in the intent, ten
 * rows per request. Loading more happens on a pull-up or when the list comes to rest at its last
 * row. Every load goes through getMyWant, and its callback appends to usersLists and advances
 * currentSearchPage. Tapping a row opens UserHomeActivity for a result, and that result updates
 * the row's follow flag. The title, empty text and URL come from overridable methods, so the fans
 * page can reuse the same flow.
 */
package com.weltetia.app.reader.personcenter.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.find.FriendCircleMainActivity;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.FocusModel;
import com.weltetia.sdk.jdreader.common.entity.UsersList;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注
 * 
 */
public class FocusActivity extends BaseActivityWithTopBar {

	private static int perPageCount = 10;

	private SwipeToLoadLayout mSwipeToLoadLayout;
	private ListView mListView;
	private EmptyLayout mEmptyLayout;
	private String user_id;
	private FocusModel focusmodel;
	private FocusAdapter focusAdapter;

	/**
	 * 1-based number of the next page to request. It advances only after a full page arrives, so a
	 * failed request asks for the same page again.
	 */
	private int currentSearchPage = 1;
	/**
	 * Page size sent with each request. Getting back fewer rows than this means there are no more
	 * pages.
	 */
	private int perSearchCount = 10;

	private boolean noMoreBookOnSearch = false;
	private boolean inLoadingMoreOnSearch = true;

	private CheckClickWithTimeImpl mICheckClickWithTime = new CheckClickWithTimeImpl();
	/**
	 * Shared with the adapter and changed in place, so a notifyDataSetChanged call is enough to
	 * redraw the rows.
	 */
	private List<UsersList> usersLists = new ArrayList<UsersList>();
	private String jd_username;

	/**
	 * Called when the activity is first created.
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.focus);
		getTopBarView().setTitle(getPageTitle());

		Intent intent = getIntent();
		// user_id picks whose list is requested. It is also compared with the logged-in user to
		// choose the empty-list text.
		user_id = intent.getStringExtra("user_id");
		jd_username = intent.getStringExtra("jd_user_name");
		mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		// Type 2 before the first request. onLoadFinish switches it to 4 once any response
		// arrives.
		mEmptyLayout.setErrorType(2);
		mListView = (ListView) findViewById(R.id.mlistview);
		mListView = (ListView) findViewById(R.id.swipe_target);
		mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		// Only pull-up loading is used; pull-down refresh stays off.
		mSwipeToLoadLayout.setRefreshEnabled(false);
		mSwipeToLoadLayout.setLoadMoreEnabled(true);

		mSwipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Fires only when the last row is visible and the list cannot scroll further
					// down. The layout is then put into its loading-more state without a pull-up
					// gesture.
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && !ViewCompat.canScrollVertically(view, 1)) {
						mSwipeToLoadLayout.setLoadingMore(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		focusAdapter = new FocusAdapter(this,usersLists);
		mListView.setAdapter(focusAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (FocusActivity.this == null || FocusActivity.this.isFinishing()) {
					return;
				}
				// The click is dropped when checkPassedClickInterval reports false.
				if (mICheckClickWithTime != null && !mICheckClickWithTime.checkPassedClickInterval()) {
					return;
				}
				if(position >= 0 && position < usersLists.size()){
					Intent intent = new Intent();
					intent.setClass(FocusActivity.this, UserHomeActivity.class);
					intent.putExtra("user_id", usersLists.get(position).getId());
					intent.putExtra("user_name", usersLists.get(position).getName());
					intent.putExtra("jd_user_name", usersLists.get(position).getJd_user_name());
					// onActivityResult checks for request code 0 to read back the follow state.
					startActivityForResult(intent,0);
				}
			}
		});
		// First request, for page 1.
		getMyWant();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Posted on every stop, not only when a follow state changed.
		EventBus.getDefault().post(new UpdateUserInfoEvent());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs request code 0, RESULT_OK and a data intent. Otherwise nothing is changed.
		if(requestCode == 0 && resultCode == RESULT_OK && data != null){
			String userPin = data.getStringExtra("userPin");
			boolean isFollow = data.getBooleanExtra("follow", false);
			if(usersLists != null && usersLists.size() > 0){
				for (int i = 0; i < usersLists.size(); i++) {
					// The returned userPin is matched against jd_user_name, and every matching row
					// is updated.
					if(usersLists.get(i).getJd_user_name().equals(userPin)){
						usersLists.get(i).getRelation_with_current_user().setFollowing(isFollow);
					}
				}
			}
			if(focusAdapter != null){
				focusAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 标题；粉丝页改为“粉丝” */
	protected String getPageTitle() {
		return "关注";
	}

	/** 列表为空时的提示，self 为看自己的列表 */
	protected String getEmptyText(boolean self) {
		return self ? "暂时还没有关注哦" : "他还没有关注任何人";
	}

	/** 列表地址：关注的人；粉丝页取关注自己的人 */
	protected String getListUrl() {
		return URLText.Focus_URL;
	}

	/**
	 * 上拉加载更多
	 */
	protected OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			getMyWant();
		}
	};

	/**
	 * 获取关注列表数据
	 */
	private void getMyWant() {
		// currentSearchPage and perSearchCount are sent as strings, so an unchanged page number
		// repeats the same request.
		WebRequestHelper.get(getListUrl(),
				RequestParamsPool.getFocusParams(user_id, currentSearchPage + "", perSearchCount + ""), new ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						// Runs first on both success and failure, so the loading footer always
						// stops.
						onLoadFinish();
						focusmodel = GsonUtils.fromJson(response, FocusModel.class);
						// A response that does not parse is handled like a network failure.
						if (focusmodel == null) {
							failLoading();
						} else if(focusmodel.getUsers() == null || focusmodel.getUsers().size() <= 0){
							showEmptyView();
						} else {
							// Page 1 replaces the rows, so a retry after an error does not
							// duplicate them.
							if (currentSearchPage == 1) {
								if(usersLists != null){
									usersLists.clear();
								}else{
									usersLists = new ArrayList<UsersList>();
								}
							}
							usersLists.addAll(focusmodel.getUsers());
							
							// Example: page 1 returns 10 rows, so the page becomes 2 and loading
							// more stays on. Page 2 then returns 4 rows, which are appended,
							// loading more turns off, and the page stays 2.
							if (focusmodel.getUsers().size() < perSearchCount) {
								mSwipeToLoadLayout.setLoadMoreEnabled(false);
							}else{
								currentSearchPage++;
								mSwipeToLoadLayout.setLoadMoreEnabled(true);
							}
							if(focusAdapter != null && usersLists != null){
								focusAdapter.notifyDataSetChanged();
							}else{
								focusAdapter = new FocusAdapter(FocusActivity.this,usersLists);
								mListView.setAdapter(focusAdapter);
							}
						}

					}

					@Override
					public void onFailed() {
						onLoadFinish();
						failLoading();
					}

					@Override
					public void onNeedLogin() {
					}

				});
	}
	
	private void showEmptyView(){
		mSwipeToLoadLayout.setLoadMoreEnabled(false);
		// The placeholder appears only for page 1. An empty later page just stops further loading
		// and keeps the rows already shown.
		if (currentSearchPage == 1) {
			mEmptyLayout.setErrorType(3);
			// This throws if LoginUser.getUserId() returns null.
			mEmptyLayout.setAlertText(getEmptyText(LoginUser.getUserId().equals(user_id)));
			mEmptyLayout.setButtonInfo(getString(R.string.str_go_timeline), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FocusActivity.this, FriendCircleMainActivity.class);
					intent.putExtra("tabIndex", 1);
					startActivity(intent);
				}
			});
		}
	}

	private void completLoading() {
		if (currentSearchPage == 1) {
			mEmptyLayout.setButtonInfo("重新加载", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEmptyLayout.setErrorType(2);
					getMyWant();
				}
			});
			mEmptyLayout.setErrorType(1);
		} else {
			ToastUtil.showToast(FocusActivity.this, getString(R.string.network_connect_error));
		}
	}

	private void failLoading() {
		// On page 1, the empty layout gets a reload button that requests page 1 again. On later
		// pages, a toast appears and the loaded rows stay.
		if (currentSearchPage == 1) {
			mEmptyLayout.setButtonInfo("重新加载", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEmptyLayout.setErrorType(2);
					getMyWant();
				}
			});
			mEmptyLayout.setErrorType(1);
		} else {
			ToastUtil.showToast(FocusActivity.this, getString(R.string.network_connect_error));
		}
	}


	private void onLoadFinish() {
		// Called on every response, so the empty layout leaves type 2 even when the list turns out
		// empty.
		mEmptyLayout.setErrorType(4);
		if(mSwipeToLoadLayout != null && mSwipeToLoadLayout.isLoadingMore()){
			mSwipeToLoadLayout.setLoadingMore(false);
		}
	}


}
