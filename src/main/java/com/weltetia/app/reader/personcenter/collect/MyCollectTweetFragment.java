/*
 * Shows a user's collected timeline entries in a ListView backed by a TimeLineModel, loaded page
 * by page through CollectTweetLoader with type 1 and the favourite URL. The loader calls back
 * initData or refreshData. These stop the load-more indicator, reveal the list, and switch to an
 * empty-state layout when the model holds no entries. Results from the detail screen and Observer
 * notifications become Messages that TweetHandler applies to the model: delete an entry, update
 * its counts, or clear it. onActivityCreated must run before any of this, since it creates the
 * loader, model, handler and adapter.
 */
package com.weltetia.app.reader.personcenter.collect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.find.FriendCircleMainActivity;
import com.weltetia.app.reader.find.NewCommentsOrTweet.CommentHelper;
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.find.friend_circle.TimelineAdapter;
import com.weltetia.app.reader.find.friend_circle.callback.TimelineCallback;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("InflateParams") public class MyCollectTweetFragment extends CommonFragment
		implements AdapterView.OnItemClickListener, TimelineCallback, Observer {
	private EmptyLayout emptyLayout;
	private TimeLineModel timeLineModel;
	private BaseAdapter adapter;
	private Handler handler;
	private ListView listView;
	private CollectTweetLoader loader;
	private String userId;
	public static final int REQUEST_CODE = 100;
	private View loadingView;
	/**
	 * Adapter count seen at the previous load; updateListState compares against it.
	 */
	private int itemCount;
	protected SwipeToLoadLayout swipeToLoadLayout;
	private static SwipeRefreshLayout swipeRefreshLayout;
	private CommentHelper commentHelper;
	private int lastVisibleIndex;
	private String url = URLText.favouriteUrl;

	/**
	 * userId chooses whose collection loads; the no-argument constructor leaves it null, which
	 * makes isSelf false in initData.
	 */
	public MyCollectTweetFragment(String userId) {
		this.userId = userId;
	}

	public MyCollectTweetFragment() {
	}

	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_timeline_fragment, null);
		fragmentTag = "CollectTweetFragment";
		loadingView = inflater.inflate(R.layout.view_loading, null, false);
		swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
		listView = (ListView) view.findViewById(R.id.swipe_target);
		// Pull-to-refresh stays off, so the layout only triggers requests through
		// loadMoreListener.
		swipeToLoadLayout.setRefreshEnabled(false);
		swipeToLoadLayout.setOnLoadMoreListener(loadMoreListener);
		emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
		commentHelper = new CommentHelper();
		// The list stays hidden under error type 2 until the first response, when updateListState
		// switches to type 4 and shows it.
		emptyLayout.setErrorType(2);
		swipeToLoadLayout.setVisibility(View.GONE);
		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader calls back into this fragment through TimelineCallback, so initData or
		// refreshData runs when each request ends.
		loader = new CollectTweetLoader(getActivity(), this);
		timeLineModel = new TimeLineModel();
		handler = new TweetHandler(this);
		// The adapter reads the same model the loader fills, so notifyDataSetChanged is enough to
		// show new data.
		adapter = new TimelineAdapter(getActivity(), timeLineModel, false, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == SCROLL_STATE_IDLE) {
					// Once scrolling stops with the last row visible and no room to scroll down,
					// the layout is put into its load-more state.
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !ViewCompat.canScrollVertically(view, 1)) {

						swipeToLoadLayout.setLoadingMore(true);
					}
				}
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// Position one before the last visible row, e.g. first 5 with 4 visible gives 5 +
				// 4 - 1 - 1 = 7.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;
			}
		});
		loadingView.setVisibility(View.GONE);
		loader.loadFirstPage(timeLineModel, userId, url, 1);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Result from a screen started with code 10: when a comment was added or "checked" is
			// set, the entry's comment count goes up by one and its recommend count is kept.
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = data.getExtras();
					Message message = Message.obtain();
					message.obj = extras.getString("entityGuid");
					message.what = 14;
					// A guid no longer in the model gives a negative index, and then no update
					// message is sent.
					int index = timeLineModel.indexOf((String) message.obj);
					if (index >= 0) {
						Entity entity = timeLineModel.getEntityAt(index);
						int currentCount = entity.getCommentNumber();
						int currentRecommended = entity.getRecommendsCount();
						if (extras.getBoolean("isComment") || extras.getBoolean("checked")) {
							message.arg1 = currentCount + 1;
							message.arg2 = currentRecommended;
							handler.sendMessage(message);
						}
					}
					// "checked" also reloads page 1 from the server, whether or not the entry was
					// found.
					if (extras.getBoolean("checked")) {

						loader.refreshPage(timeLineModel, userId, url, 1);
					}
				}
				break;
			// Results from the detail screen (REQUEST_CODE) and code 20: result 11 always deletes,
			// and result 12 either deletes or updates counts.
			case REQUEST_CODE:
			case 20:
				Message message = Message.obtain();
				switch (resultCode) {
					case 11:

						sendDeleteMessage(message, data);
						break;

					case 12:

						message.obj = data.getStringExtra("index");
						if (data.getBooleanExtra("delete", false)) {
							// sendDeleteMessage overwrites obj with the "delete_entity" extra, so
							// the "index" value set above is not used for deletion.
							sendDeleteMessage(message, data);
						} else {
							message.what = 14;
							int index = timeLineModel.indexOf((String) message.obj);
							if (index >= 0) {
								Entity entity = timeLineModel.getEntityAt(index);
								int currentCount = entity.getCommentNumber();
								int currentRecommended = entity.getRecommendsCount();
								// Missing extras default to the current values and so count as
								// unchanged.
								message.arg1 = data.getIntExtra("comments_count", currentCount);
								message.arg2 = data.getIntExtra("recommends_count", currentRecommended);
								Bundle bundle = new Bundle();
								bundle.putInt("UPDATE_VIEWREMMENDED", 1);
								bundle.putBoolean("viewer_recommended",
										data.getBooleanExtra("viewer_recommended", false));
								message.setData(bundle);
								// The message is sent only when a count or the viewer's recommend
								// flag differs. Otherwise it goes back to the Message pool, since
								// it was obtained but never queued.
								if (message.arg1 != currentCount || message.arg2 != currentRecommended
										|| data.getBooleanExtra("viewer_recommended", false) != entity.isViewerRecommended()) {

									handler.sendMessage(message);
								} else {

									message.recycle();
								}
							}
						}
						break;
				}
				break;
		}
	}

	/**
	 * Runs after every load. It stops the indicator, shows the list and checks whether the adapter
	 * count moved. An unchanged count, e.g. 30 before and 30 after, turns load-more off for good,
	 * since nothing here turns it back on.
	 */
	private void updateListState() {
		stopLoading();
		emptyLayout.setErrorType(4);
		swipeToLoadLayout.setVisibility(View.VISIBLE);
		if (adapter != null) {
			if (itemCount != adapter.getCount()) {
				itemCount = adapter.getCount();
			} else {
				swipeToLoadLayout.setLoadMoreEnabled(false);
			}
		}

	}

	@Override public void initData() {
		updateListState();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// With no entries, the list is hidden and the empty layout shows a message and a button.
		if (timeLineModel == null || timeLineModel.getLength() == 0) {
			swipeToLoadLayout.setVisibility(View.GONE);
			emptyLayout.setAlertText("暂无收藏的动态");
			String text = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER
					? JDReadApplicationLike.getInstance().getApplication().getString(R.string.to_community)
					: JDReadApplicationLike.getInstance().getApplication().getString(R.string.to_circle);
			// Button status depends on whether the shown user is the logged-in user; a null id on
			// either side gives false.
			boolean isSelf = null != LoginUser.getUserId() && null != userId
					&& userId.equals(LoginUser.getUserId());

			emptyLayout.setButtonStatus(isSelf, text, new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The enterprise version opens LauncherActivity on its friend-circle tab;
					// other versions open FriendCircleMainActivity at tab 0.
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						Intent intent = new Intent(getActivity(), LauncherActivity.class);
						intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_FRIEND_CIRCLE);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), FriendCircleMainActivity.class);
						intent.putExtra("tabIndex", 0);
						startActivity(intent);
					}
				}
			});
			emptyLayout.setErrorType(3);
		}

	}

	/**
	 * Unlike initData, there is no empty-model check here, so the list stays visible even if a
	 * refresh returned nothing.
	 */
	@Override public void refreshData() {
		updateListState();
		adapter.notifyDataSetChanged();
		swipeToLoadLayout.setVisibility(View.VISIBLE);
	}

	@Override public void onDestroyView() {
		// Drops queued messages so TweetHandler does not touch views after they are gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Static with a weak reference, so queued messages do not keep the fragment alive; once it is
	 * collected, messages are ignored.
	 */
	private static class TweetHandler extends Handler {
		WeakReference<MyCollectTweetFragment> fragmentRef;

		public TweetHandler(MyCollectTweetFragment fragment) {
			fragmentRef = new WeakReference<MyCollectTweetFragment>(fragment);
		}

		// 13: remove an entry, 14: update comment/recommend counts, 17: clear the list
		@Override public void handleMessage(Message msg) {
			MyCollectTweetFragment fragment = fragmentRef.get();
			if (fragment != null) {
				Entity entity;
				switch (msg.what) {
					case 13:
						// arg1 is 1 on every delete built by sendDeleteMessage.
						if (msg.arg1 == 1) {
							String entityGuid = (String) msg.obj;
							if (fragment.timeLineModel.delete(entityGuid)) {
								fragment.adapter.notifyDataSetChanged();
							}
						}
						break;
					case 14:

						// Expects msg.obj to be a guid present in the model; onActivityResult
						// checks this before sending.
						int index = fragment.timeLineModel.indexOf((String) msg.obj);
						entity = fragment.timeLineModel.getEntityAt(index);
						entity.setCommentNumber(msg.arg1);
						entity.setRecommendsCount(msg.arg2);
						// Only messages carrying UPDATE_VIEWREMMENDED = 1 change the flag. A
						// message with no bundle returns an empty one from getData, whose getInt
						// gives 0.
						if (msg.getData().getInt("UPDATE_VIEWREMMENDED") == 1) {
							entity.setViewerRecommended(msg.getData().getBoolean("viewer_recommended"));
						}
						fragment.adapter.notifyDataSetChanged();
						break;
					case 17:
						fragment.timeLineModel.clear();
						fragment.loadingView.setVisibility(View.GONE);
						fragment.adapter.notifyDataSetInvalidated();
						break;
				}
				// After any message, an empty model switches the screen to the empty state.
				if (fragment.timeLineModel == null || fragment.timeLineModel.getLength() == 0) {
					fragment.initData();
				}
			}
		}
	}

	/**
	 * The argument must be a Message; it is queued unchanged so it is handled on the thread that
	 * created the handler.
	 */
	@Override public void update(Observable o, Object arg) {
		Message message = (Message) arg;
		handler.sendMessage(message);
	}

	@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions at or beyond the adapter count are ignored.
		if (position < adapter.getCount()) {

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startTweetDetail(intent, timeLineModel.getEntityAt(position));
		}
	}

	private void startTweetDetail(Intent intent, Entity entity) {
		String guid = entity.getGuid();
		// When the entry's own guid is empty, the guid of its render body's entity is used
		// instead.
		intent.putExtra("index", UiStaticMethod.isNullString(guid) ? entity.getRenderBody().getEntity().getGuid()
				: guid);
		intent.putExtra("type", "collectTweet");
		intent.setClass(getActivity(), TimelineTweetActivity.class);
		// The result comes back to onActivityResult under REQUEST_CODE.
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void sendDeleteMessage(Message message, Intent data) {

		message.what = 13;
		message.arg1 = 1;
		message.obj = data.getStringExtra("delete_entity");
		handler.sendMessage(message);
	}

	/**
	 * Refreshes page 1, or does a full first load when the model is empty.
	 */
	public void reloadData() {
		loader.refreshPage(timeLineModel, userId, url, 1);
	}

	/**
	 * Reports page start and end to statistics, using an enterprise or non-enterprise string id.
	 */
	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
				AppStatisticsManager
						.onPageStart(getActivity(), R.string.sta_tob_pernsoncenter_collectiontweet);
			} else {
				AppStatisticsManager
						.onPageStart(getActivity(), R.string.sta_toc_pernsoncenter_collectiontweet);
			}
		} else {
			if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
				AppStatisticsManager
						.onPageEnd(getActivity(), R.string.sta_tob_pernsoncenter_collectiontweet);
			} else {
				AppStatisticsManager
						.onPageEnd(getActivity(), R.string.sta_toc_pernsoncenter_collectiontweet);
			}
		}
	}

	public synchronized void loadMoreData() {
		// Each call asks for the page after the last one loaded; a failed call is asked again.
		loader.loadNextPage(timeLineModel, userId, url, 1);
	}

	protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
		@Override public void onLoadMore() {
			loadMoreData();
		}
	};
	protected OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override public void onRefresh() {
			reloadData();
		}
	};

	private void stopLoading() {
		// Clears at most one indicator per call, with load-more taking precedence over refresh.
		if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		} else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);

		}

	}

}
