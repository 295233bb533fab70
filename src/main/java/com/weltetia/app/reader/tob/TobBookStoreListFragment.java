/*
 * Shows one category's books in two tabs, newest and most popular, fetched 20 per page by a POST
 * request keyed by catId. Each tab keeps its own rows, page counter, total page count and adapter.
 * The first request goes out only after both onCreateView and setUserVisibleHint have run, in
 * either order. Pull-to-refresh, retry taps and switching to an empty tab restart a tab at page 1
 * through reloadData, while scrolling to the end asks for the next page. requestData parses each
 * response into the tab's list, then initLayout binds the adapter, colours the buttons and sets
 * load-more.
 */
package com.weltetia.app.reader.tob;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.tob.TobBookStoreListEntity;
import com.weltetia.app.reader.entity.tob.TobBookStoreListInfoEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class TobBookStoreListFragment extends Fragment {

	public static final String NEWEST = "1";// 最新上架
	public static final String HOTEST = "2";// 最受欢迎
	private final int PAGE_SIZE = 20;

	/**
	 * Type whose rows, buttons and counters are on screen; tab clicks change it at once, and each
	 * successful response sets it to mOperationType.
	 */
	private String mCurrentType = HOTEST; // 页面显示的内容
	/**
	 * Type of the most recent request, set by requestData and copied into mCurrentType when that
	 * request succeeds.
	 */
	private String mOperationType = HOTEST; // 操作显示的内容

	/**
	 * Page counters hold the next page to request. They start at 1 and are advanced in the
	 * response handler of requestData after each non-empty page.
	 */
	private int mNewestCurrentPage = 1;
	/**
	 * Total pages for the newest tab, rounded up from totalItem of the last non-empty response,
	 * and 0 until one arrives; initLayout compares the next page against it to turn load-more on
	 * or off.
	 */
	private int mNewestTotalPage;
	private int mHotestCurrentPage = 1;
	private int mHotestTotalPage;
	public int catId;
	private Button mHotBtn = null;
	private Button mNewBtn = null;
	private ListView mListView;
	protected SwipeToLoadLayout swipeToLoadLayout;
	private TobBookStoreListAdapter mNewestAdapter = null;
	private TobBookStoreListAdapter mHotestAdapter = null;
	private EmptyLayout mErrorLayout = null;

	private List<TobBookStoreListInfoEntity> mNewestData = new ArrayList<>();
	private List<TobBookStoreListInfoEntity> mHotestData = new ArrayList<>();

	/**
	 * load sends a request only when both flags hold, so the first request waits for whichever of
	 * onCreateView and setUserVisibleHint comes second.
	 */
	private boolean created = false;
	private boolean visiabled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tob_bookstore_list, container,
				false);

		Bundle bdl = getArguments();
		// The arguments must carry catId, which is sent with every page request for both tabs.
		catId = bdl.getInt("catId");

		initView(view);

		// A new view starts both tabs from scratch: dropped adapters make initLayout bind fresh
		// ones to the new ListView, and the lists and page counters are reset, while mCurrentType
		// keeps the last tab.
		created = true;
		mNewestAdapter = null;
		mHotestAdapter = null;
		mNewestData.clear();
		mHotestData.clear();
		mNewestCurrentPage = 1;
		mHotestCurrentPage = 1;

		load();

		return view;
	}

	/**
	 * 请求数据
	 */
	private void load() {
		if (created && visiabled) {
			// 2: 加载中
			mErrorLayout.setErrorType(2);
			requestData(mCurrentType);
		}
	}

	private void initView(View view) {
		mHotBtn = (Button) view.findViewById(R.id.mHotBtn);
		mNewBtn = (Button) view.findViewById(R.id.mNewBtn);
		swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
		mListView = (ListView) view.findViewById(R.id.swipe_target);
		swipeToLoadLayout.setOnRefreshListener(mOnRefreshListener);
		swipeToLoadLayout.setOnLoadMoreListener(mOnLoadMoreListener);
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//计算等于滑动到底部的求解
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!ViewCompat.canScrollVertically(view, 1)) {
						swipeToLoadLayout.setLoadingMore(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		initListener();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {

		// Runs after a response or a tab switch and does nothing once the fragment has no
		// activity, which the adapter needs.
		if (getActivity() != null) {
			// 4: 隐藏
			mErrorLayout.setErrorType(4);
			updateBtnStatus();
			if (mCurrentType.equals(NEWEST)) {
				// A null adapter means the ListView may show the other tab or belong to an older
				// view, so a new adapter over this tab's list is set; otherwise the bound adapter
				// is only told the list changed.
				if (mNewestAdapter == null) {
					mNewestAdapter = new TobBookStoreListAdapter(getActivity(),
							mNewestData, mCurrentType);
					mListView.setAdapter(mNewestAdapter);
				} else {
					if (mNewestAdapter != null) {
						mNewestAdapter.notifyDataSetChanged();
					}
				}
				// Load-more stays enabled while the next page is within the total.
				if (mNewestCurrentPage <= mNewestTotalPage) {
					setPullLoadEnable(true);
				} else {
					setPullLoadEnable(false);
				}
			} else if (mCurrentType.equals(HOTEST)) {
				if (mHotestAdapter == null) {
					mHotestAdapter = new TobBookStoreListAdapter(getActivity(),
							mHotestData, mCurrentType);
					mListView.setAdapter(mHotestAdapter);
				} else {
					if (mHotestAdapter != null) {
						mHotestAdapter.notifyDataSetChanged();
					}
				}
				// Example: totalItem 45 gives 3 pages; once page 3 arrives the counter is 4, so
				// load-more turns off.
				if (mHotestCurrentPage <= mHotestTotalPage) {
					setPullLoadEnable(true);
				} else {
					setPullLoadEnable(false);
				}
			}
		}
	}

	/**
	 * 更新标题按钮状态, 区分 最新上架 和 最受欢迎
	 */
	private void updateBtnStatus() {
		// Highlights the button for mCurrentType, in the enterprise colour for the enterprise
		// version and red_main otherwise, and gives the other button the title colour.
		if (mNewBtn != null && mHotBtn != null) {
			if (getActivity() != null) {
				if (mCurrentType.equals(NEWEST)) {
					if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
						mNewBtn.setTextColor(getActivity()
								.getResources()
								.getColor(R.color.enterprise_color));
						mHotBtn.setTextColor(getActivity()
								.getResources()
								.getColor(R.color.community_color_title));
					}else {
						mNewBtn.setTextColor(getActivity()
								.getResources()
								.getColor(R.color.red_main));
						mHotBtn.setTextColor(getActivity()
								.getResources()
								.getColor(R.color.community_color_title));
					}

				} else if (mCurrentType.equals(HOTEST)) {
					if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
						mNewBtn.setTextColor(getActivity()
								.getResources()
								.getColor(R.color.community_color_title));
						mHotBtn.setTextColor(getActivity()
								.getResources()
								.getColor(R.color.enterprise_color));
					}else {
						mNewBtn.setTextColor(getActivity()
								.getResources()
								.getColor(R.color.community_color_title));
						mHotBtn.setTextColor(getActivity()
								.getResources()
								.getColor(R.color.red_main));
					}

				}
			}
		}
	}

	/**
	 * 请求当前页书籍
	 *
	 * @param type 区分最新还是最受欢迎
	 */
	private void requestData(String type) {
		mOperationType = type;
		// The page counter is chosen by mCurrentType, not by type; every caller passes
		// mCurrentType, so both name the same tab.
		int pageIndex = mCurrentType.equals(NEWEST) ? mNewestCurrentPage : mHotestCurrentPage;
		WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getTobMallReadListParams(pageIndex, PAGE_SIZE, type, catId), new ResponseCallback() {
			@Override
			public void onSuccess(String s) {
				// Stops the running swipe indicator before parsing, so it ends even when parsing
				// fails.
				onLoadComplete();
				mCurrentType = mOperationType;
				try {
					TobBookStoreListEntity entity = GsonUtils.fromJson(s, TobBookStoreListEntity.class);
					if (entity != null) {
						// Only code "0" counts as success; any other code, a null result or a
						// parse exception shows the network-error state, which a tap on the error
						// layout retries.
						if ("0".equals(entity.code)) {
							mErrorLayout.setErrorType(4);
							// An empty page hides the error layout but leaves rows, counters and
							// total unchanged and skips initLayout, so load-more keeps its last
							// setting.
							if (entity.mallReadList != null && entity.mallReadList.size() > 0) {
								int total = entity.totalItem;
								if (mCurrentType.equals(NEWEST)) {
									// Rounds up: totalItem 45 gives 45 / 20 = 2 plus 1 for the
									// remainder 5, so 3 pages, while 40 gives exactly 2.
									mNewestTotalPage = total / PAGE_SIZE + (total % PAGE_SIZE > 0 ? 1 : 0);

									// Page 1 comes from a first load, refresh or retry, so it
									// replaces old rows, and later pages append; the counter then
									// moves on to the next page to ask for.
									if (1 == mNewestCurrentPage) {
										mNewestData.clear();
									}
									mNewestData.addAll(entity.mallReadList);
									mNewestCurrentPage++;
								} else if (mCurrentType.equals(HOTEST)) {
									mHotestTotalPage = total / PAGE_SIZE + (total % PAGE_SIZE > 0 ? 1 : 0);

									if (1 == mHotestCurrentPage) {
										mHotestData.clear();
									}
									mHotestData.addAll(entity.mallReadList);
									mHotestCurrentPage++;
								}
								initLayout();
							}
						} else {
							// 1: 网络错误
							mErrorLayout.setErrorType(1);
						}
					} else {
						mErrorLayout.setErrorType(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mErrorLayout.setErrorType(1);
				}
			}

			@Override
			public void onFailed() {
				mErrorLayout.setErrorType(1);
				onLoadComplete();
			}

			@Override
			public void onNeedLogin() {

			}
		});
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mHotBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty tab shows the refresh indicator, through which the layout runs
				// onRefreshData for page 1; a tab with rows is rebound from memory without a
				// request.
				if (!mCurrentType.equals(HOTEST)) {
					mCurrentType = HOTEST;
					if (mHotestData.size() == 0) {
						swipeToLoadLayout.setRefreshing(true);
					} else {
						mHotestAdapter = null;
						initLayout();
					}

				}
			}
		});
		mNewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mCurrentType.equals(NEWEST)) {
					mCurrentType = NEWEST;
					if (mNewestData.size() == 0) {
						swipeToLoadLayout.setRefreshing(true);
					} else {
						mNewestAdapter = null;
						initLayout();
					}
				}
			}
		});

		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries only from the network-error state, so taps while loading or hidden do
				// nothing.
				if (1 == mErrorLayout.mErrorState) {
					mErrorLayout.setErrorType(2);
					reloadData();
				}
			}
		});
	}

	/**
	 * 重新进行加载
	 */
	private void reloadData() {
		// Resetting the counter to 1 makes the next response replace the rows, and the null
		// adapter makes initLayout set a new one on the ListView.
		if (mCurrentType.equals(NEWEST)) {
			mNewestCurrentPage = 1;
			mNewestAdapter = null;
		} else {
			mHotestCurrentPage = 1;
			mHotestAdapter = null;
		}
		requestData(mCurrentType);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, the current tab's adapter is dropped; a tab with
		// rows is rebound at once, while an empty tab marks the fragment visible and tries load.
		if (isVisibleToUser) {
			if (mCurrentType.equals(NEWEST)) {
				mNewestAdapter = null;
				if (mNewestData.size() == 0) {
					mNewestCurrentPage = 1;
					visiabled = true;
					load();
				} else {
					initLayout();
				}
			} else {
				mHotestAdapter = null;
				if (mHotestData.size() == 0) {
					mHotestCurrentPage = 1;
					visiabled = true;
					load();
				} else {
					initLayout();
				}
			}
		}
	}

	private void onLoadComplete() {
		onLoadFinish();
	}

	/**
	 * 加载刷新
	 */
	protected OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			onRefreshData();
		}
	};

	/**
	 * 加载更多监听
	 */
	protected OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			onLoadMoreData();
		}
	};

	/**
	 * 加载刷新数据
	 */
	public void onRefreshData() {
		// Load-more is turned on before reloading, and initLayout sets it again from the new total
		// once page 1 arrives.
		setPullLoadEnable(true);
		reloadData();
	}

	/**
	 * 加载更多
	 */
	public void onLoadMoreData() {
		requestData(mCurrentType);
	}

	/**
	 * 加载完毕
	 */
	private void onLoadFinish() {
		// Stops load-more if it is active and refreshing otherwise, so one indicator ends per
		// finished request.
		if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		} else if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
	}

	private void setPullLoadEnable(boolean flag) {
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setLoadMoreEnabled(flag);
		}
	}

}
