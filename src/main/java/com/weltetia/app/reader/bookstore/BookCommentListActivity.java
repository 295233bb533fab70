/*
 * Shows a book's comments page by page, taking the book from the serializable "book" extra. For
 * regular books it pages through three sources in turn: quality ebook comments, then ordinary
 * ebook comments, then paper-book comments. The listType field names the source the next load-more
 * fetches. Each source has its own page counter but they share totalPages, which is reset to -1
 * when a source runs out. Books with ebookType 1 use a single paged source through
 * presenter.loadComments. The presenter answers through updateProgress on success and showProgress
 * on failure, and both stop the swipe indicator. An ebook-only book first fetches full book info,
 * then loads comments.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookstore.adapter.BookCommentAdapter;
import com.weltetia.app.reader.bookstore.presenter.CommentPresenter;
import com.weltetia.app.reader.bookstore.presenter.CommentPresenterImpl;
import com.weltetia.app.reader.bookstore.view.ProgressView;
import com.weltetia.app.reader.entity.bookstore.BookComments;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.JDBookComments;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.bookstore.NetTextCommentsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书评论列表 页面
 */
public class BookCommentListActivity extends BaseActivityWithTopBar implements ProgressView{
	private EmptyLayout emptyLayout;
	private TextView scoreView, countView, noCommentsView;
	private LinearLayout writeLayout;
	private ListView listView;
	private BookCommentAdapter adapter;
	private List<JDBookComments> comments;
	/**
	 * Taken from each successful response and handed to the adapter through setLabel; it is still
	 * null when the adapter is created.
	 */
	private String currentTime;
	protected SwipeToLoadLayout swipeLayout;
	private int qualityPage = 1;//网络优质评论页号
	private int ebookPage = 1;//网络普通评论页号
	private int paperPage = 1;//纸质书评论页号
	private int pageSize = 20;//分页单位页大小
	private JDBookInfo.Detail bookDetail;
	private CommentPresenter presenter;
	protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			loadMore();
		}
	};
	private int commentCount = -1;//评论总数
	/**
	 * -1 means the page count of the current source is not known yet and is computed from the next
	 * response.
	 */
	private int totalPages = -1;//评论分页总数
	private boolean specialBook = false;//是否是特殊的书
	private String listType;//评论列表类型(qualityEbook/ebook/paperBook)
	private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_evalute_list);
		presenter = new CommentPresenterImpl(this);
		initViews();

		if(getIntent() != null){
			bookDetail = (JDBookInfo.Detail) getIntent().getSerializableExtra("book");
			if(bookDetail != null && bookDetail.ebookId > 0){
				// These four listed ebook ids mark the book as special: the score view is hidden,
				// the title becomes "评论", and paging stops after ordinary ebook comments.
				if(bookDetail.ebookId == 30120439 || bookDetail.ebookId == 30104685 || bookDetail.ebookId == 30104684 ||bookDetail.ebookId == 30104683){
					specialBook = true;
					findViewById(R.id.evalute_score).setVisibility(View.GONE);
					getTopBarView().setTitle("评论");
				}
				// With both ids known, the score and comments load at once; an ebook-only book
				// fetches its book info first, and that detail replaces bookDetail.
				if(bookDetail.ebookId > 0 && bookDetail.paperBookId > 0){//既是电子书又是纸质书
					// The write button is hidden when the book is not bought and
					// isUserFluentReadAddToCard is set.
					if(!bookDetail.isAlreadyBuy && bookDetail.isUserFluentReadAddToCard){
						getTopBarView().setRightMenuOneVisiable(false, R.mipmap.nav_btn_new, false);
					} else {
						getTopBarView().setRightMenuOneVisiable(true, R.mipmap.nav_btn_new, false);
					}
					// The star value is doubled for display, so a star of 4 shows as "8分".
					scoreView.setText(bookDetail.star * 2+"分");
					loadComments();
				} else{//只是电子书
					loadBookInfo();
				}
			} else {
				// A missing book or a non-positive ebookId closes the page at once.
				finish();
			}
		}else{
			finish();
		}
	}

	private void initViews(){
		scoreView = (TextView)findViewById(R.id.book_score);
		countView = (TextView)findViewById(R.id.evalute_num);
		noCommentsView = (TextView)findViewById(R.id.no_comments);
		writeLayout = (LinearLayout)findViewById(R.id.write_evalute);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		listView = (ListView) findViewById(R.id.swipe_target);
		// Refresh is disabled, so the only swipe gesture is load-more, wired to loadMore through
		// loadMoreListener.
		swipeLayout.setRefreshEnabled(false);
		swipeLayout.setOnLoadMoreListener(loadMoreListener);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once the list cannot scroll further, is idle and its last row is visible,
				// load-more starts, which fires loadMoreListener.
				if(!ViewCompat.canScrollVertically(view, 1)&&(scrollState==SCROLL_STATE_IDLE)&&(view.getLastVisiblePosition()==view.getCount()-1)){
					swipeLayout.setLoadingMore(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		getTopBarView().setTitle(this.getResources().getString(R.string.user_book_comment));
		JDThemeStyleUtils.checkTextViewStyle(scoreView);
		//评论列表信息
		comments = new ArrayList<JDBookComments>();
		adapter = new BookCommentAdapter(this, comments,currentTime);
		listView.setAdapter(adapter);
	}
	
	//获取图书信息
	private void loadBookInfo() {
		WebRequestHelper.post(URLText.JD_BASE_URL,
				RequestParamsPool.getBookInfoParams(bookDetail.ebookId, null, null, null),
				new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				JDBookInfo bookInfo = GsonUtils.fromJson(result, JDBookInfo.class);
				// A response with no detail changes nothing on screen.
				if(bookInfo != null && bookInfo.detail != null){
					bookDetail = bookInfo.detail;
					if(!bookDetail.isAlreadyBuy && bookDetail.isUserFluentReadAddToCard){
						getTopBarView().setRightMenuOneVisiable(false, R.mipmap.nav_btn_new, false);
					} else {
						getTopBarView().setRightMenuOneVisiable(true, R.mipmap.nav_btn_new, false);
					}
					scoreView.setText(bookDetail.star * 2+"分");
					loadComments();
				}
			}

			// Failure and login callbacks show the error layout, whose retry fetches the book info
			// again.
			@Override
			public void onFailed() {
				showBookInfoError();
				
			}

			@Override
			public void onNeedLogin() {
				showBookInfoError();
				
			}
		});
	}

	private void showBookInfoError(){
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickChecker == null || clickChecker.checkPassedClickInterval()) {
					// Retry switches the layout to type 2 before the book info request goes out
					// again.
					emptyLayout.setErrorType(2);
					loadBookInfo();
				}
			}
		});
		emptyLayout.setErrorType(1);
	}

	private void loadComments(){
		// Set before the network check so that a later loadMore or retry starts from quality
		// comments.
		listType = "qualityEbook";
		if(!NetWorkUtils.isNetworkConnected(this)){
			// Without a network the layout shows type 8 and no request is sent.
			emptyLayout.setErrorType(8);
		} else {
			if(bookDetail.ebookType != null && bookDetail.ebookType.intValue() == 1){//新文本书
				presenter.loadComments(bookDetail.ebookId,qualityPage,pageSize);
			}else{
				if(bookDetail.isEBook){//电子书(先优质评论)
					listType = "qualityEbook";
					presenter.postComment(listType, bookDetail.ebookId, qualityPage, pageSize);
				}else if(bookDetail.paperBookId > 0){//只是纸质书
					listType = "paperBook";
					presenter.postComment(listType, bookDetail.paperBookId, qualityPage, pageSize);
				}
			}
		}
	}

	@Override
	public void updateProgress(String listType, long ebookId, String result) {
		// The indicator stops before parsing, whatever the result.
		finishLoading();
		if(bookDetail.ebookType != null && bookDetail.ebookType.intValue() == 1){//新文本书
			parseTextComments(result);
		}else{
			dispatchComments(listType,result);
		}
	}

	private void parseTextComments(String result){
		if(!UiStaticMethod.isNullString(result)){
			NetTextCommentsEntity textCommentsEntity = GsonUtils.fromJson(result,NetTextCommentsEntity.class);
			if(textCommentsEntity != null && textCommentsEntity.getCode() == 0){
				boolean firstPage = qualityPage == 1;
				if(qualityPage == 1) {
					if (textCommentsEntity.getResultList() != null) {
						countView.setText(textCommentsEntity.getResultList().getTotalCount() + "个书评");
						int totalCount = textCommentsEntity.getResultList().getTotalCount();
						// Ceiling division: 45 comments at 20 per page gives 2 + 1 = 3 pages.
						totalPages = totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0);
					}
				}
				// After each good page the counter advances; with 3 pages it reaches 4 after the
				// third load, which disables load-more. With 0 comments, or no result list on the
				// first page, it is disabled after the first load.
				qualityPage++;
				if (qualityPage > totalPages) {
					swipeLayout.setLoadMoreEnabled(false);
					ToastUtil.showToast(this, getString(R.string.comments_all_load_finish));
				} else {
					swipeLayout.setLoadMoreEnabled(true);
				}
				currentTime = textCommentsEntity.getCurrentTime();
				if (textCommentsEntity.getResultList() != null && textCommentsEntity.getResultList().getList() != null && textCommentsEntity.getResultList().getList().size() > 0) {
					comments.addAll(textCommentsEntity.getResultList().getList());
					adapter.setLabel(currentTime);
					adapter.notifyDataSetChanged();
				} else {
					// The no-comments text appears only when the first page is empty.
					if (firstPage) {
						noCommentsView.setVisibility(View.VISIBLE);
					}
				}
				emptyLayout.setErrorType(4);
			}else if (qualityPage == 1) {
				showProgress();
			}
		}else{
			showProgress();
		}
	}

	private void dispatchComments(String listType,String result){
		BookComments bComments = GsonUtils.fromJson(result, BookComments.class);
		// The listType parameter names the source this response came from, while this.listType is
		// the source handleComments has moved on to.
		if(listType  == "qualityEbook") {
			handleComments(listType, bComments);
			adapter.setLabel(currentTime);
			adapter.notifyDataSetChanged();
			//需要加载普通评论
			if (this.listType == "ebook" && comments != null && comments.size() < 10) {
				presenter.postComment("ebook", bookDetail.ebookId, ebookPage, pageSize);
			} else {
				emptyLayout.setErrorType(4);
			}
		}else if(listType == "ebook"){
			handleComments(listType,bComments);
			// comments also holds any quality comments, so it is empty only when no comments were
			// loaded at all; the no-comments text is skipped if paper comments may still follow.
			if(comments.size() == 0) {//没有普通评论(可能有纸质本地评论)
				if(bookDetail.paperBookId <= 0) {
					noCommentsView.setVisibility(View.VISIBLE);
				}
			} else {
				adapter.setLabel(currentTime);
				adapter.notifyDataSetChanged();
			}
			emptyLayout.setErrorType(4);
		}else if(listType == "paperBook"){//只可能是加载下一页 或者没有数据
			handleComments(listType,bComments);
			if(comments.size() == 0) {
				noCommentsView.setVisibility(View.VISIBLE);
			} else {
				adapter.setLabel(currentTime);
				adapter.notifyDataSetChanged();
			}
			emptyLayout.setErrorType(4);
		}
	}

	/**
	 * Parses one page for the given source: it computes totalPages when it is -1, advances that
	 * source's page counter or switches to the next source on the last page, and appends the
	 * reviews. Example: 25 quality comments give 2 pages, so page 1 raises qualityPage to 2 and
	 * page 2 resets totalPages and switches to "ebook". A total of 0 keeps -1, which counts as the
	 * last page.
	 */
	private void handleComments(String listType, BookComments bComments){
		if(bComments != null && "0".equals(bComments.code)){
			if(totalPages == -1) {
				int totalCount = bComments.reviews.totalCount;
				totalPages = totalCount > 0 ? (totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0)) : -1;
			}
			if(listType == "qualityEbook"){//加载优质评论
				// Score and count texts are set only from quality responses.
				scoreView.setText(bComments.star * 2+"分");
				commentCount = bComments.commentCount;
				StringBuilder commentCountStr = new StringBuilder();
				commentCountStr.append(String.format(getString(R.string.book_comments_list_ebook_comment_number_format_str), commentCount));
				if(bComments.defaultGoodCount>0) {
					commentCountStr.append("，其中" + String.format(getString(R.string.book_comments_default_count), bComments.defaultGoodCount));
				}
				countView.setText(commentCountStr.toString());
				if(qualityPage < totalPages ){
					qualityPage ++;
				} else {
					totalPages = -1;
					this.listType = "ebook";
				}
			} else if(listType == "ebook"){//普通评论
				if(ebookPage < totalPages){//不是最后一页
					ebookPage++;
				}else{
					totalPages = -1;
					// Special books stop after ordinary comments and disable load-more.
					if(specialBook){
						ToastUtil.showToast(BookCommentListActivity.this, getString(R.string.comments_load_finish));
						swipeLayout.setLoadMoreEnabled(false);
					}else{
						// With a paper book, paging moves on to paper comments and load-more stays
						// enabled.
						if(bookDetail.paperBookId > 0){
							ToastUtil.showToast(BookCommentListActivity.this, getString(R.string.comments_ebook_load_finish));
							this.listType = "paperBook";
						} else {
							swipeLayout.setLoadMoreEnabled(false);
							ToastUtil.showToast(BookCommentListActivity.this, getString(R.string.comments_all_load_finish));
						}
					}
				}
			}else if(listType == "paperBook") {
				if(paperPage < totalPages){//不是最后一页
					paperPage ++;
				}else{
					ToastUtil.showToast(BookCommentListActivity.this, getString(R.string.comments_all_load_finish));
					swipeLayout.setLoadMoreEnabled(false);
				}
			}
			currentTime = bComments.currentTime;
			if(listType == "qualityEbook" && commentCount == -1){

			}
			// Only non-empty review lists are appended.
			if(bComments.reviews.list != null && bComments.reviews.list.size() > 0) {
				comments.addAll(bComments.reviews.list);
			}
		}else{
			// A response that is not code "0" or cannot be parsed is handled as a failure.
			showProgress();
		}
	}

	@Override
	public void onRightMenuOneClick() {
		// Request code 101 is matched in onActivityResult when the write screen returns.
		if(clickChecker == null || clickChecker.checkPassedClickInterval()) {
			Intent intent = new Intent(BookCommentListActivity.this, WriteBookCommentsActivity.class);
			intent.putExtra("book", bookDetail);
			startActivityForResult(intent, 101);
		}
	}

	@Override
	public void showProgress() {
		finishLoading();
		// The retry layout replaces the list only while no comments are loaded. Later failures show
		// a toast and keep the comments already loaded.
		if(comments.isEmpty()){
			emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickChecker == null || clickChecker.checkPassedClickInterval()) {
						emptyLayout.setErrorType(2);
						// Retry resets the page counters and the list, then restarts from quality
						// comments.
						reload();
					}
				}
			});
			emptyLayout.setErrorType(1);
		}else{
			ToastUtil.showToast(this, getResources().getString(R.string.loadFailedPleaseRetry));
		}
	}

	private void finishLoading() {
		stopRefreshOrLoad();
	}

	/**
	 * listType is not reset here because loadComments sets it again to "qualityEbook".
	 */
	public void reload() {
		totalPages = -1;
		qualityPage = 1;
		ebookPage = 1;
		paperPage = 1;
		comments.clear();
		loadComments();
	}

	public void loadMore() {
		// Text books always page with qualityPage; other books use the counter of the current
		// source.
		if(bookDetail.ebookType != null && bookDetail.ebookType.intValue() == 1){//新文本书
			presenter.loadComments(bookDetail.ebookId,qualityPage,pageSize);
		}else if(listType == "qualityEbook") {
			presenter.postComment(listType, bookDetail.ebookId, qualityPage, pageSize);
		}else if(listType == "ebook"){
			presenter.postComment(listType, bookDetail.ebookId,ebookPage,pageSize);
		}else if(listType == "paperBook") {//纸质书
			// A paper source without a paper id stops the indicator, disables load-more and shows
			// the no-more-data toast.
			if(bookDetail.paperBookId == 0) {
				finishLoading();
				swipeLayout.setLoadMoreEnabled(false);
				ToastUtil.showToastInThread(getString(R.string.no_more_data), 0);
			} else {
				presenter.postComment(listType, bookDetail.paperBookId, paperPage, pageSize);
			}
		}
	}

	private void stopRefreshOrLoad() {
		// The load-more state is checked before refreshing, and only the active indicator is
		// stopped.
		if (swipeLayout!=null&&swipeLayout.isLoadingMore()){
			swipeLayout.setLoadingMore(false);
		}else if (swipeLayout!=null&&swipeLayout.isRefreshing()){
			swipeLayout.setRefreshing(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101 && resultCode == RESULT_OK){
			// A successful write result opens the share dialog with the rating, text, name and id
			// from the returned intent; missing rating and id default to -1.
			BookShareUtils.showCommentDialog(BookCommentListActivity.this, data.getFloatExtra("ratingNum", -1f), data.getStringExtra("commentStr"), data.getStringExtra("bookName"), data.getLongExtra("bookid", -1));
		}
	}
}
