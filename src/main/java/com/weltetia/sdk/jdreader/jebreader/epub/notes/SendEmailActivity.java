/*
 * Collects an e-mail address and asks the server to mail a book's notes to it. onCreate reads the
 * book id, chapter sort and document sign from the intent. onClick either closes the screen or
 * checks the address, then posts a request built from those extras through WebRequestHelper. The
 * callback re-enables the button, shows the outcome and closes the screen only on success.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.notes;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.jebreader.R;

import org.json.JSONObject;

/**
 * Sends the notes of a book to an e-mail address through the server, when no mail app can do it.
 * Extras: bookId (long), chapterSort (String), documentSign ("isEbook" for a store book).
 */
public class SendEmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailInput;
    private Button sendButton;
    private long bookId;
    private String chapterSort;
    private String documentSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        bookId = getIntent().getLongExtra("bookId", 0);
        chapterSort = getIntent().getStringExtra("chapterSort");
        documentSign = getIntent().getStringExtra("documentSign");
        // A missing documentSign is treated as a store book.
        if (documentSign == null) {
            documentSign = "isEbook";
        }
        emailInput = (EditText) findViewById(R.id.send_email_address);
        sendButton = (Button) findViewById(R.id.send_email_button);
        sendButton.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back control and the send button share this listener and are told apart by view id.
        if (v.getId() == R.id.rl_back) {
            finish();
            return;
        }
        final String email = emailInput.getText().toString().trim();
        // The address is trimmed first, then checked for emptiness and for the Android e-mail
        // pattern; a bad address stops here with a toast and no request.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtil.showToast(this, "请输入正确的邮箱地址");
            return;
        }
        // The button stays disabled while the request is out, so a second tap cannot send twice;
        // every callback turns it back on.
        sendButton.setEnabled(false);
        WebRequestHelper.post(URLText.JD_BASE_URL,
                RequestParamsPool.getsendNote2EmailParams(bookId, email, chapterSort, documentSign),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        sendButton.setEnabled(true);
                        boolean ok = false;
                        try {
                            // Success means the JSON field code is exactly "0"; a body that is not
                            // JSON leaves ok false and shows the failure toast.
                            ok = "0".equals(new JSONObject(result).optString("code"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtil.showToast(SendEmailActivity.this, ok ? "笔记已发送到 " + email : "发送失败，请稍后重试");
                        if (ok) {
                            // On failure the screen stays open so the user can retry.
                            finish();
                        }
                    }

                    @Override
                    public void onFailed() {
                        sendButton.setEnabled(true);
                        ToastUtil.showToast(SendEmailActivity.this, "发送失败，请检查网络");
                    }

                    @Override
                    public void onNeedLogin() {
                        // Needing a login only shows a toast and opens no login screen.
                        sendButton.setEnabled(true);
                        ToastUtil.showToast(SendEmailActivity.this, "请先登录");
                    }
                });
    }
}
