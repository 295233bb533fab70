/*
 * Lets the user match a local book to a book on the community server. onCreate reads the Document
 * from the intent and loads its DocumentRecord for the current user. It then finds the views,
 * attaches listeners and requests candidate books keyed by the document's bindKey; a typed name
 * can be searched instead. bindDocument sends the chosen book id and name. When the record has no
 * server id yet, the server document is created first; otherwise the book is rebound through that
 * id. BookListAdapter renders rows from bookList, a list of string maps.
 */
package com.weltetia.app.reader.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.f.a.b.d_2;
import com.loopj.android.http.RequestParams;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.book.Document;
import com.weltetia.app.reader.book.DocumentRecord;
import com.weltetia.app.reader.common.MZReadCommonActivity;
import com.weltetia.app.reader.data.db.DbManager;
import com.weltetia.app.reader.net.HttpClient;
import com.weltetia.app.reader.net.UrlBuilder;
import com.weltetia.app.reader.ui.DialogHelper;
import com.weltetia.app.reader.user.UserAccount;
import com.weltetia.app.reader.user.UserAuth;
import com.weltetia.app.reader.util.AppLog;
import com.weltetia.app.reader.view.DialogFactory;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bookcase3rdBindActivity extends MZReadCommonActivity {

	/**
	 * Intent extra key under which the caller must put the Parcelable Document; onCreate reads
	 * document.id right away.
	 */
	public static final String EXTRA_DOCUMENT_KEY = "DocumentKey";
	// list
	private TextView localBookName;
	private ImageView localBookImage;
	private ImageView clearSearchButton;
	ImageView serverBookImage;
	TextView serverBookName;
	private LinearLayout customBookNameLayout;
	EditText searchEdit;
	// book
	Document document;
	DocumentRecord documentRecord;
	// book name
	private String bookName;
	private String documentPath;
	/**
	 * 通过本地目录名字搜索的数据列表
	 */
	ListView serverBookList;
	String userAccount; // 当前登录账户
	ProgressDialog loadingDialog;
	/**
	 * Rows for the list; BookListAdapter reads each map through the keys bookName, bookAuthor and
	 * bookCoverPath.
	 */
	List<Map<String, String>> bookList = new ArrayList<Map<String, String>>();
	Bookcase3rdBindActivity.BookListAdapter bookAdapter = null;
	private TextView searchButton;
	/**
	 * Refreshed from UserAuth before each bind or candidate request, so each request sends the
	 * current token.
	 */
	private String authToken = "";
	int selectedIndex = -1;

	/**
	 * Must run after document is set, because the local name, cover and search box are filled from
	 * it; the search box gets the name with the caret placed at its end.
	 */
	private void initViews() {
		loadingDialog = DialogFactory.createProgressDialog(this);
		loadingDialog.setCancelable(false);
		localBookImage = (ImageView) findViewById(R.id.bind_book_local_image);
		localBookName = (TextView) findViewById(R.id.bind_book_local_name);
		searchEdit = (EditText) findViewById(R.id.search_book_name);
		clearSearchButton = (ImageView) findViewById(R.id.bind_book_delete_text);
		serverBookList = (ListView) findViewById(R.id.serverBookList);
		userAccount = UserAccount.getUserId();
		serverBookImage = (ImageView) findViewById(R.id.server_bind_bookImage);
		serverBookName = (TextView) findViewById(R.id.server_bind_bookName);
		customBookNameLayout = (LinearLayout) findViewById(R.id.custom_bookName);
		serverBookImage.setImageResource(R.drawable.bg_default_cover);
		searchButton = (TextView) findViewById(R.id.search);
		searchButton.setOnClickListener(new SearchClickListener(this));

		if (document != null) {
			bookName = document.name;
			documentPath = document.path;
			localBookName.setText(bookName);
			d_2.a().a("file://" + document.path, serverBookImage, CoverOptions.getDisplayOptions());
			searchEdit.setText(bookName);
			searchEdit.setSelection(bookName.length());
		}
	}

	/**
	 * 绑定事件监听器
	 */
	private void bindListeners() {
		// Depends on initViews having assigned every view, or these calls would hit null fields.
		searchEdit.setOnEditorActionListener(new EditorActionListener(this));

		customBookNameLayout.setOnClickListener(new BookNameClickListener(this));
		DialogHelper.setup(this,
				getString(R.string.confirm_bookname), new ConfirmListener(this));

		clearSearchButton.setOnClickListener(new DeleteClickListener(this));

		// list点击事件
		serverBookList.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_3rdbook);
		// The result is set to OK here and again in onPause, so the caller sees RESULT_OK however
		// this screen is left.
		setResult(RESULT_OK);

		document = getIntent().getParcelableExtra(EXTRA_DOCUMENT_KEY);
		
		// The record is looked up by document id and current user id; bindDocument later reads its
		// serverId.
		documentRecord = DbManager.DocumentDao.getDocumentRecord(document.id, UserAccount.getUserId());

		initViews(); // 初始化组件

		bindListeners(); // 绑定事件监听器

		// Candidates are requested only once the views and listeners are set up.
		loadCandidateBooks(); // 第一次加载候选书籍
	}

	@Override
	protected void onPause() {
		setResult(RESULT_OK);
		super.onPause();
	}

	public void rebindDocument(Map<String, String> bookMap) {
		// Posts the prepared book map to the rebind endpoint built from the record's server id;
		// for example, server id 42 gives .../documents/42/rebind.json.
		HttpClient.post(URLText.url("http://community.books.example/documents/") + documentRecord.serverId + "/rebind.json", new RequestParams(
				bookMap), new RebindCallback(this, this));
	}

	/**
	 * 更改本地书籍的绑定状态，并中文转码
	 * 
	 * @param bookId
	 * @param docName
	 */
	public void bindDocument(String bookId, String docName) {
		this.authToken = UserAuth.getAuthToken(this);
		
		Map<String, String> bookMap = new HashMap<String, String>();
		bookMap.put("auth_token", authToken);
		try {
			// A null id or name is left out of the map. Both values are URL-encoded as UTF-8, and
			// an encoding error is logged and leaves any later key unset.
			if (bookId != null) {
				bookMap.put("book_id", URLEncoder.encode(bookId, "utf-8"));
			}

			if (docName != null) {
				bookMap.put("doc_name", URLEncoder.encode(docName, "utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLog.d("zhangsan", documentRecord.serverId + "");
		// A server id of 0 means the document is not on the server yet, so it is created first
		// from its sign and encoded name; the prepared bookMap goes to the create callback instead
		// of being sent now.
		if (documentRecord.serverId == 0) {
			//创建documentRecord
			RequestParams params = new RequestParams();
			params.put("auth_token", authToken);
			params.put("sign", document.getSign());
			String docName1 = document.name;
			try {
				// If encoding fails, the raw name is kept.
				docName1 = URLEncoder.encode(document.name, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.put("name", docName1);
			
			HttpClient.post(URLText.url("http://community.books.example/documents.json"), params, new CreateDocumentCallback(this, this, bookMap));
		} else {
			rebindDocument(bookMap);
		}

	}

	/**
	 * 请求候选书籍列表
	 */
	public void loadCandidateBooks() {
		this.authToken = UserAuth.getAuthToken(this);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("auth_token", authToken);
		// The candidate URL embeds the document's bindKey; for example, bindKey abc gives
		// .../documents/bind/candidate/abc.json, with auth_token appended as a query parameter.
		String candidate_url = URLText.url("http://community.books.example/documents/bind/candidate/")
				+ document.bindKey + ".json";
		HttpClient.get(UrlBuilder.appendParams(candidate_url, params), new CandidateCallback(this, this));
	}

	/**
	 * 搜索服务端书籍
	 * 
	 * @param name
	 */
	public void searchBooks(String name) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// When UTF-8 encoding is unavailable, the raw name is sent as q.
			params.put("q", URLEncoder.encode(name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			params.put("q", name);
		}
		HttpClient.get(UrlBuilder.appendParams(URLText.url("http://community.books.example/search/books.json"), params), new SearchCallback(this, this));
	}

	/* 处理点击事件 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.confirm, menu);
		// The confirm item uses a custom action view, so the click listener goes on its inner text
		// view rather than through onOptionsItemSelected.
		TextView confirmView = (TextView) menu.findItem(R.id.confirm)
				.getActionView().findViewById(R.id.ok_action);
		confirmView.setOnClickListener(new MenuOkListener(this));
		return super.onCreateOptionsMenu(menu);
	}

	class BookListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows.
			return bookList != null ? bookList.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				// A row is inflated only when no recycled view is offered; reused rows are
				// refilled below.
				rowView = getLayoutInflater().inflate(
						R.layout.item_free_gifts_booklist, null);
			}

			TextView bookNameView = (TextView) rowView
					.findViewById(R.id.user_book_name);
			TextView bookAuthorView = (TextView) rowView
					.findViewById(R.id.user_book_author);
			ImageView bookImageView = (ImageView) rowView
					.findViewById(R.id.user_book_cover);
			// Guards against an empty list before the name, author and cover path are read from
			// the map at this position.
			if (bookList != null && bookList.size() > 0) {
				bookNameView.setText(bookList.get(position).get("bookName"));
				bookAuthorView.setText(bookList.get(position).get("bookAuthor"));
				d_2.a()
						.a(bookList.get(position).get("bookCoverPath"),
								bookImageView, CoverOptions.getDisplayOptions());
			}
			return rowView;
		}
	}
}
