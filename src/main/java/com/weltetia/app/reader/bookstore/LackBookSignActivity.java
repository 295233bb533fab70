/*
 * Collects a missing-book report and posts it to the feedback service. onCreate binds the four
 * fields and prefills the book name from the caller's keyword. submit checks that a name was
 * entered and disables the submit button while the request is in flight. The callback then either
 * closes the screen on success or re-enables the button so the user can retry.
 */
package com.weltetia.app.reader.bookstore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONObject;

/**
 * "Report a missing book": the user names a book the store lacks (prefilled with the search
 * keyword, extra "key_no_book_sign") and may leave a note and a phone or QQ number; it goes to
 * the feedback service.
 */
public class LackBookSignActivity extends BaseActivity {

    /**
     * Intent extra holding the search keyword that prefills the book-name field.
     */
    public static final String EXTRA_KEYWORD = "key_no_book_sign";

    private EditText bookNameEdit;
    private EditText memoEdit;
    private EditText mobileEdit;
    private EditText qqEdit;
    private View submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lack_book_sign);
        findViewById(R.id.lack_book_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bookNameEdit = (EditText) findViewById(R.id.lack_book_name);
        memoEdit = (EditText) findViewById(R.id.lack_book_memo);
        mobileEdit = (EditText) findViewById(R.id.lack_book_mobile);
        qqEdit = (EditText) findViewById(R.id.lack_book_qq);
        submitBtn = findViewById(R.id.lack_book_submit);
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            bookNameEdit.setText(keyword);
            // Puts the cursor after the prefilled text so the user can keep typing or correct it.
            bookNameEdit.setSelection(keyword.length());
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String bookName = bookNameEdit.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(bookName)) {
            ToastUtil.showToast(this, "请填写书名");
            return;
        }
        // Disabled before posting so repeated taps can't send the same report twice; every
        // callback path except success turns it back on.
        submitBtn.setEnabled(false);
        // The book name travels inside the question-type field, behind a fixed label. The note,
        // phone and QQ values are sent trimmed and may be empty strings.
        String qtype = "缺书登记：" + bookName;
        WebRequestHelper.post(URLText.JD_BASE_URL,
                RequestParamsPool.getLackBookParams(qtype, memoEdit.getText().toString().trim(),
                        mobileEdit.getText().toString().trim(), qqEdit.getText().toString().trim()),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        String code = null;
                        try {
                            code = new JSONObject(result).optString("code");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a "code" of "0" counts as success; an unparsable body leaves code
                        // null and is treated like a server refusal.
                        if (!"0".equals(code)) {
                            submitBtn.setEnabled(true);
                            ToastUtil.showToast(LackBookSignActivity.this, "登记失败，请稍后重试");
                            return;
                        }
                        ToastUtil.showToast(LackBookSignActivity.this, "登记成功，我们会尽快补充这本书");
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        submitBtn.setEnabled(true);
                        ToastUtil.showToast(LackBookSignActivity.this, getString(R.string.network_error));
                    }

                    @Override
                    public void onNeedLogin() {
                        // Only re-enables the button; no toast is shown and the report is not
                        // resent.
                        submitBtn.setEnabled(true);
                    }
                });
    }
}
