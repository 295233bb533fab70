/*
 * Fetches the user's score index on create and again on each tap of the empty layout. It shows the
 * score when the reply's code is "0" and the error state otherwise. The nickname comes from the
 * intent and is never requested. The detail link is shown only when the reply carries a URL;
 * tapping it opens that URL in the general web view.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.personcenter.old.MyScoreIndex;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

/**
 * 我的积分：取积分首页（myScoreIndex），显示当前积分；有积分页地址时可进入网页查看明细。
 * 额外参数 nickName 为昵称。
 */
public class IntegrationActivity extends BaseActivityWithTopBar {

    private EmptyLayout emptyLayout;
    private TextView scoreText;
    private TextView nickNameText;
    private TextView detailText;
    /**
     * Last parsed reply; null before any reply arrives or when parsing yields nothing, which the
     * detail click checks.
     */
    private MyScoreIndex scoreIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration);
        getTopBarView().setTitle("我的积分");

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        scoreText = (TextView) findViewById(R.id.score_text);
        nickNameText = (TextView) findViewById(R.id.nick_name_text);
        detailText = (TextView) findViewById(R.id.score_detail);
        nickNameText.setText(getIntent().getStringExtra("nickName"));
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestScore();
            }
        });
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again because the link can be tapped as laid out before any reply
                // arrives.
                if (scoreIndex != null && !TextUtils.isEmpty(scoreIndex.getUrl())) {
                    Intent intent = new Intent(IntegrationActivity.this, WebViewActivity.class);
                    intent.putExtra("UrlKey", scoreIndex.getUrl());
                    intent.putExtra("TitleKey", "积分明细");
                    startActivity(intent);
                }
            }
        });
        requestScore();
    }

    private void requestScore() {
        // Every request, retries included, first resets the layout to the same state.
        emptyLayout.setErrorType(2);
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getIntegrationParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                scoreIndex = GsonUtils.fromJson(result, MyScoreIndex.class);
                // A null parse result is handled the same as a code other than "0".
                if (scoreIndex == null || !"0".equals(scoreIndex.getCode())) {
                    emptyLayout.setErrorType(1);
                    return;
                }
                emptyLayout.setErrorType(4);
                scoreText.setText(String.valueOf(scoreIndex.getScore()));
                // Hides the link when the reply has no URL, so a URL-less reply can't open an
                // empty page.
                detailText.setVisibility(TextUtils.isEmpty(scoreIndex.getUrl()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailed() {
                emptyLayout.setErrorType(1);
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }
}
