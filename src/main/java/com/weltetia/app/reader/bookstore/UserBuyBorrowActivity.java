/*
 * Requests a loan of one book and reports the result to the screen that started it. onCreate needs
 * a JDBookInfo with a detail in the "bookInfo" extra and closes at once without it. borrow posts
 * the ebookId and book name. On a "0" code it returns RESULT_OK with a flag and, when the server
 * sends them, the start and end times. Any other outcome re-enables the button and keeps the
 * screen open for a retry.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;

import org.json.JSONObject;

/**
 * Borrows a book from the detail page (extra "bookInfo"). The server grants the loan and its
 * period; the result goes back to the detail page (EXTRA_IS_ALREADY_BUY_BORROW and the two
 * times) so it can show the book as borrowed.
 */
public class UserBuyBorrowActivity extends BaseActivity {

    /**
     * Request code for startActivityForResult; REQUEST_CODE is the same value under a second name,
     * so both match in onActivityResult.
     */
    public static final int REQUEST_CODE_BUY_BORROW = 0x70;
    /** The detail view starts this screen with this code. */
    public static final int REQUEST_CODE = REQUEST_CODE_BUY_BORROW;

    /**
     * Result extra keys. The flag is always true when present, and the two times are strings
     * copied unchanged from the response.
     */
    public static final String EXTRA_IS_ALREADY_BUY_BORROW = "isAlreadyUserBuyBorrow";
    public static final String EXTRA_BUY_BORROW_START_TIME = "userBuyBorrowStartTime";
    public static final String EXTRA_BUY_BORROW_END_TIME = "userBuyBorrowEndTime";

    private JDBookInfo bookInfo;
    private View borrowBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_buy_borrow);
        bookInfo = (JDBookInfo) getIntent().getSerializableExtra("bookInfo");
        // Both the book and its detail are dereferenced later, so the screen finishes here instead
        // of failing on a click.
        if (bookInfo == null || bookInfo.detail == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.borrow_book_name)).setText(bookInfo.detail.bookName);
        findViewById(R.id.borrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        borrowBtn = findViewById(R.id.borrow_submit);
        borrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrow();
            }
        });
    }

    private void borrow() {
        // Disabled until a callback answers, so a double tap can't post two loan requests.
        borrowBtn.setEnabled(false);
        // A null title is sent as an empty string. The id is the number converted with
        // String.valueOf, so 12345 becomes "12345".
        String name = bookInfo.detail.bookName == null ? "" : bookInfo.detail.bookName;
        WebRequestHelper.post(URLText.JD_BASE_URL,
                RequestParamsPool.getUserBorrowBookParams(String.valueOf(bookInfo.detail.ebookId), name),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (!"0".equals(json.optString("code"))) {
                                String msg = json.optString("message");
                                // The server's message is preferred, with a fixed text when it is
                                // missing or empty.
                                ToastUtil.showToast(UserBuyBorrowActivity.this, msg.length() > 0 ? msg : "借阅失败");
                                borrowBtn.setEnabled(true);
                                return;
                            }
                            Intent data = new Intent();
                            data.putExtra(EXTRA_IS_ALREADY_BUY_BORROW, true);
                            // The times are added only when their keys exist, so the caller can
                            // tell an absent time from an empty one.
                            if (json.has("startTime")) {
                                data.putExtra(EXTRA_BUY_BORROW_START_TIME, json.optString("startTime"));
                            }
                            if (json.has("endTime")) {
                                data.putExtra(EXTRA_BUY_BORROW_END_TIME, json.optString("endTime"));
                            }
                            ToastUtil.showToast(UserBuyBorrowActivity.this, "借阅成功");
                            setResult(RESULT_OK, data);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            borrowBtn.setEnabled(true);
                            ToastUtil.showToast(UserBuyBorrowActivity.this, "借阅失败");
                        }
                    }

                    @Override
                    public void onFailed() {
                        borrowBtn.setEnabled(true);
                        ToastUtil.showToast(UserBuyBorrowActivity.this, getString(R.string.network_error));
                    }

                    @Override
                    public void onNeedLogin() {
                        // Only re-enables the button; no result is set and the screen stays open.
                        borrowBtn.setEnabled(true);
                    }
                });
    }
}
