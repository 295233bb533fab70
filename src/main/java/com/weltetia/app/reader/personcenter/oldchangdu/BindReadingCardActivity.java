/*
 * Binds a reading card from a number and a password. bind() first checks that both fields are
 * filled and that the network is up, then disables the button and posts the pair. The reply counts
 * as success only when its code is "0". On success, the activity posts an UpDateUserReadBean event
 * and then closes. Every callback enables the button again, so a failed attempt can be retried.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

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
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpDateUserReadBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 绑定畅读卡：输入卡号和密码提交绑定。成功后通知个人中心刷新并关闭，失败时提示服务端的消息。
 */
public class BindReadingCardActivity extends BaseActivityWithTopBar {

    private EditText cardNoEdit;
    private EditText cardPwdEdit;
    private Button bindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_reading_card);
        getTopBarView().setTitle("绑定新卡");
        cardNoEdit = (EditText) findViewById(R.id.card_no);
        cardPwdEdit = (EditText) findViewById(R.id.card_pwd);
        bindButton = (Button) findViewById(R.id.bind_button);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    private void bind() {
        String cardNo = cardNoEdit.getText().toString().trim();
        String cardPwd = cardPwdEdit.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and sends no
        // request.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardPwd)) {
            ToastUtil.showToast(this, "请输入卡号和密码");
            return;
        }
        // The network is checked before the button is disabled, so an offline tap leaves the form
        // usable.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.network_connect_error));
            return;
        }
        // Blocks duplicate submissions while the request is in flight.
        bindButton.setEnabled(false);
        WebRequestHelper.post(URLText.JD_BOOK_CHANGDU_URL, RequestParamsPool.putReadingCard(cardNo, cardPwd), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Enabled again at once, so after a failed bind the user can edit and retry.
                bindButton.setEnabled(true);
                String message = null;
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(result);
                    // Success requires the code to be the text "0"; a missing code gives "" and
                    // counts as failure.
                    ok = "0".equals(json.optString("code"));
                    message = json.optString("message");
                } catch (Exception e) {
                    // A reply that is not JSON leaves ok false and message null, which falls
                    // through to the generic failure toast.
                    e.printStackTrace();
                }
                if (ok) {
                    ToastUtil.showToast(BindReadingCardActivity.this, "绑定成功");
                    // The event is posted before finish, so listeners refresh while this screen is
                    // still closing.
                    EventBus.getDefault().post(new UpDateUserReadBean());
                    finish();
                } else {
                    // optString returns "" for a missing message, and TextUtils.isEmpty treats
                    // that the same as null, so both show "绑定失败".
                    ToastUtil.showToast(BindReadingCardActivity.this, TextUtils.isEmpty(message) ? "绑定失败" : message);
                }
            }

            @Override
            public void onFailed() {
                bindButton.setEnabled(true);
                ToastUtil.showToast(BindReadingCardActivity.this, getString(R.string.network_connect_error));
            }

            @Override
            public void onNeedLogin() {
                // No toast here; the button is only made usable again.
                bindButton.setEnabled(true);
            }
        });
    }
}
