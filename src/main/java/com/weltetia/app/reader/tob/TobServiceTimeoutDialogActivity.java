/*
 * Shows a dialog-styled screen telling the user the team service has expired, with one button the
 * user must press to leave. The message comes from the "content" extra or falls back to a built-in
 * text. The button's label and action depend on the application's version status: at status 1 it
 * leads to switching version or library, and otherwise it just closes the screen.
 */
package com.weltetia.app.reader.tob;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.ActivityStackManager;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.view.TeamChangDialog;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;

import java.util.List;

public class TobServiceTimeoutDialogActivity extends BaseActivity {

    private String mDialogContent;
    private TextView mContentTextView;
    private TextView mEnterTextViewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tob_service_timeout);
        // Together with the back-key override below, this stops a touch outside from closing the
        // screen, so the button is the only way out.
        setFinishOnTouchOutside(false);

        mDialogContent = getIntent().getStringExtra("content");
        mContentTextView = (TextView) findViewById(R.id.common_dialog_content_tv);
        if (!TextUtils.isEmpty(mDialogContent)) {
            mContentTextView.setText(mDialogContent);
        } else {
            mContentTextView.setText("您的团队版服务已过期，请续费后使用。");
        }

        mEnterTextViewBtn = (TextView) findViewById(R.id.common_dialog_button1);
        if (JDReadApplicationLike.getInstance().getVersionStatus() == 1) {
            mEnterTextViewBtn.setText("切换图书馆");
        } else {
            mEnterTextViewBtn.setText("确定");
        }
        JDThemeStyleUtils.checkTextViewStyle(mEnterTextViewBtn);
        mEnterTextViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JDReadApplicationLike.getInstance().getVersionStatus() == 1) {
                    LauncherActivity activity = ActivityStackManager.getInstance().getLauncherActivity();
                    List<CompanyInfoEntity> companListEntity = JDReadApplicationLike.getInstance().getCompanListEntity();
                    // A null company list skips the direct switch and falls through to the chooser
                    // dialog.
                    if (companListEntity != null) {
                        //单企业账号，直接切换版本
                        if (companListEntity.size() == 1) {
                            if (JDReadApplicationLike.getInstance().getVersionStatus() == 0) {
                                TeamChangDialog.switchToVersion(activity, 1);
                            } else {
                                TeamChangDialog.switchToVersion(activity, 2);
                            }
                            // Returns early so the chooser dialog is not also shown for a
                            // single-company account.
                            finish();
                            return;
                        }
                    }
                    int type;
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == 0) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    // The dialog is attached to the launcher activity rather than to this one,
                    // which finishes right after showing it.
                    TeamChangDialog changDialog = new TeamChangDialog(activity, type,false);
                    changDialog.show();
                }
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user from dismissing the screen without pressing
            // the button; other keys keep their default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
