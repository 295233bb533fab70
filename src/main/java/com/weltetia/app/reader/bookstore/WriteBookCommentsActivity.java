/*
 * Lets the user rate a book and post a written review, optionally inserting book titles and
 * @-mentions picked in other screens. onCreate needs a JDBookInfo.Detail under the book extra
 * before it builds views, shows the book and attaches listeners. The submit menu checks the rating
 * and text length, and submitComment posts through WebRequestHelper with the mentioned user ids.
 * Picks from the book and people search screens return through onActivityResult, which appends
 * text to the input and ids to comma-terminated buffers. A TextWatcher undoes any edit that
 * StringUtil.isEmoji flags.
 */
package com.weltetia.app.reader.bookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.find.detail.TimelineSearchBookActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.StringUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;
import com.weltetia.sdk.jdreader.jebreader.epub.notes.TimelineSearchPeopleActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteBookCommentsActivity extends BaseActivityWithTopBar implements View.OnClickListener {

	/**
	 * Request codes for the two pickers; onActivityResult tells their results apart by these
	 * codes.
	 */
	public static final int REQUEST_BOOK = 101;
	public static final int REQUEST_USER = 102;

	private RatingBar ratingBar;
	private EditText commentInput;

	private RelativeLayout bookLayout;
	private ImageView bookCover;
	private TextView bookNameView;
	private TextView bookAuthorView;

	private LinearLayout mentionBookLayout;	// 添加书籍
	private LinearLayout tweetAtLayout;		// at

	private ProgressDialog loadingDialog;

	private JDBookInfo.Detail book;

	/**
	 * Integer part of the rating, taken when submit is pressed; a value of 0 blocks submission.
	 */
	private int ratingLevel = 0;
	private TextView ratingMean;
	private String commentText;

	/**
	 * Comma-terminated id lists, for example 7,9, after two picks. Only userIds is sent with the
	 * request, and its trailing comma is dropped first.
	 */
	private StringBuffer bookIds;
	private StringBuffer userIds;

	/**
	 * Set while the watcher restores lastText, so the nested change events neither overwrite
	 * lastText nor run the emoji check again.
	 */
	private boolean ignoreTextChange;
	/**
	 * Text as it was before the current edit; this is what gets restored when an emoji is
	 * rejected.
	 */
	private String lastText = "";
	private ICheckClickWithTime clickChecker;

	/**
	 * Message 0 focuses the input and opens the soft keyboard; any other what value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (commentInput != null) {
						commentInput.setFocusable(true);
						commentInput.setFocusableInTouchMode(true);
						commentInput.requestFocus();
						InputMethodManager imm = (InputMethodManager) commentInput.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(commentInput, 0);
					}
					break;
			}
		}
	};

	public WriteBookCommentsActivity() {
		clickChecker = new CheckClickWithTimeImpl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_book_comments);
		if (getIntent() != null) {
			// Without a book extra, nothing is bound and the activity closes, so the remaining
			// methods rely on book and the views being set.
			book = (JDBookInfo.Detail) getIntent().getSerializableExtra("book");
			if (null != book) {
				initViews();
				fillBookInfo();
				bindListeners();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard request is sent 800 ms later on every resume, including returns from the
		// two pickers.
		handler.sendEmptyMessageDelayed(0, 800);
	}

	private void initViews () {
		ratingMean = (TextView) findViewById(R.id.rating_mean);
		ratingBar = (RatingBar) findViewById(R.id.rating);
		commentInput = (EditText) findViewById(R.id.timeline_comments_content);

		bookLayout = (RelativeLayout) findViewById(R.id.booklayout);
		bookCover = (ImageView) findViewById(R.id.image);
		bookNameView = (TextView) findViewById(R.id.mBookName);
		bookAuthorView = (TextView) findViewById(R.id.mBookAuthor);

		mentionBookLayout = (LinearLayout) findViewById(R.id.mention_book);
		tweetAtLayout = (LinearLayout) findViewById(R.id.timeline_tweet_at);

		JDThemeStyleUtils.checkRatingBarStyle(ratingBar);

		getTopBarView().setTitle(getResources().getString(R.string.book_comment));
		getTopBarView().setRightMenuOneVisiable(true, getResources().getString(R.string.submit), R.color.red_main, false);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setIndeterminate(false);
		loadingDialog.setMessage(getResources().getString(R.string.loading_data));
		// The dialog is cancelable, so a back press can hide it while a post is still running; the
		// callbacks then find it not showing and skip cancel.
		loadingDialog.setCancelable(true);

		bookIds = new StringBuffer();
		userIds = new StringBuffer();

		commentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The snapshot is skipped during a restore, so lastText keeps the text from before
				// the rejected edit.
				if (!ignoreTextChange) {
					lastText = s.toString();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!ignoreTextChange) {
					// When an emoji is typed, setText(lastText) runs with the flag set. The nested
					// change skips the snapshot and its afterTextChanged clears the flag. The
					// result is the old text with the cursor at its end.
					if (StringUtil.isEmoji(s.toString())) {
						ignoreTextChange = true;
						ToastUtil.showToast(WriteBookCommentsActivity.this, getString(R.string
								.can_not_input_emoji));
						commentInput.setText(lastText);
						CharSequence text = commentInput.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				} else {
					ignoreTextChange = false;
				}
			}
		});
	}

	private void fillBookInfo() {
		if (null != book) {
			// newLogo is preferred over logo; when both are empty, the cover view keeps whatever
			// the layout gave it.
			if (!TextUtils.isEmpty(book.newLogo)) {
				ImageLoader.loadImage(bookCover, book.newLogo, null, null);
			} else if (!TextUtils.isEmpty(book.logo)) {
				ImageLoader.loadImage(bookCover, book.logo, null, null);
			}
			if (!TextUtils.isEmpty(book.bookName)) {
				bookNameView.setText(book.bookName);
			}
			if (!TextUtils.isEmpty(book.author)) {
				bookAuthorView.setText(book.author);
			}
		}
	}

	private void bindListeners() {
		mentionBookLayout.setOnClickListener(this);
		tweetAtLayout.setOnClickListener(this);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is truncated to an int, so 3.5 shows the level 3 text; 0 leaves the
				// previous text in place.
				if ((int) rating == 1) {
					ratingMean.setText(getResources().getString(
							R.string.rating_level1));
				} else if ((int) rating == 2) {
					ratingMean.setText(getResources().getString(
							R.string.rating_level2));
				} else if ((int) rating == 3) {
					ratingMean.setText(getResources().getString(
							R.string.rating_level3));
				} else if ((int) rating == 4) {
					ratingMean.setText(getResources().getString(
							R.string.rating_level4));
				} else if ((int) rating == 5) {
					ratingMean.setText(getResources().getString(
							R.string.rating_level5));
				}

			}
		});
	}

	@Override
	public void onRightMenuOneClick() {
		super.onRightMenuOneClick();
		// The rating is checked before the text, so a review with no stars and no text reports
		// only the missing rating.
		ratingLevel = (int) ratingBar.getRating();
		if (ratingLevel == 0) {
			ToastUtil.showToast(this,getResources().getString(R.string.comment_level_not_empty));
			return ;
		}

		commentText = commentInput.getText().toString();
		if (TextUtils.isEmpty(commentText)) {
			ToastUtil.showToast(this,getResources().getString(R.string.comment_content_not_empty));
		} else if(commentText.length() < 5){
			ToastUtil.showToast(this,getResources().getString(R.string.comment_content_less_five));
		} else {
			submitComment();
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks go through only when checkPassedClickInterval allows them. Each picker's result
		// comes back to onActivityResult with its own request code.
		if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
			switch (view.getId()) {
				case R.id.mention_book:
					Intent intent = new Intent(WriteBookCommentsActivity.this, TimelineSearchBookActivity.class);
					startActivityForResult(intent, REQUEST_BOOK);
					break;
				case R.id.timeline_tweet_at: // @
					Intent intent2 = new Intent(WriteBookCommentsActivity.this, TimelineSearchPeopleActivity.class);
					startActivityForResult(intent2, REQUEST_USER);
					break;
			}
		}
	}

	private void submitComment() {
		// A dialog that is still showing means a post is running, so a second submit is dropped.
		if (loadingDialog.isShowing()) {
			return;
		}
		loadingDialog.show();
		String mentionIds = userIds.toString();
		// Only a trailing comma after index 0 is cut: 7,9, becomes 7,9, but a string that is only
		// a comma keeps it.
		if(!TextUtils.isEmpty(mentionIds) && mentionIds.lastIndexOf(",") > 0 && mentionIds.lastIndexOf(",") == (mentionIds.length() - 1)){
			mentionIds = mentionIds.substring(0, mentionIds.length() - 1);
		}

		// The request carries the raw float rating rather than ratingLevel, and the same float is
		// returned to the caller as ratingNum.
		WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookCommentsParams(
				book.bookId, commentText, ratingBar.getRating(),
				TextUtils.isEmpty(mentionIds) ? "" : mentionIds), new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					int resultCode = jsonObject.optInt("code");
					String resultMsg = jsonObject.optString("message");
					// Code 0 means success. Any other code shows the server message after the
					// error text and keeps the screen open for another try.
					if (resultCode == 0) {
						// UpdateUserInfoEvent goes to EventBus subscribers before the result
						// intent is set and the activity finishes.
						EventBus.getDefault().post(new UpdateUserInfoEvent());
						Intent intent = new Intent();
						intent.putExtra("ratingNum", ratingBar.getRating());
						intent.putExtra("commentStr", commentText);
						intent.putExtra("bookName", book.bookName);
						intent.putExtra("bookid", book.bookId);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						ToastUtil.showToast(WriteBookCommentsActivity.this,getString(R.string.post_book_comment_error) + " " + resultMsg);
					}
					// The dialog is cancelled on each callback path, which lets the guard in
					// submitComment accept the next attempt.
					if (loadingDialog.isShowing()) {
						loadingDialog.cancel();
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is reported with the same error toast as a
					// failed post.
					e.printStackTrace();
					ToastUtil.showToast(WriteBookCommentsActivity.this, getString(R.string.post_book_comment_error));
					if (loadingDialog.isShowing()) {
						loadingDialog.cancel();
					}
				}
			}

			@Override
			public void onFailed() {
				ToastUtil.showToast(WriteBookCommentsActivity.this, getString(R.string.post_book_comment_error));
				if (loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}

			@Override
			public void onNeedLogin() {
				// When login is required, the dialog is only hidden and no message is shown here.
				if (loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_BOOK) {
			// Only result 2100 from the book picker and 5000 from the people picker change
			// anything; any other result is ignored.
			if (resultCode == 2100) {
				String bookId = intent.getStringExtra("book_id");
				String bookName = intent.getStringExtra("book_name");
				bookIds.append(bookId + ",");
				// The book name is wrapped in two fixed delimiter characters and appended to the
				// end of the text, not at the cursor.
				String bookTitle = "" + "\u300a" + bookName + "\u300b" + "";
				commentInput.append(bookTitle);
			}
		} else if (requestCode == REQUEST_USER) {
			if (resultCode == 5000) {
				String userName = intent.getStringExtra("userName");
				String userid = intent.getStringExtra("userid");
				// A mention appends @, the name and a trailing space, and this text passes through
				// the TextWatcher just like typed text.
				userIds.append(userid + ",");
				commentInput.append("@");
				commentInput.append(userName);
				commentInput.append(" ");
			}
		}
	}
}
