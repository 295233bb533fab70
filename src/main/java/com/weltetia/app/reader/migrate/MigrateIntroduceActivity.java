/*
 * Introduces the migration by showing copywriting from MigrateState, and lets the user either
 * close the screen or open MigrateDataActivity. If no copywriting is cached, it posts a refresh
 * event and closes. It starts the migration screen for a result with request code 0, and closes
 * itself when that screen returns RESULT_OK, which MigrateDataActivity sets when the migrate state
 * is 6.
 */
package com.weltetia.app.reader.migrate;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.migrate.state.MigrateState;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.theme.StatusBarUtil;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.RefreshMigrateDataInfoEvent;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataCopywritingEntity;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

import org.greenrobot.eventbus.EventBus;

public class MigrateIntroduceActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView contentText;
    private TextView thinkText;
    private TextView atOnceText;
    private TextView giftPackText;
    private RelativeLayout atOnceLayout;
    private TextView infoText;

    /**
     * Guard checked in onClick; taps are ignored unless checkPassedClickInterval() returns true.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate_introduce);
        setStatusBarColor2(getResources().getColor(R.color.migrate_backgroud_red));
        initViews();
        loadData();
    }

    private void initViews(){
        titleText = findViewById(R.id.migrateTitle);
        contentText = findViewById(R.id.migrateContent);
        thinkText = findViewById(R.id.migrateDataThink);
        atOnceText = findViewById(R.id.migrateDataAtOnce);
        giftPackText = findViewById(R.id.giftPackContent);

        atOnceLayout = findViewById(R.id.migrateDataAtOnceLayout);
        infoText = findViewById(R.id.migrateInfo);

        thinkText.setOnClickListener(this);
        atOnceLayout.setOnClickListener(this);
    }

    private void loadData(){
        // Only the copywriting is required here. There is no return after finish, but the else
        // branch keeps the views from being filled.
        if (MigrateState.getInstance().getCopywriting() == null){
            EventBus.getDefault().post(new RefreshMigrateDataInfoEvent());
            finish();
        }else {
            MigrateDataCopywritingEntity.TextBean copywriting = MigrateState.getInstance().getCopywriting();
            titleText.setText(copywriting.getMigrateTitle());
            contentText.setText(copywriting.getMigrateContent());
            // The gift-pack text and the content paragraph show only in state 2; every other state
            // hides both, leaving the title and info.
            if (MigrateState.getInstance().getMigrateState() == 2){
                giftPackText.setText(copywriting.getGiftPackContent());
                giftPackText.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
            }else {
                contentText.setVisibility(View.GONE);
                giftPackText.setVisibility(View.GONE);
            }

            infoText.setText(copywriting.getMigrateInfo());
        }
    }

    @Override
    public void onClick(View v) {
        if (clickChecker.checkPassedClickInterval()){
            switch (v.getId()){
                case R.id.migrateDataThink:
                    finish();
                    break;
                case R.id.migrateDataAtOnceLayout:
                    // Request code 0 is the value onActivityResult checks.
                    Intent intent = new Intent(MigrateIntroduceActivity.this, MigrateDataActivity.class);
                    startActivityForResult(intent,0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen together with the migration screen only when that screen reports
        // RESULT_OK for request 0.
        if (resultCode == RESULT_OK && requestCode == 0){  // 迁移页返回成功时一并关闭
            finish();
        }
    }

    /**
     * Night mode uses the night red. In day mode, Android 6.0 (M) and later get the passed color,
     * and earlier versions get the fixed constant.
     */
    protected void setStatusBarColor2(int color) {
        if (LocalUserSettingUtils.isNight()) {
            StatusBarUtil.setColor(MigrateIntroduceActivity.this, getResources().getColor(R.color.migrate_backgroud_red_night));
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setColor(MigrateIntroduceActivity.this, color);
            }else{
                StatusBarUtil.setColor(MigrateIntroduceActivity.this, 0xffdedbd6);
            }
        }
    }
}
