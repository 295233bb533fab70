/*
 * Renders bookshelf search results in two row layouts. Entries with a negative id become a
 * lack-book registration row whose image opens LackBookSignActivity. Every other entry becomes a
 * book row with cover, source badge, name, author and size. When searchType is 1, the book row
 * also shows note count, last-read time, reading progress and download state through
 * DownLoadingView. Recycling depends on getViewTypeCount and getItemViewType agreeing, so each
 * convertView carries the holder type its branch casts to.
 */
package com.weltetia.app.reader.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.LackBookSignActivity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.personcenter.old.MZLog;
import com.weltetia.app.reader.personcenter.oldchangdu.LocalBook;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoadConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.MathUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;

import java.io.File;
import java.util.List;

/**
 * 书架搜索回来的图书
 *
 */
public class SearchBookShelfAdapter extends BaseAdapter {

	public static final String TAG = SearchBookShelfAdapter.class.getSimpleName();

	private int screenWidth, screenHeight;
	private List<BookShelfBookEntity> bookList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Only the value 1 turns on the reading and download details in book rows; -1 and any other
	 * value hide them.
	 */
	private int searchType = -1;

	public SearchBookShelfAdapter(Context context, List<BookShelfBookEntity> list, int searchType) {
		this.context = context;
		this.bookList = list;
		this.searchType = searchType;
		screenWidth = ScreenUtils.getListImageWidth(context);
		screenHeight = ScreenUtils.getListImageHeight(context);
		inflater = LayoutInflater.from(context);
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getItemViewType and getView are never reached with it.
		return bookList == null ? 0 : bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0 and 1); otherwise a recycled view
		// could carry the other holder type and the cast in getView would fail.
		return 2;
	}

	/**
	 * 负数 id 的条目显示缺书登记项
	 */
	@Override
	public int getItemViewType(int position) {
		// An id of exactly 0 still counts as a book row.
		return bookList.get(position).getId() < 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only types 0 and 1 are handled; the branch chosen decides which holder class
		// convertView's tag must hold.
		final int type = getItemViewType(position);
		if (type == 0) {
			BookViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_search_bookshelf, null);
				holder = new BookViewHolder();
				holder.mBookCoverIv = (ImageView) convertView.findViewById(R.id.book_cover);
				holder.mBookTypeTv = (TextView) convertView.findViewById(R.id.book_type);
				holder.mBookNameTv = (TextView) convertView.findViewById(R.id.book_name);
				holder.mBookAuthorTv = (TextView) convertView.findViewById(R.id.book_author);
				holder.mBookSizeTv = (TextView) convertView.findViewById(R.id.book_size);
				holder.mBookSignTv = (TextView) convertView.findViewById(R.id.book_sign);
				holder.mBookReadTimeTv = (TextView) convertView.findViewById(R.id.book_read_time);
				// mNoDownTv and mBookStatus are looked up from the same id, so both fields point
				// at one TextView.
				holder.mNoDownTv = (TextView) convertView.findViewById(R.id.book_status);
				holder.mProgressRl = (RelativeLayout) convertView.findViewById(R.id.progress_rl);
				holder.mBookProgressTv = (TextView) convertView.findViewById(R.id.mReadProgressText);
				holder.mDownPregress = (ProgressBar) convertView.findViewById(R.id.mReadProgressBar);
				holder.mPageSignIv = (ImageView) convertView.findViewById(R.id.page_sign);
				holder.mBookStatus = (TextView) convertView.findViewById(R.id.book_status);
				holder.mRelativeLayoutMain = (RelativeLayout) convertView.findViewById(R.id.main_layout);
				holder.mEbookUpdateLayout = (RelativeLayout) convertView.findViewById(R.id.mEbookUpdateLayout);
				holder.mDownLoadingView = (DownLoadingView) convertView.findViewById(R.id.mDownLoadingView);
				convertView.setTag(holder);
			} else {
				holder = (BookViewHolder) convertView.getTag();
			}
			// Reset first because a recycled row may have shown the update area; the searchType 1
			// branch turns it back on where needed.
			holder.mEbookUpdateLayout.setVisibility(View.GONE);

			BookShelfBookEntity book = bookList.get(position);
			// The main layout is tagged with the ebook id when it is positive, otherwise with the
			// document id.
			holder.mRelativeLayoutMain.setTag(book.getEbookId() > 0 ? book.getEbookId() : book.getDocumentId());
			// An empty cover path shows the loading placeholder without calling the image loader.
			if (!TextUtils.isEmpty(book.getEbookCover())) {
				loadImage(holder.mBookCoverIv, book.getEbookCover());
			} else {
				holder.mBookCoverIv.setImageResource(R.mipmap.bookcover_loading_icon);
			}
			final String tempSource;
			// Encrypted download types are decoded with the ebook id and the login pin, or an
			// empty pin when nobody is logged in, before being compared below.
			if (LocalBook.alreadyEncrypt(book.getEbookDownloadType())) {

				tempSource = EbookDaoManager
						.desBookSource(book.getEbookDownloadType(), book.getEbookId(), TextUtils.isEmpty(JDReadApplicationLike.getInstance().getLoginUserPin()) ? "" : JDReadApplicationLike.getInstance().getLoginUserPin());
			} else {
				tempSource = book.getEbookDownloadType();
			}

			MZLog.eOutConsole(TAG, "position:[" + position + "] name:[" + book.getEbookName() + "] type:[" + tempSource + "] oldSource:[" + book.getEbookDownloadType() + "]");

			// An empty source or the literal text "null" in any letter case hides the badge.
			if (TextUtils.isEmpty(tempSource) || "null".equals(tempSource.toLowerCase())) {
				holder.mPageSignIv.setVisibility(View.GONE);
			} else {
				// Online books get a badge that depends on the app edition; borrowed and trial
				// books get fixed badges, and any other source hides it.
				if (tempSource.equals("online_book")) {
					checkTobOrTocStyle(holder.mPageSignIv);
					holder.mPageSignIv.setVisibility(View.VISIBLE);
				} else if (tempSource.equals("borrowed_book") || tempSource.equals("user_borrowed_book")) {// 借阅书籍角标
					holder.mPageSignIv.setImageResource(R.mipmap.badge_coverlabel_borrow);
					holder.mPageSignIv.setVisibility(View.VISIBLE);
				} else if (tempSource.equals("tryread_book")) {// 试阅图书
					holder.mPageSignIv.setImageResource(R.mipmap.badge_coverlabel_trial);
					holder.mPageSignIv.setVisibility(View.VISIBLE);
				} else {
					holder.mPageSignIv.setVisibility(View.GONE);
				}
			}

			if (!TextUtils.isEmpty(book.getEbookName())) {
				holder.mBookNameTv.setText(book.getEbookName());
			}
			// An author stored as the literal "null" is shown as unknown, like an empty one.
			if (!TextUtils.isEmpty(book.getEbookAuthor()) && !"null".equals(book.getEbookAuthor())) {
				holder.mBookAuthorTv.setText(book.getEbookAuthor());
			} else {
				holder.mBookAuthorTv.setText(context.getString(R.string.author_unknown));
			}
			if ("nettext".equals(book.getEbookType())) {
				holder.mBookSizeTv.setText(MathUtils.initWordCountShow(book.getEbookSize()));
			} else {
				// Sizes above 1000 go through convertBookSize, and smaller values are printed
				// unchanged; either way "M" is appended. For example, 1234567 becomes "1.18M" and
				// 800 becomes "800M".
				holder.mBookSizeTv.setText((book.getEbookSize() > 1000 ? convertBookSize(book.getEbookSize()) : book.getEbookSize()) + "M");
			}
			// In any other search type the else branch hides note count, read time, progress and
			// status.
			if(searchType == 1){
				if ("nettext".equals(book.getEbookType())) {
					holder.mBookSignTv.setVisibility(View.GONE);
					holder.mBookReadTimeTv.setVisibility(View.GONE);
				} else {
					// A note count of 0 still shows "0条笔记"; only negative counts hide the label.
					if (book.getNoteNum() > -1) {
						holder.mBookSignTv.setVisibility(View.VISIBLE);
						holder.mBookSignTv.setText(book.getNoteNum() + "条笔记");
					} else {
						holder.mBookSignTv.setVisibility(View.GONE);
					}
					// The last-read time is shown only when a change time exists and progress is
					// not negative.
					if (book.getChangeTime() > 0 && book.getReadProgressPercentage() >= 0) {
						String result = TimeFormat.formatTimeByMiliSecond(context.getResources(), book.getChangeTime());
						holder.mBookReadTimeTv.setText(result + "读过");
						holder.mBookReadTimeTv.setVisibility(View.VISIBLE);
					} else {
						holder.mBookReadTimeTv.setVisibility(View.GONE);
					}
				}

				// Hidden by default and shown again only in state 5 with non-negative progress.
				holder.mProgressRl.setVisibility(View.GONE);
				if (5 == book.getDownloadState()) {
					/* 有更新 */
					if (2 == book.getFileState()) {
						holder.mEbookUpdateLayout.setVisibility(View.VISIBLE);
						holder.mDownLoadingView.setDownloadStatus(DownLoadingView.Status.update, 0);
					}
					if (1 == book.getFileState()) {

						holder.mEbookUpdateLayout.setVisibility(View.VISIBLE);
						holder.mDownLoadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);

					}
					// The cast truncates, so 42.7 becomes 42. A negative value shows the not-read
					// status instead of the progress bar.
					int progress = (int) book.getReadProgressPercentage();
					if (progress < 0) {
						holder.mProgressRl.setVisibility(View.GONE);
						holder.mBookStatus.setVisibility(View.VISIBLE);
						holder.mBookStatus.setText(context.getResources().getString(R.string.status_noread));
					} else {
						holder.mBookStatus.setVisibility(View.GONE);
						holder.mProgressRl.setVisibility(View.VISIBLE);
						holder.mBookProgressTv.setText(Math.round(progress) + "%");
						holder.mDownPregress.setProgress((int) book.getReadProgressPercentage());
					}
				} else if (4 == book.getDownloadState()) {
					holder.mBookStatus.setVisibility(View.VISIBLE);
					holder.mBookStatus.setText(context.getResources().getString(R.string.status_downloading));
					holder.mEbookUpdateLayout.setVisibility(View.VISIBLE);
					// Computed in long arithmetic, so progress times 100 does not overflow int.
					// The size guard avoids division by zero. For example, 512 of 2048 gives 25.
					int downloadPercent = book.getEbookSize() > 0 ? (int) ((book.getDownloadProgress() * 100L / book.getEbookSize()) * 1.0) : 0;
					holder.mDownLoadingView.setDownloadStatus(DownLoadingView.Status.downloading, downloadPercent);
				} else if (6 == book.getDownloadState()) {
					holder.mBookStatus.setVisibility(View.VISIBLE);
					holder.mBookStatus.setText(context.getResources().getString(R.string.status_paused));
					holder.mEbookUpdateLayout.setVisibility(View.VISIBLE);
					int downloadPercent = book.getEbookSize() > 0 ? (int) ((book.getDownloadProgress() * 100L / book.getEbookSize()) * 1.0) : 0;
					holder.mDownLoadingView.setDownloadStatus(DownLoadingView.Status.pause, downloadPercent);
				} else {
					holder.mBookStatus.setVisibility(View.GONE);
					holder.mEbookUpdateLayout.setVisibility(View.VISIBLE);
					holder.mDownLoadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
				}
			}else{
				holder.mBookSignTv.setVisibility(View.GONE);
				holder.mBookReadTimeTv.setVisibility(View.GONE);
				holder.mProgressRl.setVisibility(View.GONE);
				// Hides the same view as mBookStatus, because both fields were bound to one id.
				holder.mNoDownTv.setVisibility(View.GONE);
			}

		} else if (type == 1) {
			LackViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bottom_to_lack_book, null);
				holder = new LackViewHolder();
				holder.mLackIv = (ImageView) convertView.findViewById(R.id.tolack);
				convertView.setTag(holder);
				// The holder is already the tag, so filling these fields after setTag still
				// reaches the recycled lookup.
				holder.noBookToCheckInImg = (ImageView) convertView.findViewById(R.id.no_book_to_check_in_icon_image);
				holder.noBookToCheckInTxt = (TextView) convertView.findViewById(R.id.no_book_to_check_in_textview);

			} else {
				holder = (LackViewHolder) convertView.getTag();
			}

			// Theme styling is reapplied on every bind, because a recycled row may have been
			// styled earlier.
			JDThemeStyleUtils.checkImageViewStyle(holder.mLackIv);
			checkTobOrTocStyleForCryIcon(holder.noBookToCheckInImg);
			JDThemeStyleUtils.checkTextViewStyle(holder.noBookToCheckInTxt);

			// A new listener is set on each bind, replacing the earlier one; it starts the
			// lack-book activity from the adapter's context.
			holder.mLackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SearchBookShelfAdapter.this.context, LackBookSignActivity.class);
					SearchBookShelfAdapter.this.context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Paths starting with "http" (including https) load remotely, other paths load as local files,
	 * and a missing file or empty path shows the placeholder.
	 */
	private void loadImage(ImageView imageView, String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			imageView.setImageResource(R.mipmap.bookcover_loading_icon);
		} else {
			ImageLoadConfig options = CommonImageConfig.getDefaultBookDisplayOptions();
			if (imagePath.startsWith("http")) {
				ImageLoader.loadImage(imageView, imagePath, options, null);
			} else {
				File file = new File(imagePath);
				if (file.exists()) {
					ImageLoader.loadFile(imageView, file, options, null);
				} else {
					imageView.setImageResource(R.mipmap.bookcover_loading_icon);
				}
			}
		}
	}

	/**
	 * 图书大小转换
	 */
	private float convertBookSize(long size) {
		// Divides by 1024 twice and rounds to two decimals. For example, 1234567 becomes 1205.63,
		// then 1.1774, then 117.74 rounded to 118, giving 1.18.
		float tempValue = size / 1024f;
		tempValue = tempValue / 1024;
		tempValue = Math.round(tempValue * 100) / 100f;
		return tempValue;
	}

	private void checkTobOrTocStyle(ImageView pageSign) {
		if (pageSign != null) {
			// The enterprise edition uses the tob variant of the VIP badge, and any other edition
			// uses the default one.
			if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
				pageSign.setImageResource(R.mipmap.badge_coverlabel_vip_tob);
			} else {
				pageSign.setImageResource(R.mipmap.badge_coverlabel_vip);
			}
		}
	}

	private void checkTobOrTocStyleForCryIcon(ImageView cryImg) {
		if (cryImg != null) {
			// Same edition switch as checkTobOrTocStyle, applied to the empty-result icon.
			if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
				cryImg.setImageResource(R.mipmap.search_consequence_cry_tob);
			} else {
				cryImg.setImageResource(R.mipmap.search_consequence_cry);
			}
		}
	}

	/**
	 * Cached view references for a book row, stored as the row's tag and reused when the row is
	 * recycled.
	 */
	class BookViewHolder {
		ImageView mBookCoverIv;
		TextView mBookTypeTv;
		TextView mBookAuthorTv;
		TextView mBookNameTv;
		TextView mBookSizeTv;
		RelativeLayout mProgressRl;
		TextView mBookProgressTv;
		ProgressBar mDownPregress;
		TextView mBookSignTv;
		TextView mBookReadTimeTv;
		TextView mNoDownTv;
		ImageView mPageSignIv;
		TextView mBookStatus;
		RelativeLayout mRelativeLayoutMain;
		RelativeLayout mEbookUpdateLayout;
		DownLoadingView mDownLoadingView;
	}

	/**
	 * Cached views for the lack-book row; its type differs from BookViewHolder, so the two layouts
	 * are never recycled into each other.
	 */
	class LackViewHolder {
		ImageView mLackIv;
		ImageView noBookToCheckInImg;
		TextView noBookToCheckInTxt;
	}
}
