/*
 * Binds a list of book-note summaries to rows of a shared book-list layout, one row per entry,
 * each showing a cover, title, author and note count. The list is held by reference, so the owner
 * changes it and then calls notifyDataSetChanged to refresh. A row's views are looked up and its
 * cover box is sized once, when the row is first inflated. They are then stored in a holder, set
 * as the view's tag, and reused when the list recycles the row.
 */
package com.weltetia.app.reader.personcenter.note;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.commonbusiness.entity.BookNoteEntity.BookNotesBean;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class BookNoteAdapter extends BaseAdapter{
	
	private final Context context;
	/**
	 * The caller's list is kept as is, not copied; a null list counts as empty in getCount and
	 * getItem.
	 */
	private List<BookNotesBean> notes ;
	
	public BookNoteAdapter(Context context, List<BookNotesBean> notes) {
		this.notes = notes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return notes!=null ? notes.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when position is at or past the end of the list.
		return notes!=null && notes.size()>position ? notes.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookNoteViewHolder holder;
		if (convertView == null) {
			holder = new BookNoteViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_booklist, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.user_book_cover);
			holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);
			holder.name = (TextView) convertView.findViewById(R.id.user_book_name);
			holder.author = (TextView) convertView.findViewById(R.id.user_book_author);
			holder.notesCount = (TextView) convertView.findViewById(R.id.notes_count);
			int coverWidth = ScreenUtils.dip2px(context, 87f);
			int coverHeight = ScreenUtils.dip2px(context, 115.7f);
			// Padding is scaled from the cover box: right padding is 8/300 of the width and bottom
			// padding 9/400 of the height. For example, a width of 261 px gives (int)(8 × 0.87) =
			// 6 px, and a height of 347 px gives (int)7.8 = 7 px.
			int coverPaddingRight = (int) (8f * (coverWidth / 300f));
			int coverPaddingBottom = (int) (coverHeight * 9f / 400f);
			holder.coverLayout.setPadding(0, 0, coverPaddingRight, coverPaddingBottom);
			// The outer box grows by the padding so the cover keeps its full 87 by 115.7 dp size;
			// the cast requires the cover layout to sit inside a LinearLayout.
			LinearLayout.LayoutParams bookCoverParam = (LinearLayout.LayoutParams) holder.coverLayout.getLayoutParams();
			bookCoverParam.width = coverWidth + coverPaddingRight;
			bookCoverParam.height = coverHeight + coverPaddingBottom;
			convertView.setTag(holder);
		} else {
			holder = (BookNoteViewHolder) convertView.getTag();
		}
		BookNotesBean notesBean = (BookNotesBean) getItem(position);
		String bookName = null;
		String bookImage = null;
		String bookAuthor = null;
		if(notesBean != null){
			// A store book takes precedence and document fields are read only when no book is
			// attached; with neither, all three values stay null.
			if (notesBean.getBook() != null) {
				bookName = notesBean.getBook().getName();
				bookAuthor = notesBean.getBook().getAuthor();
				bookImage = notesBean.getBook().getNewImageUrl();
			} else if (notesBean.getDocument() != null) {
				bookAuthor = notesBean.getDocument().getAuthor();
				bookImage = notesBean.getDocument().getImageUrl();
				bookName = notesBean.getDocument().getName();
			}
			// When isNullString reports the author as missing, a fixed placeholder string is shown
			// instead.
			holder.author.setText(UiStaticMethod.isNullString(bookAuthor) ? "佚名" : bookAuthor);
			holder.name.setText(bookName);
			// Without a cover URL, a cover file is generated from the book name and loaded from
			// disk; otherwise the URL is loaded directly.
			if (TextUtils.isEmpty(bookImage)) {
				String bookCoverPath = LocalBookUtils.generateBookCover(bookName);
				ImageLoader.loadFile(holder.cover, new File(bookCoverPath), CommonImageConfig.getDefaultBookDisplayOptions(), null);
			} else {
				holder.name.setText(bookName);
				ImageLoader.loadImage(holder.cover, bookImage, null, null);
			}

			holder.notesCount.setText("笔记 "+notesBean.getNote_count());

		}
		
		// no view is handed back for a missing item
		return notesBean != null ? convertView : null;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class BookNoteViewHolder{
		ImageView cover;
		RelativeLayout coverLayout;
		TextView name;
		TextView author;
		TextView notesCount;
	}
	
}
