/*
 * Lists the user's online reading records, with search. The list base class drives it:
 * buildRequest makes the request, adding the SearchPage keyword when one is shown; getListParser
 * turns the JSON response into an OnlineBookList; createItemView inflates each row and keeps its
 * views in a holder; bindItemView fills them. A readable entry's button carries its OnlineBookInfo
 * as a tag, which ReadClickListener receives.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.client.BookApi;
import com.weltetia.app.reader.data.BookImageLoader;
import com.weltetia.app.reader.data.BookParser;
import com.weltetia.app.reader.data.OnlineBookListener;
import com.weltetia.app.reader.entity.OnlineBook;
import com.weltetia.app.reader.entity.OnlineBookInfo;
import com.weltetia.app.reader.entity.OnlineBookList;
import com.weltetia.app.reader.util.HttpRequest;
import com.weltetia.app.reader.util.ui.page.EmptyMessagePage;
import com.weltetia.app.reader.util.ui.page.SearchPage;

import java.util.ArrayList;

import org.json.JSONObject;

public class JDMyOnlineReadBookActivity extends ListWithSearchActivity implements OnlineBookListener
{
	/**
	 * Sent with every request. It is reset to empty when the current page is not a search page,
	 * and again on destroy.
	 */
	private String searchKeyword = "";

	/**
	 * One listener is shared by every row; the row's book reaches it through the button's tag.
	 */
	private View.OnClickListener itemClickListener = new ReadClickListener(this);

	/**
	 * bookType is always 1, and both id and bookId take info.bookId.
	 */
	static OnlineBook toOnlineBook(OnlineBookInfo info)
	{
		OnlineBook book = new OnlineBook();
		book.id = info.bookId;
		book.coverUrl = info.coverUrl;
		book.size = info.size;
		book.bookType = 1;
		book.orderId = info.orderId;
		book.author = info.author;
		book.title = info.title;
		book.bookId = info.bookId;
		return book;
	}

	@Override
	public final OnlineBookList getListParser(JSONObject json) {
		Log.i("online_books", "onlineBook json---------------->" + json.toString());
		// May be null, and is returned as it is to the caller.
		OnlineBookList onlineBookList = BookParser.parseOnlineBooks(json);
		if (onlineBookList == null)
		{
			onlineBookList = null;
		} else
		{
			onlineBookList.items.size();
		}
		return onlineBookList;
	}

	@Override
	public final boolean loadChildren(int sum, ArrayList items) {
		// Always false with nothing added, so rows come only from the parsed network response.
		return false;
	}

	@Override
	public final View createItemView(int position, View convertView, ViewGroup group, Context context, ArrayList items) {
		// convertView is ignored, so each call inflates a new row and a new holder.
		View view = LayoutInflater.from(context).inflate(R.layout.online_book_item, null, false);
		OnlineBookViewHolder tag = new OnlineBookViewHolder(this, (byte) 0);
		tag.titleView = (TextView) view.findViewById(R.id.list_tittle_text);
		tag.authorView = (TextView) view.findViewById(R.id.author_name);
		tag.coverView = (ImageView) view.findViewById(R.id.book_cover);
		tag.actionView = (TextView) view.findViewById(R.id.read_button);
		tag.summaryView = (TextView) view.findViewById(R.id.book_intro);
		tag.priceView = (TextView) view.findViewById(R.id.book_price);
		tag.supportView = (TextView) view.findViewById(R.id.book_support);
		view.setTag(tag);
		return view;
	}

	@Override
	public final void setupContentView() {
		this.setContentView(R.layout.online_book_list);
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("我的畅读");
	}

	@Override
	public final void bindItemView(int position, View view, ViewGroup group, Object object) {
		OnlineBookInfo info = (OnlineBookInfo) object;
		OnlineBookViewHolder tag = (OnlineBookViewHolder) view.getTag();
		tag.titleView.setText(info.title);
		tag.summaryView.setText(info.summary);
		// Readable entries get a styled button with the click listener and the book as its tag.
		// Other entries show statusText with no background.
		if (info.canRead) {
			tag.actionView.setText("阅读");
			tag.actionView.setBackgroundResource(R.drawable.cm_btn_dark_short);
			tag.actionView.setOnClickListener(itemClickListener);
			tag.actionView.setTag(info);
		} else {
			tag.actionView.setText(info.statusText);
			tag.actionView.setBackgroundDrawable(null);
		}
		String devices = info.supportDevices;
		// Hides the support-devices line when there is no device text.
		if (TextUtils.isEmpty(devices)) {
			tag.supportView.setVisibility(8);
		} else {
			tag.supportView.setText("支持载体：" + info.supportDevices);
		}
		tag.authorView.setText(info.author);
		tag.priceView.setText(info.price);
		// The row position and parent are passed along, so the loader can match the image to the
		// right row.
		BookImageLoader.load(info, position, tag.coverView, this, group);
	}

	@Override
	public final HttpRequest buildRequest()
	{
		// The instanceof test alone is already false for null.
		if (page != null && page instanceof SearchPage)
		{
			this.searchKeyword = (((SearchPage) page).getKeyword());
		} else
			searchKeyword = "";
		return BookApi.createRequest(BookApi.MY_BOOKS, BookApi.DEFAULT_PAGE, searchKeyword);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.searchKeyword = "";
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Swaps in this screen's own empty-list text on every resume.
		if ((page != null) && (page instanceof EmptyMessagePage))
			((EmptyMessagePage) page).setEmptyText("暂无畅读记录！");
	}
}
