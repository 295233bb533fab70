/*
 * Shows a modal public-benefit popup whose main button opens the URL from the URL_KEY extra in
 * WebViewActivity for a logged-in user. A guest is first sent to a login screen, chosen by the
 * application's login switch, and the page opens once that screen returns result code 1. The
 * application singleton's showing-popup flag is set in onCreate and cleared in onDestroy, and the
 * manual-close flag is set only by the close icon.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.UnifiedLoginActivity;

/**
 * 公益挑战赛书架弹窗
 */
public class PublicBenefitDialogActivity extends BaseActivity {

    public static final String URL_KEY = "UrlKey";
    /**
     * Request code shared by both login screens, so onActivityResult handles either one the same
     * way.
     */
    public static final int REQUEST_CODE_LOGIN = 618;

    private String url;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.get_public_benefit_acitivity_one_hour);
        // May be null if the extra is absent; it is then passed as-is to WebViewActivity.
        url = getIntent().getStringExtra(URL_KEY);
        ImageButton getPublicBenefitBtn = (ImageButton) findViewById(R.id.imgbt_get_public_benefit_activities);
        getPublicBenefitBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                boolean isLogined = JDReadApplicationLike.getInstance().isLogin();
                if (isLogined) {
                    openWebViewActivity();
                    finish();
                } else {
                    // The login switch selects the unified login screen; otherwise the older login
                    // screen is used. The result is checked in onActivityResult.
                    if (JDReadApplicationLike.getInstance().getLoginSwitchStatus()) {
                        Intent intent = new Intent(PublicBenefitDialogActivity.this, UnifiedLoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    } else {
                        Intent intent = new Intent(PublicBenefitDialogActivity.this, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    }
                }

            }
        });

        TextView getActivityDetail = (TextView) findViewById(R.id.tv_get_activity_detail);
        getActivityDetail.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                //查看活动详情
            }
        });

        ImageView close = (ImageView) findViewById(R.id.iv_public_activities_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Records that the user closed the popup, which is separate from the showing flag
                // cleared in onDestroy.
                JDReadApplicationLike.getInstance().setHasManualClosePop(true);
                finish();
            }
        });
        JDReadApplicationLike.getInstance().setHasShowingPop(true);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        JDReadApplicationLike.getInstance().setHasShowingPop(false);
    }

    private void openWebViewActivity() {
        Intent intent = new Intent(PublicBenefitDialogActivity.this, WebViewActivity.class);
        intent.putExtra("UrlKey", url);
        intent.putExtra("TopbarKey", true);
        intent.putExtra("TitleKey", "公益挑战赛书架弹窗");
        // If WebViewActivity is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key returns false without calling super, so the default back handling never
            // starts. The dialog closes only through the close icon or after opening the page.
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == 1) {
            // Skips opening the page if the dialog is already finishing, so the page is not opened
            // twice.
            if (!isFinishing()) {
                openWebViewActivity();
                finish();
            }
        }
    }
}
