/*
 * Binds a list of JDEBook records to list rows. Each row shows a cover, name, author, size and
 * sender, plus one status button whose label and click action depend on the book's format and
 * download state. getView fills a new or recycled row through a view holder and gives each
 * clickable row a BookClickListener bound to that book and position. Download percentages come
 * from outside through setDownloadProgress and removeDownloadProgress and are read only while a
 * book is in download state 4. A click may change a book's state in the shared list and call
 * notifyDataSetChanged, which redraws every visible row through getView.
 */
package com.weltetia.app.reader.bookshelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextBookManager;
import com.weltetia.app.reader.download.BookOpener;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.utils.BookCoverUtils;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.MathUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.JDEBook;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导入书籍BaseAdapter
 */
public class AddBookAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and read resources, and cast to Activity whenever a button opens a
	 * book, so clicks fail with a ClassCastException unless it is an Activity.
	 */
	private Context context;
	/**
	 * The caller's list itself is held, so a click that sets a download state changes the caller's
	 * element too; a null list gives a count of zero.
	 */
	private List<JDEBook> books = null;
	/**
	 * One checker is shared by every row's listener, so the minimum gap between clicks applies
	 * across the whole list rather than per button.
	 */
	private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl(); //防止短时间内快速多次操作的冲突
	/**
	 * Latest percent per book id, kept until removeDownloadProgress is called; a book in state 4
	 * with no entry yet shows 0%.
	 */
	private Map<Long , Integer> downloadProgress;


	public AddBookAdapter (Context c , List<JDEBook> list) {
		this.books = list;
		this.context = c;
		downloadProgress = new HashMap<Long, Integer>();
	}

	/**
	 * Only stores the value; a visible row shows it the next time getView runs for that book.
	 */
	public void setDownloadProgress(long bookId , int progress) {
		downloadProgress.put(bookId , progress);
	}

	public void removeDownloadProgress(long bookId) {
		downloadProgress.remove(bookId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 一个item显示一条书籍记录
		final AddBookViewHolder holder;

		// Only a new row is inflated and measured; a recycled row reuses the holder from its tag,
		// so every step below must reset each view that an earlier book may have changed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_book, parent, false);
			holder = new AddBookViewHolder();
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main);
			holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.mBookCoverLayout);
			holder.nameView = (TextView) convertView.findViewById(R.id.user_book_name);
			holder.authorView = (TextView) convertView.findViewById(R.id.user_book_author);
			holder.statusButton = (Button) convertView.findViewById(R.id.statueButton);
			holder.coverView = (ImageView) convertView.findViewById(R.id.user_book_cover);
			holder.sizeView = (TextView) convertView.findViewById(R.id.book_size);
			holder.unsupportView = (TextView) convertView.findViewById(R.id.unsupport_format);
			holder.sendNameView = (TextView) convertView.findViewById(R.id.user_send_name);
			JDThemeStyleUtils.checkButtonStyle(holder.statusButton);
			JDThemeStyleUtils.checkTextViewStyle(holder.unsupportView);

			float width = BookCoverUtils.getBookListCoverWidth();
			float height = BookCoverUtils.getBookListCoverHeight();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width, (int)height);
			// The cover frame gets the list cover size from BookCoverUtils and a 15dp left margin.
			params.setMargins(ScreenUtils.dip2px(context, 15), 0, 0, 0);
			holder.coverLayout.setLayoutParams(params);



			// The image is inset inside the frame by 8/300 of the width on the left and 9/400 of
			// the height at the bottom; a 300x400 frame gives 8 and 9 pixels, so the image is
			// 292x391.
			int bookCoverFrameLeftW = (int) (width / 300 * 8);
			int bookCoverFrameBottomH = (int) (9 * height / 400);
			int imageWidth=(int) width - bookCoverFrameLeftW;
			int imageHeight=(int) height - bookCoverFrameBottomH;

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			holder.coverView.setLayoutParams(params1);

			convertView.setTag(holder);
		} else {
			holder = (AddBookViewHolder) convertView.getTag();
		}
		//设置书名
		JDEBook book = books.get(position);

		

		if (!TextUtils.isEmpty(book.name)) {
			holder.nameView.setText(book.name);
		} else {
			holder.nameView.setText("");
		}

		//设置作者
		holder.authorView.setText(!TextUtils.isEmpty(book.author) && !book.author.equals("null") ? book.author : context.getResources().getString(R.string.author_unknown));

		//设置大小
		if (book.format == 5) {
			// Format 5 shows a word count formatted by MathUtils instead of a file size; other
			// formats show the size followed by MB only when it is positive, otherwise nothing.
			holder.sizeView.setText(MathUtils.initWordCountShow(book.getWordCount()));
		} else if(book.size > 0){
			holder.sizeView.setText(book.size+"MB");
		} else {
			holder.sizeView.setText("");
		}

		//设置赠送人
		if (!TextUtils.isEmpty(book.sentNickName)) {
			holder.sendNameView.setVisibility(View.VISIBLE);
			// The nickname is followed by the fixed label 赠送; the view is hidden when there is no
			// nickname, so a recycled row drops the previous sender.
			holder.sendNameView.setText(book.sentNickName + " 赠送");
		} else {
			holder.sendNameView.setVisibility(View.GONE);
		}
		
		//绑定监听以及设置按钮的状态
		if (book.format == 5) {
			// Format 5 always gets the 阅读 button; any format other than 1 and 2 gets a notice and
			// no button; formats 1 and 2 take their label from the download state below.
			holder.unsupportView.setVisibility(View.GONE);
			holder.statusButton.setOnClickListener(new BookClickListener(book, position));
			holder.statusButton.setText("阅读");
			holder.statusButton.setVisibility(View.VISIBLE);
		} else if (book.format != 2 && book.format != 1) {
			holder.unsupportView.setText("请在PC客户端阅读");
			holder.unsupportView.setVisibility(View.VISIBLE);
			holder.statusButton.setVisibility(View.GONE);
		} else {
			holder.unsupportView.setVisibility(View.GONE);
			holder.unsupportView.setText("");
			holder.statusButton.setVisibility(View.VISIBLE);
			holder.statusButton.setOnClickListener(new BookClickListener(book, position));

			// Labels by state: 1 等待, 6 继续, 2 or 3 准备, 4 the stored percent, 5 阅读 or 下载, anything
			// else 下载.
			if (1 == book.getDownloadState()) {
				holder.statusButton.setText("等待");
			} else if (6 == book.getDownloadState()) {
				holder.statusButton.setText("继续");
			} else if (2 == book.getDownloadState() ||
					3 == book.getDownloadState()) {
				holder.statusButton.setText("准备");
			} else if (4 == book.getDownloadState()) {
				Integer i = downloadProgress.get(book.getBookId());
				holder.statusButton.setText((i == null ? 0 : i) + "%");
			} else if (5 == book.getDownloadState()) {
				// State 5 reads 阅读 only when the local record for this id under the current login
				// pin has source buyed_book, the same test the click handler uses; no record or
				// another source shows 下载.
				Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(book.getBookId(), LoginUser.getpin());
				if (ebook != null && "buyed_book".equals(ebook.getSource()))
				{
					holder.statusButton.setText("阅读");
				}
				else
				{
					holder.statusButton.setText("下载");
				}

			} else {
				holder.statusButton.setText("下载");
			}
		}


		// Set after every branch, so a recycled row's button never keeps an earlier book's id.
		holder.statusButton.setTag(book.getBookId());

		//设置封面
		if (!TextUtils.isEmpty(book.getImgUrl())) {
			// Covers are tried in order: the remote image URL, then a cover file generated from
			// the name, then the placeholder icon.
			ImageLoader.loadBookCover(book.getName() , book.getImgUrl(), holder.coverView);
		} else if (!TextUtils.isEmpty(book.name)){
			String path = LocalBookUtils.generateBookCover(book.name);
			ImageLoader.loadFile(holder.coverView, new File(path), CommonImageConfig.getDefaultBookDisplayOptions(), null);
		} else {
			holder.coverView.setImageResource(R.mipmap.bookcover_loading_icon);
		}

		return convertView;
	}

	/*
	 * 按钮点击事件监听类
	 */
	class BookClickListener implements View.OnClickListener {
		private JDEBook book = null;
		private int position;

		public BookClickListener (JDEBook book, int position) {
			this.book = book;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Clicks inside the checker's interval are dropped before any state change, lookup or
			// download.
			if (!clickChecker.checkPassedClickInterval()) {
				return;
			}

			if(book.format == 5)
			{
				// For format 5 a detail is built from this row's fields when
				// LoginGuard.checkNetwork returns false; the book is opened and added to the shelf
				// only from onSuccess2, and onFailure2 does nothing.
				if(!LoginGuard.checkNetwork(context))
				{
					JDBookInfo.Detail detail = new JDBookInfo.Detail();
					detail.ebookId = book.ebookId;
					detail.author = book.author;
					detail.bookName = book.name;
					detail.newLogo = book.getImgUrl();
					detail.wordCount = book.getWordCount();
					NetTextBookManager.addEbookFromDetail(book.ebookId, detail, new NetTextBookManager.BookOperationListener() {
						@Override
						public void onSuccess2() {
							OpenBookHelper.openNetText((Activity)context,book.ebookId,null);
							NetTextBookManager.addToBookShelf(book.ebookId, null, null);
						}

						@Override
						public void onFailure2() {

						}
					});
				}
			}
			else
			{
				// Local record for this id under the current login pin, or null if there is none;
				// both branches below use it.
				Ebook ebook =  CommonDaoManager.getEbookDaoManager().getEBookByEbookId(book.getBookId(),LoginUser.getpin());

				// A state 5 book whose record has source buyed_book opens immediately and returns;
				// a state 5 book with any other record continues down the download path.
				if (5 == book.getDownloadState()) {
					if (ebook != null && "buyed_book".equals(ebook.getSource()))
					{
						OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(book.getBookId()), null);
						return;
					}
				} else if (book.getDownloadState() == 0) {
					// State 0 becomes 1 in the shared list only when the network is available, so
					// the redraw shows 等待 before BookOpener runs.
					if (NetWorkUtils.isNetworkAvailable(context)) {
						books.get(position).setDownloadState(1);
						notifyDataSetChanged();
					}
				}

				// The statistics event differs between the enterprise version and every other
				// version status.
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_buyed_download);
				} else {
					AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_buyed_download);
				}


				// A record for this id from any other source is deleted with all its records under
				// this pin, using its url and row id, before BookOpener opens the book with source
				// buyed_book.
				if(ebook != null && !"buyed_book".equals(ebook.getSource()))
				{
					CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(),book.getBookId(),ebook.getUrl(),ebook.getId());
				}
				BookOpener.openEBook((Activity) context, book, "buyed_book", new DownloadResponseListener());
			}

		}
	}

	@Override
	public int getCount() {
		// Zero rows for a null list keeps the ListView from calling getView against it.
		return (books == null ? 0 : books.size());
	}

	public JDEBook getBook(int position) {
		return books.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getBook(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the book id, so ids change whenever the list is
		// reordered.
		return position;
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	static class AddBookViewHolder {
		private LinearLayout mainLayout = null;
		private RelativeLayout coverLayout = null;
		private TextView nameView = null;
		private TextView authorView = null;
		private TextView sizeView = null;
		private TextView unsupportView = null;
		private Button statusButton = null;
		private ImageView coverView = null;
		private TextView sendNameView = null;
	}

}
