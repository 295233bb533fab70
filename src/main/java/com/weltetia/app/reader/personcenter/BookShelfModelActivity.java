/*
 * Settings screen for choosing between two bookshelf display modes and switching the shelf-top
 * motto on or off. The mode is stored as an int in shared preferences (1 classic, 2 space) under
 * "bookshelfDisplayModel", with the login pin appended when a user is logged in. Each account
 * therefore keeps its own choice, while logged-out use shares one key; the motto flag is one
 * boolean for all users. onCreate restores both values and paints the selection, and onClick
 * repaints and saves at once. onResume and onPause bracket page statistics, picking enterprise or
 * consumer names by version status.
 */
package com.weltetia.app.reader.personcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架模式设置界面
 */
public class BookShelfModelActivity extends BaseActivityWithTopBar implements View.OnClickListener {

    private RelativeLayout spaceModeLayout;//空间模式父容器
    private RelativeLayout classicModeLayout;//经典模式父容器
    private TextView spaceSelectMark;//空间模式的对勾
    private TextView classicSelectMark;//经典模式的对勾
    private ImageButton showGeYanButton;//是否显示格言按钮
    private RelativeLayout checkLayout;//空间模式下显示的布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshelf_model);
        findViews();
        bindListeners();
        // Key example: pin "abc" reads "bookshelfDisplayModelabc", while an empty or null pin
        // reads the plain key. Both fall back to 1 (classic) when nothing is stored.
        String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        int result;
        if (TextUtils.isEmpty(loginUserPin)) {
            result = SharedPreferencesUtils.getInstance().getInt(JDReadApplicationLike.getInstance().getApplication(), "bookshelfDisplayModel", 1);
        } else {
            result = SharedPreferencesUtils.getInstance().getInt(JDReadApplicationLike.getInstance().getApplication(), "bookshelfDisplayModel" + loginUserPin, 1);
        }
        // Only a stored 2 selects space mode; 1, the default, or any other value shows classic.
        if (result == 2) {//空间模式
            spaceModeLayout.setBackgroundResource(R.drawable.bg_red_stroke);
            classicModeLayout.setBackgroundColor(Color.WHITE);
            classicSelectMark.setVisibility(View.GONE);
            spaceSelectMark.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            // Posts a bare Boolean on the default EventBus, false for space mode and true for
            // classic. It is sent only when this screen is created; the mode taps in onClick save
            // the choice but post nothing.
            EventBus.getDefault().post(false);
        } else {//经典模式
            classicModeLayout.setBackgroundResource(R.drawable.bg_red_stroke);
            spaceModeLayout.setBackgroundColor(Color.WHITE);
            spaceSelectMark.setVisibility(View.GONE);
            classicSelectMark.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(true);
        }
        // The motto flag defaults to true when unset, and its key has no pin suffix, unlike the
        // mode key.
        showTopGeYan = SharedPreferencesUtils.getInstance().getBoolean(this, "isShowBookShelfTopGeYan", true);
        if (!showTopGeYan) {
            showGeYanButton.setBackgroundResource(R.mipmap.off);
        } else {
            showGeYanButton.setBackgroundResource(R.mipmap.on);
        }
    }

    private void findViews() {
        getTopBarView().setTitle("书架模式");
        spaceModeLayout = (RelativeLayout) findViewById(R.id.rl_kongjian_bg);
        classicModeLayout = (RelativeLayout) findViewById(R.id.rl_jingdian_bg);
        JDThemeStyleUtils.checkViewBGColorStyle(classicModeLayout);
        showGeYanButton = (ImageButton) findViewById(R.id.ib_show_geyan);
        spaceSelectMark = (TextView) findViewById(R.id.tv_kongjian_select);
        classicSelectMark = (TextView) findViewById(R.id.tv_jingdian_select);
        checkLayout = (RelativeLayout) findViewById(R.id.check_layout);
    }

    private void bindListeners() {
        spaceModeLayout.setOnClickListener(this);
        classicModeLayout.setOnClickListener(this);
        showGeYanButton.setOnClickListener(this);
    }

    /**
     * In-memory copy of the motto preference, loaded in onCreate and flipped in onClick. The
     * button image and stored value are both derived from it, so it must change before the save.
     */
    private boolean showTopGeYan;//是否显示格言

    @Override
    public void onClick(View v) {
        // The pin is read at click time, so the save key matches whoever is logged in now, the
        // same rule onCreate uses to read.
        String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        switch (v.getId()) {
            case R.id.rl_kongjian_bg://空间模式
                // Statistics event names differ by build type: enterprise builds use the tob
                // string, all others the toc string.
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_bookshelfmode_spacemode);
                } else {
                    AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_bookshelfmode_spacemode);
                }
                // The same view changes onCreate makes for mode 2, so the screen matches what is
                // saved without reloading.
                spaceModeLayout.setBackgroundResource(R.drawable.bg_red_stroke);
                classicModeLayout.setBackgroundColor(Color.WHITE);
                classicSelectMark.setVisibility(View.GONE);
                spaceSelectMark.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(loginUserPin)) {
                    SharedPreferencesUtils.getInstance().putInt(this, "bookshelfDisplayModel", 2);
                } else {
                    SharedPreferencesUtils.getInstance().putInt(this, "bookshelfDisplayModel" + loginUserPin, 2);
                }
                break;

            case R.id.rl_jingdian_bg://经典模式
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_bookshelfmode_classicmode);
                } else {
                    AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_bookshelfmode_classicmode);
                }
                // Mirror of the space branch, with classic highlighted, the space-only check
                // layout hidden, and 1 saved.
                classicModeLayout.setBackgroundResource(R.drawable.bg_red_stroke);
                spaceModeLayout.setBackgroundColor(Color.WHITE);
                spaceSelectMark.setVisibility(View.GONE);
                classicSelectMark.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(loginUserPin)) {
                    SharedPreferencesUtils.getInstance().putInt(this, "bookshelfDisplayModel", 1);
                } else {
                    SharedPreferencesUtils.getInstance().putInt(this, "bookshelfDisplayModel" + loginUserPin, 1);
                }
                break;

            case R.id.ib_show_geyan://是否显示格言
                // The image shows the state after the toggle. If the flag was true, the off image
                // appears, the flag becomes false, and false is saved.
                if (showTopGeYan) {
                    showGeYanButton.setBackgroundResource(R.mipmap.off);
                } else {
                    showGeYanButton.setBackgroundResource(R.mipmap.on);
                }
                showTopGeYan = !showTopGeYan;
                SharedPreferencesUtils.getInstance().putBoolean(this, "isShowBookShelfTopGeYan", showTopGeYan);
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd pick their string with the same check, so each start is paired
        // with a matching end as long as the version status does not change between them.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onPageStart(this, R.string.sta_tob_pernsoncenter_bookshelfmode);
        } else {
            AppStatisticsManager.onPageStart(this, R.string.sta_toc_pernsoncenter_bookshelfmode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onPageEnd(this, R.string.sta_tob_pernsoncenter_bookshelfmode);
        } else {
            AppStatisticsManager.onPageEnd(this, R.string.sta_toc_pernsoncenter_bookshelfmode);
        }
    }
}
