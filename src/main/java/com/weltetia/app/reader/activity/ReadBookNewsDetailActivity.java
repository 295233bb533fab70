/*
 * Shows the detail of one news item. onCreate takes a NewsInfo from ObjectCache under the "key"
 * extra and finishes at once if it is missing. Otherwise it keeps the title and time.
 * createRequest asks for the detail by that title, and parseResult hands the response to
 * BookParser.parseNewsDetail. Rows show the item's HTML content and title with the time from
 * NewsInfo. Row taps and long presses trigger no action, and the list divider's background is
 * removed.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.data.BookParser;
import com.weltetia.app.reader.entity.NewsInfo;
import com.weltetia.app.reader.entity.NewsItem;
import com.weltetia.app.reader.entity.ParsedResult;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.widget.ActivityListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReadBookNewsDetailActivity extends DownLoadListActivity implements
		NewsListListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String key = getIntent().getStringExtra("key");
		NewsInfo newsInfo = (NewsInfo) ObjectCache.get(key);
		// Returning right after finish skips reading the title and time, so both fields stay null.
		if (newsInfo == null) {
			this.finish();
			return;
		}
		newsTitle = newsInfo.title;
		newsTime = newsInfo.time;
		if (newsTitle == null) {

		}
	}

	@Override
	public final void initContentView() {
		// Overrides the base's content view with the news detail layout.
		setContentView(R.layout.activity_bookinfo_tryread_detail);
	}

	private String newsTitle;
	private String newsTime;

	@Override
	public final View createItemView(int index, View convertView, ViewGroup parent, Context context,
			ArrayList data) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.list_item_booknews_2t, null, false);
		NewsViewHolder holdView = new NewsViewHolder(this, (byte) 0);
		holdView.titleView = (TextView) view.findViewById(R.id.textViewTittle);
		holdView.contentView = (TextView) view.findViewById(R.id.textView_content);
		holdView.timeView = (TextView) view.findViewById(R.id.textView_time);
		// The holder keeps the item at this index, set once when the row is created; a new row is
		// inflated on every call.
		holdView.item = data.get(index);

		view.setTag(holdView);
		return view;
	}

	@Override
	public final void bindItemView(int index, View convertView, ViewGroup parent, Object data) {
		// Data that is not a NewsItem leaves the row as created.
		if (data instanceof NewsItem) {
			NewsItem news = (NewsItem) data;
			NewsViewHolder holdView = (NewsViewHolder) convertView.getTag();
			// The content is flattened from HTML to plain text and indented with five spaces; the
			// title keeps the styled text from Html.fromHtml.
			holdView.contentView.setText("     " + Html.fromHtml(news.content).toString());
			holdView.titleView.setText(Html.fromHtml(news.title));
			// Every row shows the time taken from NewsInfo, not a time from the item.
			holdView.timeView.setText(newsTime);
		}
	}



	@Override
	public final boolean handleItemClick(int position, ArrayList arrayList) {
		return false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the inherited destroyed flag once super.onDestroy has run.
		destroyed = true;
	}


	@Override
	public final Request createRequest() {
		return RequestFactory.getNewsDetailRequest(newsTitle);
	}

	@Override
	public final ParsedResult parseResult(JSONObject response) {
		return BookParser.parseNewsDetail(response);
	}


	@Override
	public final boolean onListItemLongClick(AdapterView parent, View view, int position, long id) {
		// Returning true consumes the long press so nothing else handles it.
		return true;
	}


	@Override
	public final ActivityListAdapter createListAdapter(ViewGroup contentLayout)
	{
		ActivityListAdapter listAdapter = super.createListAdapter(contentLayout);
		View divideView = listAdapter.divideView;
		if (divideView != null) {
			// Only the divider's background is cleared; the adapter and divider come from the
			// base.
			divideView.setBackgroundDrawable(null);
		}
		return listAdapter;
	}

	@Override
	public final Class getItemActivityClass() {
		// Null means no per-item activity is opened from this list.
		return null;
	}
}
