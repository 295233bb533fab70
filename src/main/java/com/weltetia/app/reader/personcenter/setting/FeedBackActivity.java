/*
 * Collects feedback text with an optional phone number and QQ number and posts it. The submit
 * button runs submit, which requires non-empty trimmed content and a network connection, then
 * disables the button. It posts the fields with FEEDBACK_TYPE to URLText.JD_BASE_URL through
 * RequestParamsPool.getLackBookParams. Each of the three callbacks re-enables the button, and only
 * a JSON reply whose code is "0" closes the screen.
 */
package com.weltetia.app.reader.personcenter.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONObject;

/**
 * 意见反馈：反馈内容必填，手机、QQ 选填；提交成功后关闭
 */
public class FeedBackActivity extends BaseActivityWithTopBar {

    /** 反馈类型：意见建议 */
    private static final String FEEDBACK_TYPE = "0";

    private EditText contentEdit;
    private EditText mobileEdit;
    private EditText qqEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        getTopBarView().setTitle("意见反馈");
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        mobileEdit = (EditText) findViewById(R.id.feedback_mobile);
        qqEdit = (EditText) findViewById(R.id.feedback_qq);
        submitButton = (Button) findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Content is trimmed so that whitespace-only text counts as empty and is rejected before
        // any network check.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请填写反馈内容");
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.network_connect_error));
            return;
        }
        // Stays disabled while the request is in flight, so repeated taps do not post duplicates.
        submitButton.setEnabled(false);
        // Phone and QQ are trimmed and sent even when they are empty.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getLackBookParams(FEEDBACK_TYPE, content,
                mobileEdit.getText().toString().trim(), qqEdit.getText().toString().trim()), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                submitButton.setEnabled(true);
                boolean ok = false;
                try {
                    // A reply that is not JSON, or whose code is missing or is not the string "0",
                    // is treated as a failure and keeps the screen open for a retry.
                    ok = "0".equals(new JSONObject(result).optString("code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ok) {
                    ToastUtil.showToast(FeedBackActivity.this, "感谢您的反馈");
                    finish();
                } else {
                    ToastUtil.showToast(FeedBackActivity.this, "提交失败，请稍后重试");
                }
            }

            @Override
            public void onFailed() {
                submitButton.setEnabled(true);
                ToastUtil.showToast(FeedBackActivity.this, getString(R.string.network_connect_error));
            }

            // Needing login only restores the button: no toast is shown and the screen stays open.
            @Override
            public void onNeedLogin() {
                submitButton.setEnabled(true);
            }
        });
    }
}
