/*
 * Screen for writing a book comment: onCreate reads the book extras, fills the header and wires
 * the send button to send. send checks the text, the book id and the network, then posts through
 * WebRequestHelper; the callback judges success by the response code and either finishes with
 * RESULT_OK or shows a message. The send button stays disabled for the whole request and each
 * callback turns it back on.
 */
package com.weltetia.app.reader.find.NewCommentsOrTweet;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONObject;

/**
 * 给一本书写书评并分享到社区。额外参数：type（"share_to_comunity"）、book_id、book_name、book_author、
 * book_cover；noRating 为 true 时不显示评分。发表成功后关闭。
 */
public class TimelineBookListCommentsActivity extends BaseActivityWithTopBar {

    private EditText contentEdit;
    private RatingBar ratingBar;
    private Button sendButton;
    /**
     * 0 when book_id is missing or unreadable; send then closes the screen instead of posting.
     */
    private long bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_book_comment);
        getTopBarView().setTitle("写书评");

        Bundle extras = getIntent().getExtras();
        // book_id may arrive as a number, as TimelineSearchBookActivity passes it, or as a string,
        // so both are accepted: "123" becomes 123 and "abc" becomes 0.
        Object id = extras == null ? null : extras.get("book_id");
        if (id instanceof Number) {
            bookId = ((Number) id).longValue();
        } else if (id instanceof String) {
            try {
                bookId = Long.parseLong((String) id);
            } catch (NumberFormatException e) {
                bookId = 0;
            }
        }
        ((TextView) findViewById(R.id.comment_book_name)).setText(getIntent().getStringExtra("book_name"));
        ((TextView) findViewById(R.id.comment_book_author)).setText(getIntent().getStringExtra("book_author"));
        String cover = getIntent().getStringExtra("book_cover");
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.loadImage((ImageView) findViewById(R.id.comment_book_cover), cover, CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }
        ratingBar = (RatingBar) findViewById(R.id.comment_rating);
        // Hiding the bar does not stop send from reading its rating.
        ratingBar.setVisibility(getIntent().getBooleanExtra("noRating", false) ? View.GONE : View.VISIBLE);
        contentEdit = (EditText) findViewById(R.id.comment_content);
        contentEdit.setFilters(new InputFilter[]{new EmojiInputFilter()});
        sendButton = (Button) findViewById(R.id.comment_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Leading and trailing whitespace is dropped, so text of only spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入书评内容");
            return;
        }
        // Checked after the text, so an empty comment still gets its prompt; a missing book closes
        // without a message.
        if (bookId <= 0) {
            finish();
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.network_connect_error));
            return;
        }
        // Stops a second tap from posting twice while the request is open.
        sendButton.setEnabled(false);
        // The rating goes as the bar's float value, whether or not the bar is shown.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getBookCommentsParams(bookId, content, ratingBar.getRating(), ""),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        sendButton.setEnabled(true);
                        boolean ok = false;
                        String message = null;
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only code "0" counts as success; text that fails to parse leaves ok
                            // false and message null, so the generic failure text is shown.
                            ok = "0".equals(json.optString("code"));
                            // optString gives an empty string when message is missing, which also
                            // falls back to the generic text.
                            message = json.optString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ok) {
                            ToastUtil.showToast(TimelineBookListCommentsActivity.this, "发表成功");
                            // Set before finish so the opening screen receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showToast(TimelineBookListCommentsActivity.this, TextUtils.isEmpty(message) ? "发表失败" : message);
                        }
                    }

                    @Override
                    public void onFailed() {
                        sendButton.setEnabled(true);
                        ToastUtil.showToast(TimelineBookListCommentsActivity.this, getString(R.string.network_connect_error));
                    }

                    @Override
                    public void onNeedLogin() {
                        // Only re-enables the button; no message is shown.
                        sendButton.setEnabled(true);
                    }
                });
    }
}
