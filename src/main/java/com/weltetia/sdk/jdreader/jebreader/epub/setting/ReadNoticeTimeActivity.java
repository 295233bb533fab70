/*
 * Lets the reader choose a reading-reminder time from a string array, reusing the page-animation
 * layouts for the list and its rows. The saved position lives in shared preferences under
 * READ_NOTICE_TIME and marks the highlighted row. A tap saves the new position, repaints the rows
 * and keeps the row's label. On finish, that label is returned to the caller as the result, but
 * only if a row was tapped.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

/**
 * 描述: 阅读提醒时间设置
 */
public class ReadNoticeTimeActivity extends BaseActivityWithTopBar {

    /**
     * Intent extra key for the label returned in finish.
     */
    public final static String intentReadNoticeTime = "intent_read_notice_time";
    /**
     * Null until a row is tapped, and it then holds the most recently tapped label.
     */
    private String selectTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_animation);
        getTopBarView().setTitle(getString(R.string.rest_notice_time));
        getTopBarView().setTopBarTheme("whiteThemeNew");
        initReadNoticeTime();
    }

    /**
     * 初始化提醒时间
     */
    private void initReadNoticeTime() {
        // Falls back to position 3 when no time has been saved; a stored value outside the array
        // highlights no row.
        int readNoticeTime = SharedPreferencesUtils.getInstance().getInt(this,
                SharedPreferencesConstant.READ_NOTICE_TIME , 3);
        LinearLayout form = (LinearLayout) findViewById(R.id.setting_pageAnimation);
        String[] timeList = getResources().getStringArray(R.array.notice_time);
        for (int i = 0; i < timeList.length; i++) {
            form.addView(createNoticeTime(timeList[i], i, readNoticeTime));
        }
        // Hides the last row's separator, which needs the array to have at least one entry.
        form.getChildAt(form.getChildCount() - 1).findViewById(R.id.itemSubLine).setVisibility(View.GONE);
    }
    /**
     * 绘制单个提醒时间 并设置监听事件
     * @param label 提醒时间名称
     * @param index 当前时间所在索引
     * @param readNoticeTime  已经存储的时间索引
     * @return 已绘制好的当前item
     */

    private View createNoticeTime(String label, int index, int readNoticeTime) {
        boolean enabled = readNoticeTime == index;
        View item = View.inflate(this, R.layout.item_page_animation, null);
        // set tag
        item.setTag(index);
        item.setTag(R.integer.tag_first, label);
        // set label
        TextView labelText = (TextView) item.findViewById(R.id.label);
        labelText.setText(label);
        if (enabled) {
            item.findViewById(R.id.fontEnabled).setVisibility(View.VISIBLE);
            checkImageStyle((ImageView)item.findViewById(R.id.fontEnabled));
            // Enterprise builds get their own highlight color; other builds use day_red.
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
                labelText.setTextColor(getResources().getColor(R.color.enterprise_color));
            } else{
                labelText.setTextColor(getResources().getColor(R.color.day_red));
            }
        } else {
            item.findViewById(R.id.fontEnabled).setVisibility(View.GONE);
        }
        // set click listener
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                selectTime =(String) v.getTag(R.integer.tag_first);
                // The stored value is the row position, not the label, so reordering the
                // notice_time array changes what a saved value means.
                SharedPreferencesUtils.getInstance().putInt(ReadNoticeTimeActivity.this,
                        SharedPreferencesConstant.READ_NOTICE_TIME, index);
                // Repaints every row so that only the one at index shows the check mark and the
                // highlight color.
                resetAnimation(index);
            }
        });

        return item;
    }

    private void checkImageStyle(ImageView imageView){
        JDThemeStyleUtils.checkImageStyleForNewRed(imageView);
    }

    /**
     * 重置选中项
     * @param index 已经选中的索引
     */
    private void resetAnimation(int index) {
        LinearLayout form = (LinearLayout) findViewById(R.id.setting_pageAnimation);
        // Row i is taken to match array entry i, because the rows were added in array order.
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            TextView labelView = (TextView) child.findViewById(R.id.label);
            if (index == i) {
                child.findViewById(R.id.fontEnabled).setVisibility(View.VISIBLE);
                if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
                    labelView.setTextColor(getResources().getColor(R.color.enterprise_color));
                } else{
                    labelView.setTextColor(getResources().getColor(R.color.day_red));
                }
                checkImageStyle((ImageView)child.findViewById(R.id.fontEnabled));
            } else {
                labelView.setTextColor(getResources().getColor(R.color.black));
                child.findViewById(R.id.fontEnabled).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        // If no row was tapped, setResult is never called and the caller gets the default
        // cancelled result.
        if(!TextUtils.isEmpty(selectTime)) {
            Intent data = new Intent();
            data.putExtra(intentReadNoticeTime, selectTime);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
