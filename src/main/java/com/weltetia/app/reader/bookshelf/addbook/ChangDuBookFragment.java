/*
 * Shows a paged, searchable list of the user's books and keeps each row's download state in step
 * with the file downloader. Server pages reach onStart for the normal list and onError for search
 * results. Each page is appended to normalBookList or searchBookList, and displayList, which the
 * adapter draws, is then refilled from whichever of the two is active. pageIndex and pageCount are
 * advanced after every page, so refresh resets them to 1 while load-more reuses them. EventBus
 * events and downloader callbacks update rows in place, a long press deletes a book, and a bottom
 * menu slides with scroll direction. The "type" argument picks between the add-book mode and a
 * mode with a search box that opens a chat web page.
 */
package com.weltetia.app.reader.bookshelf.addbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.bookshelf.DeletedBookListActivity;
import com.weltetia.app.reader.bookshelf.adapter.ChangDuAdapter;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.bookshelf.ChangDuEntity;
import com.weltetia.app.reader.entity.bookshelf.ChangduEbook;
import com.weltetia.app.reader.personcenter.dongdong.DDWebViewActivity;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.bookstore.ReadCardUpdateEntity;
import com.weltetia.app.reader.utils.bookstore.ReadCardUpdateManager;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.app.reader.view.bookshelf.CustomListViewForScrollListen;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.eventbuspost.IDetectUrlFileFailedPost;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StringUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBottom;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.DeleteBookShelfBookEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdataChangDuListEvent;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class ChangDuBookFragment extends AddBookFragment {
	public static final String ADD_BOOK_TYPE = "addBook";
	public static final String DONGDONG_TYPE = "dongdong";

	private String type = ADD_BOOK_TYPE;

	private ImageView loadingImageView;
	private ImageView emptyImageView;
	private LinearLayout loadFailLayout, loadingLayout;
	private TextView alertTextView, emptyButton;

	private LinearLayout emptyLayout;
	private RelativeLayout serviceEmptyLayout;
	private TextView serviceTextView;
	private Button serviceButton;
	private LinearLayout serviceContactClickLayout;
	private LinearLayout contactLayout;
	private ImageView contactImageView;
	private TextView contactTextView;

	private ChangDuAdapter adapter;

	/**
	 * Rows the adapter draws. It is always rebuilt as a copy of normalBookList or searchBookList,
	 * so its indexes line up with the active list, and onProgress depends on that when it deletes
	 * by index.
	 */
	private List<ChangDuEntity> displayList = new ArrayList<>();
	/**
	 * Accumulates every page of the normal list. It survives search mode so exitSearchMode can
	 * restore it without a network call.
	 */
	private List<ChangDuEntity> normalBookList = new ArrayList<>();
	/**
	 * Accumulates the pages of the current search. It is cleared when a search restarts at page 1
	 * or search mode is left.
	 */
	private List<ChangDuEntity> searchBookList = new ArrayList<>();
	private EditText searchEditText;
	/**
	 * When true, the text watcher skips the emoji check once and clears the flag again.
	 */
	private boolean skipTextWatcher;
	// Like hasMore, but for the pages of the current search.
	private boolean searchHasMore = true;
	/**
	 * Text of the search box before the latest edit, restored when an edit adds an emoji.
	 */
	private String lastValidSearchText = "";

	/**
	 * Set while a search request is in flight so that searchBooks ignores repeated calls.
	 * hideLoadingState clears it.
	 */
	private boolean requesting = false;

	private LinearLayout bottomMenu;
	private RelativeLayout deleteListButton = null;

	private TextView deleteTextView = null;

	/**
	 * Height in pixels of the bottom menu (44 dp), used both as its hidden translation and as the
	 * list padding while it is shown.
	 */
	private int bottomMenuHeight;

	/**
	 * Shared debounce for item clicks, the deleted-list button, the retry image and the
	 * empty-state buttons.
	 */
	ICheckClickWithTime clickChecker3 = new CheckClickWithTimeImpl();

	/**
	 * Carries deferred calls: what 0 re-runs searchBooks with the keyword in obj and the load mode
	 * in arg1, and what 1 re-runs exitSearchMode. Both are posted with a 500 ms delay while
	 * isEmpty is false.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				searchBooks(msg.obj.toString(), msg.arg1);
			} else if (msg.what == 1) {
				exitSearchMode();
			}
		}
	};

	/**
	 * Inflates the layout, subscribes to EventBus, wires the views and then attaches the adapter.
	 * initViews may start the first page load before setupListView creates the adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = View.inflate(context, R.layout.fragment_publishbook_list, null);

		// EventBus throws if the same subscriber registers twice, so registration is guarded for
		// when the view is recreated.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		initViews();
		// With isEmpty true, searchBooks and exitSearchMode act at once instead of deferring
		// themselves through the handler.
		isEmpty = true;
		setupListView();

		return rootView;
	}

	/**
	 * Binds the views, sets up the search box and the downloader listener for the current type,
	 * and starts the first load when a user is logged in.
	 */
	private void initViews() {
		if (getArguments() != null) {
			// Without a "type" argument the fragment runs in add-book mode.
			type = getArguments().getString("type", ADD_BOOK_TYPE);
		}
		loadingImageView = (ImageView) rootView.findViewById(R.id.loading_image);
		emptyImageView = (ImageView) rootView.findViewById(R.id.empty_image);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_ll);
		loadFailLayout = (LinearLayout) rootView.findViewById(R.id.loadfail);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
		alertTextView = (TextView) rootView.findViewById(R.id.alert_text);
		emptyButton = (TextView) rootView.findViewById(R.id.empty_btn);
		deleteListButton = (RelativeLayout) rootView.findViewById(R.id.mDeleteListBtn);

		bottomMenuHeight = ScreenUtils.dip2px(context, 44);
		deleteListButton.setVisibility(View.VISIBLE);

		bottomMenu = (LinearLayout) rootView.findViewById(R.id.mBottomMenu);
		// The menu starts pushed down by its own height, which keeps it out of view until
		// toggleMenuRunnable slides it in.
		bottomMenu.setTranslationY(bottomMenuHeight);

		deleteTextView = (TextView) rootView.findViewById(R.id.mDeleteText);

		searchEditText = (EditText) rootView.findViewById(R.id.edittext_serach);

		serviceEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptylLayout_service);
		serviceTextView = (TextView) rootView.findViewById(R.id.text_service);
		serviceButton = (Button) rootView.findViewById(R.id.emptybutton_service);
		serviceContactClickLayout = (LinearLayout) rootView.findViewById(R.id.contact_service);

		contactLayout = (LinearLayout) rootView.findViewById(R.id.contact_service);
		contactImageView = (ImageView) rootView.findViewById(R.id.contactdd_img);
		contactTextView = (TextView) rootView.findViewById(R.id.contactdd_text);

		swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
		listView = (CustomListViewForScrollListen) rootView.findViewById(R.id.swipe_target);
		swipeLayout.setOnRefreshListener(refreshListener);
		swipeLayout.setOnLoadMoreListener(loadMoreListener);

		// Starts load-more only when scrolling has stopped, the last row is visible and the list
		// cannot scroll further down. Reaching the end mid-fling does not fire it.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						//判断ListView已经停止滚动并且最后可视的条目等于adapter的条目
						&& !ViewCompat.canScrollVertically(view, 1)) {
						// 判断滚动到底部
					swipeLayout.setLoadingMore(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Only the dongdong type shows the search box. Enter searches with load mode 1, and
		// clearing the text leaves search mode and reloads page 1.
		if (type.equals(DONGDONG_TYPE)) {
			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
						searchBooks(searchEditText.getText().toString(), 1);
						return true;
					}
					return false;
				}
			});
			searchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Remembers the text before each edit so an emoji can be undone back to it.
					if (!skipTextWatcher)
						lastValidSearchText = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Emptying the box ends search mode directly and reloads the first page of the
					// normal list. searchBookList is not cleared here.
					if (TextUtils.isEmpty(s)) {
						isSearchMode = false;
						loadFirstPage();
					}
					if (!skipTextWatcher) {
						// On emoji input the previous text is put back and the cursor is moved to
						// its end. setText runs this watcher again with the restored text.
						if (StringUtil.isEmoji(s.toString())) {
							ToastUtil.showToast(getActivity(), getString(R.string.can_not_input_emoji));
							searchEditText.setText(lastValidSearchText);
							CharSequence text = searchEditText.getText();
							if (text != null) {
								Selection.setSelection((Spannable) text, text.length());
							}
						}
					} else {
						skipTextWatcher = false;
					}

				}
			});
		} else {
			searchEditText.setVisibility(View.GONE);
		}

		// Download progress is shown only in add-book mode, so the listener is registered only
		// there and onDestroy unregisters it under the same condition. In the other mode the empty
		// layout gets a 50 dp top margin instead.
		if (type.equals(ADD_BOOK_TYPE)) {
			FileDownloadManagerUtils.resigerDownloadListerCustom(downloadStatusListener); //监听
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = ScreenUtils.dip2px(getActivity(), 50);
			emptyLayout.setLayoutParams(params);
		}


		JDThemeStyleUtils.checkViewBGStyle(emptyButton);
		JDThemeStyleUtils.checkTextViewStyle(deleteTextView);
		// Loads page 1 only if nothing is loaded and no keyword is set. A logged-out user gets the
		// login prompt variant of the error state.
		if (JDReadApplicationLike.getInstance().isLogin()) {
			if (normalBookList.size() <= 0 && TextUtils.isEmpty(keyword)) {
				loadFirstPage();
			}
		} else {
			hideLoadingState();
			showErrorState(true);
		}
	}

	/**
	 * Reports page start and end to statistics as the fragment becomes visible or hidden. The page
	 * key differs between the enterprise version and the other versions.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
				AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_bookshelf_addbook_changdu);
			} else {
				AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_bookshelf_addbook_changdu);
			}
		} else {
			if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
				AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_bookshelf_addbook_changdu);
			} else {
				AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_bookshelf_addbook_changdu);
			}
		}
	}


	/**
	 * Undoes both registrations made at creation. The downloader listener is removed only for
	 * add-book mode, matching where it was added.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		if (type.equals(ADD_BOOK_TYPE)) {
			FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
		}

	}

	/**
	 * Maps each downloader callback to the numeric state passed to updateDownloadState: waiting 1,
	 * preparing 2, prepared 3, downloading 4, completed 5, paused 6, failed 7. Callbacks with a
	 * null file info are ignored.
	 */
	InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {

		@Override
		public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(1, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
			}
		}

		@Override
		public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(2, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
			}
		}

		@Override
		public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(3, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
			}
		}

		@Override
		public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
			if (downloadFileInfo != null) {
				updateDownloadState(4, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
			}
		}

		@Override
		public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(6, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
			}
		}

		@Override
		public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(5, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
			}
		}

		@Override
		public void onFileDownloadStatusFailed(String s, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
			if (downloadFileInfo != null) {
				updateDownloadState(7, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
			}
		}

		// Returns this listener's hash code as text, a per-instance mark for the registration.
		@Override
		public String getSingleMark() {
			return hashCode() + "";
		}
	};

	//更新下载状态(监听)
	private void updateDownloadState(int nState, String downloadUrl, long progress, long size) {
		// 根据下载url找出当前正在下载的书籍的状态 、在"全部"和"搜索列表"进行同步
		int size1 = displayList.size();
		if (size1 >= 0) {
			// Resolves the download URL to a book id through the local database. URLs with no
			// stored book (id 0 or less) are ignored.
			long ebookId = CommonDaoManager.getEbookDaoManager().getEBookId(downloadUrl);
			if (ebookId > 0) {
				Ebook eBook = CommonDaoManager.getEbookDaoManager().getEBook(LoginUser.getpin(), ebookId);
				// Only books whose stored source is "online_book" are updated.
				if (null != eBook && !TextUtils.isEmpty(eBook.getSource()) && eBook.getSource().equals("online_book")){
					// In search mode the same book in the normal list is updated too. That keeps
					// its state correct when exitSearchMode copies the normal list back.
					if (isSearchMode && normalBookList != null && normalBookList.size() > 0) {
						for (int j = 0; j < normalBookList.size(); j++) {
							if (ebookId == normalBookList.get(j).getEbookId()) { //找数组
								normalBookList.get(j).setDownloadProgress(progress);
								normalBookList.get(j).setFileSize(size);
								normalBookList.get(j).setDownloadState(nState);
							}
						}
					}

					// Updates the first displayed row with the matching id, then sets the label of
					// the button tagged with that id, if it is on screen. Off-screen rows pick up
					// the new state from the entity when redrawn.
					for (int i = 0; i < displayList.size(); i++) {
						ChangDuEntity downloadEntity = displayList.get(i);
						if (downloadEntity == null || ebookId != downloadEntity.getEbookId()) {
							continue;
						}
						displayList.get(i).setDownloadProgress(progress);
						displayList.get(i).setFileSize(size);
						displayList.get(i).setDownloadState(nState);
						ChangDuEntity entity = displayList.get(i);

						Button btn = (Button) listView.findViewWithTag(ebookId);
						if (btn != null) {
							if (1 == nState) {
								btn.setText("等待"); //状态
							} else if (2 == nState || 3 == nState) {
								btn.setText("准备");
							} else if (4 == nState) {
								// Integer percentage of bytes downloaded, for example 512 of 2048
								// bytes gives 512 * 100 / 2048 = 25, shown as "25%". It is also
								// stored in the adapter so a redrawn row shows the same value.
								int percent = (int) (entity.getDownloadProgress() * 100L / entity.getFileSize() * 1.0);
								if (adapter != null)
									adapter.setDownloadProgress(entity.getEbookId(), percent);
								btn.setText(percent + "%");

							} else if (6 == nState) {
								btn.setText("继续");
							} else if (5 == nState) {
								if (adapter != null)
									adapter.removeDownloadProgress(entity.getEbookId());
								btn.setText("阅读");
							} else if (7 == nState) {
								ToastUtil.showToast(context, context.getResources().getString(R.string.status_download_error));
								btn.setText("重试"); //局部 使用 btn 进行设置状态
							}
						}
						// Stops after the first matching row, so a book listed twice updates only
						// its first row.
						return;
					}
				}
			}
		}
	}

	@Subscribe
	public void onEventBackgroundThread(final UpdataChangDuListEvent event) {
		// The tag is the company id in the enterprise version and "tocversion" otherwise. A book
		// with no cid gets a new one-element array, so a consumer book yields ["tocversion"].
		final long ebookId = event.getEbookId();
		Ebook eBook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
		final String cid = eBook != null ? eBook.getCid() : null;
		String cidJson;
		if (TextUtils.isEmpty(cid)) {
			JSONArray cidArray = new JSONArray();
			// Without company info the enterprise version cannot build a tag. The method returns,
			// skipping the database write and the card binding below.
			if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
				if (null == JDReadApplicationLike.getInstance().getCompanInfoEntity()) {
					return;
				}
				cidArray.put(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
			} else {
				cidArray.put("tocversion");
			}
			cidJson = cidArray.toString();
		} else {
			// An existing cid is extended only when the tag is missing, so ["a"] becomes
			// ["a","tocversion"] in the consumer version. If the tag is present or the cid is not
			// a JSON array, cidArray stays null and the method returns early.
			JSONArray cidArray = null;
			try {
				if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
					if (null == JDReadApplicationLike.getInstance().getCompanInfoEntity()) {
						return;
					}
					String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;

					if (TextUtils.isEmpty(companyId))
						return;

					// The stored cid is parsed as a JSON array; the tag is appended only when no
					// element equals it.
					JSONArray storedArray = new JSONArray(cid);
					if (!containsElement(storedArray, companyId)) {
						cidArray = storedArray;
						cidArray.put(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
					}
				} else {
					// The consumer check is a substring test on the raw cid text, while the
					// enterprise check compares whole array elements.
					if (!cid.contains("tocversion")) {
						cidArray = new JSONArray(cid);
						cidArray.put("tocversion");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// cid 已包含当前版本标识或解析失败时不再处理
			if (null == cidArray) {
				return;
			}
			cidJson = cidArray.toString();
		}

		// Saves the new cid and copies it to the first displayed row for this book. The adapter
		// refresh is posted with a one-second delay.
		if (null != eBook) {
			eBook.setCid(cidJson);
			CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(eBook);
			for (int i = 0; i < displayList.size(); i++) {
				if (ebookId == displayList.get(i).getEbookId()) {
					displayList.get(i).setCid(cidJson);
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					}, 1000);
					break;
				}
			}
		}

		// A missing expire time leads to binding an online reading card. The book opens only when
		// binding succeeds, and a failure does nothing.
		if (TextUtils.isEmpty(event.getExpireTime())) {  // 是否在线阅读
			ReadCardUpdateEntity readCardUpdateEntity = new ReadCardUpdateEntity(ebookId, ebookId, false);
			ReadCardUpdateManager.bindOnlineCard(readCardUpdateEntity, new ReadCardUpdateManager.BindCallBack() {
				@Override
				public void success() {
					OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(ebookId), null);
				}

				@Override
				public void fail() {

				}
			});
		}
	}

	/**
	 * Element-wise membership test. optString turns numbers into text, so [12,"x"] contains "12",
	 * while a substring test would also match "123".
	 */
	private static boolean containsElement(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Download detection failures mark the book as failed (state 7) with zero progress. A
	 * successful login reloads the first page.
	 */
	@Subscribe
	public void onEventMainThread(BaseEvent event) {
		if (event instanceof IDetectUrlFileFailedPost) {
			IDetectUrlFileFailedPost post = (IDetectUrlFileFailedPost) event;
			if (!TextUtils.isEmpty(post.getDownloadUrl())) {
				updateDownloadState(7, post.getDownloadUrl(), 0, 0);
			}
		} else if (event instanceof LoginSuccessEvent) {
			loadFirstPage();
		}
	}

	/**
	 * Resetting pageIndex to 1 makes onStart clear both lists before applying the response instead
	 * of appending.
	 */
	private void loadFirstPage() {
		showLoading();
		pageIndex = 1;
		presenter.loadBookList(2, pageIndex, PAGE_SIZE);
	}

	private void setupListView() {
		// The adapter is given displayList itself, so every change to that list must be followed
		// by notifyDataSetChanged.
		adapter = new ChangDuAdapter(context, displayList, type);
		listView.setAdapter(adapter);
		// Positions include header views, so the header count is subtracted and out-of-range taps
		// are ignored. Add-book mode opens the book detail, the other mode opens the chat page for
		// the book, or the login screen when logged out.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (listView != null && clickChecker3.checkPassedClickInterval()) {
					final int offset = listView.getHeaderViewsCount();
					int index = position - offset;
					if (index >= 0 && index < displayList.size()) {
						ChangDuEntity item = displayList.get(index);
						if(type.equals(ADD_BOOK_TYPE)){
							Intent intent = new Intent(context,BookDetailActivity.class);
							intent.putExtra("bookId",item.getEbookId());
							context.startActivity(intent);
							if (context instanceof Activity){
								((Activity)context).overridePendingTransition(R.anim.bottom_in, 0);
							}
						}else{
							if (JDReadApplicationLike.getInstance().isLogin()){
								Intent intent = new Intent(getActivity(), DDWebViewActivity.class);  //咚咚客服
								intent.putExtra("TitleKey", "示例电子书客服");//咚咚
								intent.putExtra("UrlKey", URLText.url("http://chat.example/chat/index.action?venderId=1&entry=reader_app&pid=") + item.getEbookId());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getActivity().startActivity(intent);
							}else{
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								getActivity().startActivity(intent);
							}
						}
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Asks for confirmation, and only the button reported as 1 sends the delete
				// request. onProgress removes the row if the response code is 0.
				final ChangDuEntity entity = displayList.get(position - listView.getHeaderViewsCount());
				new AlertDialogBottom(context, AlertDialogBottom.DELET_INFO,
						context.getString(R.string.is_delete_this_book),
						context.getString(R.string.delete_book_alert), context.getString(R.string.cancel),
						context.getString(R.string.delete), new DialogClickListener() {

							@Override
							public void onClick(AlertDialogBase alertDialogBase, int which) {
								if (which == 1) {
									presenter.deleteOrRecoveryBook("deleteOrRecoveryReadBook", entity.getEbookId(), 0l);
								}
								alertDialogBase.dismiss();
							}
						}).show();
				return true;
			}
		});

		// Scrolling back (backward true) asks for the menu to slide in and forward asks for it to
		// slide out. The toggle is debounced to the last direction within 100 ms and ignored while
		// an animation runs.
		listView.setOnDirectionListener(new CustomListViewForScrollListen.OnDirectionListener() {
			@Override
			public void onDirection(boolean backward) {
				MZLog.eOutConsole(ChangDuBookFragment.class.getSimpleName(), "onDirection:" + backward);
				if (bottomMenu.getAnimation() != null) {
					return;
				}
				hideMenu = backward;
				listView.removeCallbacks(toggleMenuRunnable);
				listView.postDelayed(toggleMenuRunnable, 100);
			}
		});

		// Opens the deleted-books list with request code 1. onActivityResult refreshes when it
		// returns RESULT_OK.
		deleteListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickChecker3.checkPassedClickInterval()) {
					Intent intent = new Intent(context, DeletedBookListActivity.class);
					intent.putExtra("deleteListType", "deletedReadBookList");
					startActivityForResult(intent,1);
				}
			}
		});
	}

	/**
	 * Requested menu state: true slides the menu into view, false slides it out. menuShown records
	 * the state reached after the last completed animation.
	 */
	boolean hideMenu = false;
	boolean menuShown = false;

	/**
	 * Animates only when the request differs from the current state. hideMenu true with menuShown
	 * false slides the menu up from its full height to 0 over 300 ms while growing the list's
	 * bottom padding. hideMenu false with menuShown true slides it back down and drops the padding
	 * at once.
	 */
	Runnable toggleMenuRunnable = new Runnable() {

		@Override
		public void run() {
			if (bottomMenu.getAnimation() != null) {
				return;
			}
			if (hideMenu || menuShown) {
				if (hideMenu && menuShown)
					return;
				Animation anim = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						if (!hideMenu)
							bottomMenu.setTranslationY(bottomMenuHeight  * (interpolatedTime));
						else {
							// Example: with a 132 px menu at halfway (t = 0.5), y = 66, so the
							// menu is half in view and the padding is 66 px.
							int y = (int) (bottomMenuHeight * (1f - interpolatedTime));
							bottomMenu.setTranslationY(y);
							swipeLayout.setPadding(0, 0, 0, bottomMenuHeight - y);
						}
					}

					@Override
					public boolean willChangeBounds() {
						return true;
					}
				};
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					// Fixes the final translation and records menuShown, so the next toggle
					// compares against the state actually reached.
					@Override
					public void onAnimationEnd(Animation animation) {
						bottomMenu.setAnimation(null);
						if (!hideMenu) {
							bottomMenu.setTranslationY(bottomMenuHeight);
							menuShown = false;
						} else {
							bottomMenu.setTranslationY(0);
							menuShown = true;
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				anim.setDuration(300);
				bottomMenu.setAnimation(anim);
				bottomMenu.startAnimation(anim);
				if (!hideMenu)
					swipeLayout.setPadding(0, 0, 0, 0);
			}
		}
	};

	protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			loadMoreBooks();
		}
	};

	protected OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			refreshBooks();
		}
	};

	/**
	 * Restarts from page 1 of whichever list is active. Search refresh uses load mode 1 and does
	 * not change isRefreshing.
	 */
	public void refreshBooks() {
		if (isSearchMode) {
			pageCount = 1;
			presenter.searchBookList(2, 1, keyword, pageCount, PAGE_SIZE);
		} else {
			pageIndex = 1;
			presenter.loadBookList(2, pageIndex, PAGE_SIZE);
		}
	}

	/**
	 * Requests the next page using the counters already advanced by the last applied page. When
	 * the active list has no more pages, only the spinner is stopped. The && terms bind before ||.
	 */
	public void loadMoreBooks() {
		if (!isSearchMode && hasMore || isSearchMode && searchHasMore) {
			if (isSearchMode) {
				presenter.searchBookList(2, 1, keyword, pageCount, PAGE_SIZE);
			} else {
				presenter.loadBookList(2, pageIndex, PAGE_SIZE);
			}
		} else {
			hideLoadingState();
		}
	}

	/**
	 * Starts a search from page 1, replacing the shown list. pageLoadMode 0 marks it as a refresh,
	 * which lets onError update the activity's bubble counts. A call made while a search is in
	 * flight is dropped.
	 */
	public void searchBooks(String keyword, int pageLoadMode) {
		if (rootView != null) {
			if (!isEmpty) {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = pageLoadMode;
				msg.obj = keyword;
				handler.sendMessageDelayed(msg, 500);
			} else {
				if (!requesting) {
					showLoading();
					isSearchMode = true;
					requesting = true;
					this.keyword = keyword;
					pageCount = 1;
					isRefreshing = pageLoadMode == 0;
					presenter.searchBookList(2, pageLoadMode, keyword, pageCount, PAGE_SIZE);
				}
			}
		}
	}

	/**
	 * Leaves search mode by restoring the normal list from memory. It reloads from the server only
	 * if that list is empty and restores the load-more state from hasMore.
	 */
	public void exitSearchMode() {
		if (isSearchMode && context != null) {
			if (!isEmpty) {
				handler.sendEmptyMessageDelayed(1, 500);
			} else {
				isSearchMode = false;
				requesting = false;
				hideLoadingState();
				pageCount = 1;
				searchBookList.clear();
				displayList.clear();
				displayList.addAll(normalBookList);
				if (emptyLayout.getVisibility() == View.VISIBLE) {
					emptyLayout.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				if (displayList.size() == 0) {
					loadFirstPage();
				}
				if (hasMore) {
					enableLoadMore(true);
				} else {
					enableLoadMore(false);
				}
			}
		}
	}

	/**
	 * Shows the loading block inside the empty layout and starts its GIF. hideLoadingState
	 * recycles the image afterwards.
	 */
	public void showLoading() {
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadFailLayout.setVisibility(View.GONE);
			ImageLoader.loadGifResId(loadingImageView, R.drawable.loading_gif, CommonImageConfig.getGifDefaultDisplayOptions(), null);
		}
	}

	/**
	 * Handles normal-list responses and ignores them in search mode. Code 0 applies the page, and
	 * anything else, including JSON that does not parse, goes to onComplete's error handling.
	 */
	@Override
	public void onStart(String json) {
		hideLoadingState();
		if (context != null && !isSearchMode) {
			if (emptyLayout.getVisibility() == View.VISIBLE) {
				emptyLayout.setVisibility(View.GONE);
			}
			ChangduEbook changduEbook = GsonUtils.fromJson(json, ChangduEbook.class);
			if (changduEbook != null && changduEbook.code == 0) {
				// A first-page response replaces everything loaded so far, which is how a refresh
				// drops stale rows.
				if (pageIndex == 1) {
					displayList.clear();
					normalBookList.clear();
					emptyLayout.setVisibility(View.GONE);
				}
				applyListPage(changduEbook);
			} else {
				onComplete();
			}
		}
	}

	/**
	 * Appends one page to the normal list and advances pageIndex. Example: with totalPage 3,
	 * applying page 3 moves pageIndex to 4, which is greater than 3, so hasMore becomes false and
	 * load-more is disabled.
	 */
	private void applyListPage(ChangduEbook changduEbook) {
		List<ChangDuEntity> resultList = (changduEbook.resultList);
		if (1 == pageIndex) {
			// A short first page (under 10 rows) reveals the bottom menu, since the list may be
			// too short to scroll and trigger it.
			if (resultList.size() < 10) {
				hideMenu = true;
				listView.removeCallbacks(toggleMenuRunnable);
				listView.postDelayed(toggleMenuRunnable, 100);
			}
		}
		// Only an empty first page shows the empty state. An empty later page still advances
		// pageIndex.
		if (resultList.size() == 0 && pageIndex == 1) {
			showEmptyState();
		} else {
			pageIndex += 1;
			if (pageIndex > changduEbook.totalPage) {
				this.hasMore = false;
				enableLoadMore(false);
			} else {
				this.hasMore = true;
				enableLoadMore(true);
			}
			if (resultList.size() > 0) {
				normalBookList.addAll(fillDownloadStatus(resultList));
				displayList.clear();
				displayList.addAll(normalBookList);
				// Load-more is disabled once the shown rows reach the server's total amount, even
				// if totalPage suggested more.
				if (displayList.size() >= changduEbook.amount) {
					enableLoadMore(false);
				} else {
					enableLoadMore(true);
				}
				adapter.notifyDataSetChanged();
				// After returning from the deleted-books list, isLoading makes the refreshed first
				// page scroll back to the top. pageIndex is 2 right after page 1 is applied.
				if (pageIndex == 2 && isLoading) {
					isLoading = false;
					listView.smoothScrollToPosition(0);
				}
			}
		}
	}

	/**
	 * Copies download state, progress, URL and cid from the local database into each server
	 * entity, defaulting missing values to 0 or an empty string. It changes the given list in
	 * place and returns the same list.
	 */
	private List<ChangDuEntity> fillDownloadStatus(List<ChangDuEntity> ebooks) {
		for (int i = 0; i < ebooks.size(); i++) {
			ChangDuEntity e = ebooks.get(i);
			Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(e.getEbookId(), JDReadApplicationLike.getInstance().getLoginUserPin());
			if (ebook != null) {
				if (ebook.getBookState() != null) {
					ebooks.get(i).setDownloadState(ebook.getBookState());
				} else {
					ebooks.get(i).setDownloadState(0);
				}
				if (ebook.getProgress() != null) {
					ebooks.get(i).setDownloadProgress(ebook.getProgress());
				} else {
					ebooks.get(i).setDownloadProgress(0);
				}
				if (ebook.getUrl() != null) {
					ebooks.get(i).setDownloadUrl(ebook.getUrl());
				} else {
					ebooks.get(i).setDownloadUrl("");
				}
				ebooks.get(i).setCid(ebook.getCid());
			}
		}
		return ebooks;
	}

	/**
	 * Handles search responses and ignores them outside search mode. Code 0 applies the page, and
	 * anything else goes to onComplete.
	 */
	@Override
	public void onError(String json) {
		hideLoadingState();
		if (isSearchMode) {
			if (emptyLayout.getVisibility() == View.VISIBLE) {
				emptyLayout.setVisibility(View.GONE);
			}
			ChangduEbook changduEbook = GsonUtils.fromJson(json, ChangduEbook.class);
			if (changduEbook != null && changduEbook.code == 0) {
				if (pageCount == 1) {
					// Bubble counts are passed to the hosting activity only for refresh-style
					// searches (load mode 0). The host is cast to AddBookActivity.
					if (isRefreshing && changduEbook.bubbleCount != null)
						((AddBookActivity) getActivity()).updateBubbles(changduEbook.bubbleCount);
					displayList.clear();
					searchBookList.clear();
					adapter.notifyDataSetChanged();
					emptyLayout.setVisibility(View.GONE);
				}
				applySearchPage(changduEbook);
			} else {
				onComplete();
			}
		}
	}

	/**
	 * Same paging rules as applyListPage, but on pageCount, searchHasMore and searchBookList. An
	 * empty first page disables load-more and shows the empty state.
	 */
	private void applySearchPage(ChangduEbook changduEbook) {
		if (context != null) {
			List<ChangDuEntity> resultList = changduEbook.resultList;
			if (resultList.size() == 0 && pageCount == 1) {
				enableLoadMore(false);
				showEmptyState();
			} else {
				pageCount += 1;
				if (pageCount > changduEbook.totalPage) {
					this.searchHasMore = false;
					enableLoadMore(false);
				} else {
					enableLoadMore(true);
					this.searchHasMore = true;
				}
				if (resultList != null && resultList.size() > 0) {
					searchBookList.addAll(fillDownloadStatus(resultList));
					displayList.clear();
					displayList.addAll(searchBookList);
					if (displayList.size() >= changduEbook.amount) {
						enableLoadMore(false);
					} else {
						enableLoadMore(true);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Handles the delete response. Code 0 removes the book from the active list and from
	 * displayList at the same index, which stays valid because displayList is a copy of that list.
	 * It also posts DeleteBookShelfBookEvent with -1 so the stored book is updated.
	 */
	@Override
	public void onProgress(String response, long ebookId, long shelfId) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int code = jsonObject.getInt("code");
				if (code == 0) {
					if (isSearchMode) {
						// In search mode the book is also dropped from the normal list, so it does
						// not reappear after exitSearchMode.
						for (int j = 0; j < normalBookList.size(); j++) {
							if (normalBookList.get(j).getEbookId() == ebookId) {
								normalBookList.remove(j);
								break;
							}
						}
						for (int i = 0; i < searchBookList.size(); i++) {
							if (searchBookList.get(i).getEbookId() == ebookId) {
								searchBookList.remove(i);
								displayList.remove(i);
								adapter.notifyDataSetChanged();
								//推送一条删除书籍的商去修改数据库中的书籍
								EventBus.getDefault().post(new DeleteBookShelfBookEvent(ebookId, -1));
								break;
							}
						}
					} else {
						for (int i = 0; i < normalBookList.size(); i++) {
							if (normalBookList.get(i).getEbookId() == ebookId) {
								normalBookList.remove(i);
								displayList.remove(i);
								adapter.notifyDataSetChanged();
								//推送一条删除书籍的商去修改数据库中的书籍
								EventBus.getDefault().post(new DeleteBookShelfBookEvent(ebookId, -1));
								break;
							}
						}
					}
					// If the last shown row was deleted and more pages exist, page 1 of the active
					// list is fetched again. Otherwise the empty state is shown.
					if (displayList.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
						if (!isSearchMode && hasMore || isSearchMode && searchHasMore) {
							if (isSearchMode) {
								pageCount = 1;
								presenter.searchBookList(2, 1, keyword, pageCount, PAGE_SIZE);
							} else {
								pageIndex = 1;
								presenter.loadBookList(2, pageIndex, PAGE_SIZE);
							}
						} else {
							showEmptyState();
						}
					}
					ToastUtil.showToast(context, getString(R.string.delete_book_success));
				} else {
					ToastUtil.showToast(context, getString(R.string.delete_book_fail));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, getString(R.string.book_load_error));
			}
		} else {
			ToastUtil.showToast(context, getString(R.string.book_load_error));
		}
	}

	/**
	 * A failure on the first page replaces the list with the retry view. A failure on a later page
	 * keeps the loaded rows and only shows a toast.
	 */
	@Override
	public void onComplete() {
		hideLoadingState();
		if ((!isSearchMode && pageIndex == 1) || (isSearchMode && pageCount == 1)) {
			showErrorState(false);
		} else {
			ToastUtil.showToast(context, context.getString(R.string.server_busy));
		}
	}

	/**
	 * Shows the error view. notLogin selects the text and what a tap on the image does: open
	 * login, or retry. A normal-list retry restarts at page 1, and a search retry repeats the
	 * current pageCount with the load mode of the original search.
	 */
	private void showErrorState(final boolean notLogin) {
		emptyLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.VISIBLE);
		emptyImageView.setImageResource(R.mipmap.pic_internet_error);
		if (notLogin) {
			alertTextView.setText(context.getString(R.string.no_login_alert));
		} else {
			alertTextView.setText(context.getString(R.string.load_fail_alert));
		}
		emptyButton.setVisibility(View.GONE);
		emptyImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickChecker3.checkPassedClickInterval()) {
					if (notLogin) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					} else {
						if (!isSearchMode) {
							loadFirstPage();
						} else {
							showLoading();
							requesting = true;
							presenter.searchBookList(2, isRefreshing ? 0 : 1, keyword, pageCount, AddBookFragment.PAGE_SIZE);
						}
					}
				}
			}
		});
	}

	/**
	 * Shows the no-books view for the current mode and slides the bottom menu in, so the
	 * deleted-list button stays reachable. The click handlers are attached again on each call.
	 */
	private void showEmptyState() {
		hideMenu = true;
		listView.removeCallbacks(toggleMenuRunnable);
		listView.postDelayed(toggleMenuRunnable, 100);

		//根据版本设置按钮文字
		if (isSearchMode) {
			// In search mode both versions show the same label.
			if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
				emptyButton.setText(getString(R.string.to_bookstore_search));
			} else {
				emptyButton.setText(getString(R.string.to_bookstore_search));
			}
		} else {
			if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
				emptyButton.setText(getString(R.string.to_bookstore));
			} else {
				emptyButton.setText(getString(R.string.to_readingroom));
			}
		}
		if (type.equals(ADD_BOOK_TYPE)) {
			emptyLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			loadFailLayout.setVisibility(View.VISIBLE);
			emptyImageView.setImageResource(R.mipmap.lackofbooks);
			alertTextView.setText(getResources().getString(R.string.no_books_tryslid));
			emptyButton.setVisibility(View.VISIBLE);
		} else {
			// For the non-add-book type the service layout is shown. A non-empty keyword means a
			// search found nothing and offers a bookstore search for it. Without one it shows a
			// plain message.
			emptyLayout.setVisibility(View.VISIBLE);
			serviceEmptyLayout.setVisibility(View.VISIBLE);
			JDThemeStyleUtils.checkViewBGStyle(contactLayout);
			JDThemeStyleUtils.checkImageViewStyle(contactImageView);
			JDThemeStyleUtils.checkTextViewStyle(contactTextView);
			JDThemeStyleUtils.checkButtonStyle(serviceButton);

			loadingLayout.setVisibility(View.GONE);
			loadFailLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(keyword)) {   //无搜索结果
				serviceTextView.setText(getResources().getString(R.string.no_books_searhc_changdu));
				serviceButton.setVisibility(View.VISIBLE);
			} else {  //没有书
				serviceTextView.setText(getResources().getString(R.string.changdu_message));
				serviceButton.setVisibility(View.GONE);
			}
		}

		// contactLayout and this field refer to the same view. A logged-in user gets the chat page
		// without a book id, and anyone else the login screen.
		serviceContactClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickChecker3.checkPassedClickInterval()) {
					if (JDReadApplicationLike.getInstance().isLogin()){
						Intent intent = new Intent(getActivity(), DDWebViewActivity.class);
						intent.putExtra("TitleKey", "示例电子书客服");
						intent.putExtra("UrlKey", URLText.url("http://chat.example/chat/index.action?venderId=1&entry=reader_app"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		// Logs a statistics event keyed by version, then opens the search screen on tab 1 with the
		// current keyword.
		serviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickChecker3.checkPassedClickInterval()){
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_gotobookstore);
					} else {
						AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_gotobookstore);
					}
					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("tab",1);
					intent.putExtra("result",keyword);
					startActivity(intent);
				}
			}
		});
		emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoBookStore();
			}
		});
	}

	/**
	 * Returning from the deleted-books list (request 1) with RESULT_OK starts a pull-to-refresh.
	 * isLoading makes the new first page scroll to the top.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			isLoading = true;
			showRefreshing(true);
		}
	}

	/**
	 * Ends the loading phase: it allows new searches, stops the swipe indicator and recycles the
	 * loading GIF. It does nothing once the fragment has no context.
	 */
	private void hideLoadingState() {
		if (context != null) {
			requesting = false;
			stopRefreshOrLoadMore();
			ImageLoader.recycle(loadingImageView);
		}
	}

	/**
	 * Stops at most one indicator per call, with load-more checked before refresh.
	 */
	private void stopRefreshOrLoadMore() {
		if (swipeLayout != null && swipeLayout.isLoadingMore()) {
			swipeLayout.setLoadingMore(false);
		} else if (swipeLayout != null && swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}
	}
}
