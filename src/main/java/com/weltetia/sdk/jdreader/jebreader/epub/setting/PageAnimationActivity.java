/*
 * Shows a settings screen where the reader picks a page-turn animation from a string array, one
 * row per entry, with the saved choice highlighted. The chosen position is kept in shared
 * preferences under page_animation. A tap logs a statistics event, saves the new position,
 * repaints every row and remembers the row's label. When the screen closes, that label is handed
 * back to the caller as the activity result, but only if a row was tapped.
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
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

/**
 * 描述: 阅读页动画设置
 */
public class PageAnimationActivity extends BaseActivityWithTopBar {

    /**
     * Intent extra key under which finish returns the label of the tapped row.
     */
    public final static String intentPageAnimation = "intent_page_animation";
    /**
     * Set only by a row tap, so it stays null when the user leaves without choosing.
     */
    private String selectAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_animation);
        getTopBarView().setTitle(getString(R.string.PageAnimation));
        getTopBarView().setTopBarTheme("whiteThemeNew");
        initPageAnimation();
    }

    /**
     * 初始化翻页方式
     */
    private void initPageAnimation() {
        // The stored value is a position in the page_animation array; 3 is used when nothing has
        // been saved yet.
        int pageAnim = SharedPreferencesUtils.getInstance().getInt(this, "page_animation", 3);
        LinearLayout form = (LinearLayout) findViewById(R.id.setting_pageAnimation);
        String[] animList = getResources().getStringArray(R.array.page_animation);
        for (int i = 0; i < animList.length; i++) {
            // Rows are added in array order, so child i of form matches array entry i as long as
            // the layout holds no other children; resetAnimation relies on this.
            form.addView(createAnimation(animList[i], i, pageAnim));
        }
        // Hides the separator under the last row; the array needs at least one entry, since an
        // empty form has no last child.
        form.getChildAt(form.getChildCount() - 1).findViewById(R.id.itemSubLine).setVisibility(View.GONE);
    }
    /**
     * 绘制单个动画 并设置监听事件
     * @param label 动画名称
     * @param index 当前动画所在索引
     * @param pageAnim  已经存储的动画索引
     * @return 已绘制好的当前item
     */

    private View createAnimation(String label, int index, int pageAnim) {
        // A stored position outside the array matches no row, which leaves every row unchecked.
        boolean enabled = pageAnim == index;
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
            // Enterprise builds use their own highlight color; all other builds use day_red.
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
                    Integer index = (Integer) v.getTag();
                     // The event name is the build-specific prefix plus a suffix chosen for
                     // positions 0, 1 and 2; any other position, including 3, gets the last
                     // suffix.
                     if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
                         final String STA_constant = getString(R.string.sta_tob_event_bookshelf_read_pageanimation);
                         if(index == 0){
                             AppStatisticsManager.onEvent(PageAnimationActivity.this,STA_constant+"连续");
                         } else if(index == 1){
                             AppStatisticsManager.onEvent(PageAnimationActivity.this,STA_constant+"滑动");
                         } else if(index == 2){
                             AppStatisticsManager.onEvent(PageAnimationActivity.this,STA_constant+"仿真");
                         } else {
                             AppStatisticsManager.onEvent(PageAnimationActivity.this,STA_constant+"无动画");
                         }
                    } else{
                         final String STA_constant = getString(R.string.sta_toc_event_bookshelf_read_pageanimation);
                         if(index == 0){
                             AppStatisticsManager.onEvent(PageAnimationActivity.this,STA_constant+"连续");
                         } else if(index == 1){
                             AppStatisticsManager.onEvent(PageAnimationActivity.this,STA_constant+"滑动");
                         } else if(index == 2){
                             AppStatisticsManager.onEvent(PageAnimationActivity.this,STA_constant+"仿真");
                         } else {
                             AppStatisticsManager.onEvent(PageAnimationActivity.this,STA_constant+"无动画");
                         }
                    }

                // Each tap overwrites the stored position, even when the tapped row was already
                // selected.
                SharedPreferencesUtils.getInstance().putInt(PageAnimationActivity.this, "page_animation", index);
                resetAnimation(index);
                // The last tapped row wins, so finish returns the label of the final choice.
                selectAnim = (String) v.getTag(R.integer.tag_first);
            }
        });

        return item;
    }

    private void checkImageStyle(ImageView imageView){
        JDThemeStyleUtils.checkImageStyleForNewRed(imageView);
    }

    /**
     * 重置动画
     * @param index 已经选中的索引
     */
    private void resetAnimation(int index) {
        // Walks every row and styles only the one at index as selected; the rest get black text
        // and a hidden check mark.
        LinearLayout form = (LinearLayout) findViewById(R.id.setting_pageAnimation);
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
        // Without a tap no result is set, so the caller receives the default cancelled result.
        if(!TextUtils.isEmpty(selectAnim)) {
            Intent data = new Intent();
            data.putExtra(intentPageAnimation, selectAnim);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
