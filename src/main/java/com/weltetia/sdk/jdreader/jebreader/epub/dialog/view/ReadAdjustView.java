/*
 * A reading-layout settings panel adjusts line spacing, paragraph (block) spacing and page-edge
 * margin, and stores each as an integer level in SharedPreferences. A click writes the new level
 * straight to preferences, disables every control and sends the local broadcast "changereadspace".
 * The controls come back only when "changereadspacedone" reaches the inner receiver. The view
 * keeps cached copies of the three levels: onPause compares them with the stored values, refreshes
 * any that differ and then broadcasts "readspacedone". Night mode swaps the backgrounds, icons and
 * text colors, and redraws the margin buttons, whose highlight also depends on the current margin
 * level.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.jebreader.R;

/**
 * One overlay item that is also the single click listener for its seven controls; the receiver it
 * registers in initView stays registered until onDestory.
 */
public class ReadAdjustView extends ReadOverlyItemView implements View.OnClickListener {

    private ImageView lineSpaceDownImg;
    private ImageView lineSpaceUpImg;
    private ImageView blockSpaceDownImg;
    private ImageView blockSpaceUpImg;
    /**
     * Clickable rows for page-edge levels 0, 1 and 2, in that order; each row holds one of the
     * images declared below and a TextView that setupPageEdgeSpaceStatus looks up on every call.
     */
    private LinearLayout smallWidth;
    private LinearLayout mediumWidth;
    private LinearLayout largeWidth;

    private ImageView smallImage, mediumImage, largeImage;

    /**
     * Cached copy of the "lineSpacelevel" preference. The 0..4 range is enforced only by the click
     * handlers, which write to preferences without updating this field, so onPause can detect a
     * change by comparing the two.
     */
    private int lineSpaceLevel;//最大4级，最小：0级
    private int blockSpaceLevel;//最大4级，最小：0级
    /**
     * Margin level 0, 1 or 2, matching the small, medium and large rows. Unlike the two spacing
     * fields, the width click handlers update it at once.
     */
    private int pageEdgeSpaceLevel;

    /**
     * Kept in a field so that registerReceiver runs only once and unregisterReceiver can pass the
     * same instance.
     */
    private AdjustFocusChange adjustFocusChange;

    public ReadAdjustView(@NonNull Context context) {
        super(context);
    }

    public ReadAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // The superclass set-up runs before the layout is inflated and before any inherited field
        // such as mContext is used below.
        super.initView(context);
        // Inflating with this view as the root attaches the layout's children directly, which is
        // what lets the plain findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.overly_adjust, this);
        lineSpaceDownImg = (ImageView) findViewById(R.id.lineSpaceDownImg);
        lineSpaceUpImg = (ImageView) findViewById(R.id.lineSpaceUpImg);
        blockSpaceDownImg = (ImageView) findViewById(R.id.blockSpaceDownImg);
        blockSpaceUpImg = (ImageView) findViewById(R.id.blockSpaceUpImg);
        smallImage = (ImageView) findViewById(R.id.smallImage);
        mediumImage = (ImageView) findViewById(R.id.mediumImage);
        largeImage = (ImageView) findViewById(R.id.largeImage);
        smallWidth = (LinearLayout) findViewById(R.id.smallWidth);
        mediumWidth = (LinearLayout) findViewById(R.id.mediumWidth);
        largeWidth = (LinearLayout) findViewById(R.id.largeWidth);

        // All seven controls share onClick, which dispatches on the clicked view's id.
        lineSpaceDownImg.setOnClickListener(this);
        lineSpaceUpImg.setOnClickListener(this);
        blockSpaceDownImg.setOnClickListener(this);
        blockSpaceUpImg.setOnClickListener(this);
        smallWidth.setOnClickListener(this);
        mediumWidth.setOnClickListener(this);
        largeWidth.setOnClickListener(this);

        // The levels must be loaded before setupPageEdgeSpaceStatus so that the highlighted row
        // matches the stored margin level. The receiver is registered here, before any click can
        // disable the controls.
        initData();
        registerReceiver();
        setupPageEdgeSpaceStatus(pageEdgeSpaceLevel);
    }

    /**
     * Reloads the three cached levels from preferences only; it does not redraw the margin
     * highlight.
     */
    public void initData() {
        initAdjustSetting();
    }

    private void registerReceiver() {
        // The null check makes repeated calls register a single receiver.
        if (adjustFocusChange == null) {
            adjustFocusChange = new AdjustFocusChange();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.weltetia.app.reader.readoverlayactivity.changereadspacedone");
            // LocalBroadcastManager delivers only within this process, so only in-app senders of
            // this action re-enable the controls.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(adjustFocusChange, intentFilter);
        }
    }

    private void unregisterReceiver() {
        if (adjustFocusChange != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(adjustFocusChange);
        }
    }

    private void initAdjustSetting() {
        // Each level falls back to an application integer resource when its key has not been
        // stored yet.
        lineSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "lineSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_linespace_level));
        blockSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "blockSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_blockspace_level));
        pageEdgeSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "pageEdgeSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_pageedgespace_level));
    }

    @Override
    public void onPause() {
        // Re-reads all three stored levels so they can be compared with the cached fields.
        int lineSpaceTemp = SharedPreferencesUtils.getInstance().getInt(mContext, "lineSpacelevel",
                mContext.getResources().getInteger(R.integer.default_linespace_level));
        int blockSpaceTemp = SharedPreferencesUtils.getInstance().getInt(mContext, "blockSpacelevel",
                mContext.getResources().getInteger(R.integer.default_blockspace_level));
        int pageEdgeSpaceTemp = SharedPreferencesUtils.getInstance().getInt(mContext, "pageEdgeSpacelevel",
                mContext.getResources().getInteger(R.integer.default_pageedgespace_level));
        // A mismatch means a click stored a new value after the field was cached. For example,
        // cached line level 2 followed by two "up" clicks leaves 4 in preferences, so the
        // line-space branch runs.
        if (lineSpaceTemp != lineSpaceLevel || blockSpaceTemp != blockSpaceLevel || pageEdgeSpaceTemp != pageEdgeSpaceLevel) {
            if (lineSpaceTemp != lineSpaceLevel) {
                // Reads the same key again, so the field ends up equal to the stored value just
                // compared.
                lineSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "lineSpacelevel",
                        JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_linespace_level));
            }
            if (blockSpaceTemp != blockSpaceLevel) {
                blockSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "blockSpacelevel",
                        JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_blockspace_level));
            }
            if (pageEdgeSpaceTemp != pageEdgeSpaceLevel) {
                pageEdgeSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "pageEdgeSpacelevel",
                        JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_pageedgespace_level));
            }
            // A single "readspacedone" broadcast is sent however many levels changed, and none is
            // sent when all three match.
            Intent readspacedone = new Intent("com.weltetia.app.reader.readoverlayactivity.readspacedone");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(readspacedone);
        }
    }

    @Override
    public void show() {
        // show and hide change visibility only when it differs. hide uses GONE, so the panel takes
        // no layout space while hidden.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onScreenOrientationChange(int orientation) {

    }

    @Override
    public void onNightModeChange(boolean boo) {
        // The superclass handles the mode change first, then this view restyles its own children.
        super.onNightModeChange(boo);
        // true selects the night resources and false the standard ones. Both branches restyle the
        // same set of views, so toggling back and forth leaves no mixed styling.
        if (boo) {
            findViewById(R.id.adjust_root_layout).setBackgroundResource(R.color.night_bg);

            lineSpaceDownImg.setBackgroundResource(R.drawable.selector_bg_night);
            lineSpaceDownImg.setImageResource(R.mipmap.reader_btn_lineheight_down_night);
            lineSpaceUpImg.setBackgroundResource(R.drawable.selector_bg_night);
            lineSpaceUpImg.setImageResource(R.mipmap.reader_btn_lineheight_up_night);

            blockSpaceDownImg.setImageResource(R.mipmap.reader_btn_paramagin_down_night);
            blockSpaceDownImg.setBackgroundResource(R.drawable.selector_bg_night);
            blockSpaceUpImg.setImageResource(R.mipmap.reader_btn_paramagin_up_night);
            blockSpaceUpImg.setBackgroundResource(R.drawable.selector_bg_night);

            smallWidth.setBackgroundResource(R.drawable.selector_bg_night);
            mediumWidth.setBackgroundResource(R.drawable.selector_bg_night);
            largeWidth.setBackgroundResource(R.drawable.selector_bg_night);

            // The four dividers and the separator views are not held in fields, so they are looked
            // up on each mode change.
            findViewById(R.id.adjust_divider1).setBackgroundResource(R.color.night_line);
            findViewById(R.id.adjust_divider2).setBackgroundResource(R.color.night_line);
            findViewById(R.id.adjust_divider3).setBackgroundResource(R.color.night_line);
            findViewById(R.id.adjust_divider4).setBackgroundResource(R.color.night_line);

            findViewById(R.id.adjust_space1).setBackgroundResource(R.color.n_bg_sub);
            findViewById(R.id.adjust_viewLine1).setBackgroundResource(R.color.night_line);
        } else {
            findViewById(R.id.adjust_root_layout).setBackgroundResource(R.color.white);

            lineSpaceDownImg.setBackgroundResource(R.drawable.selector_bg_standard);
            lineSpaceDownImg.setImageResource(R.mipmap.reader_btn_lineheight_down_standard);
            lineSpaceUpImg.setBackgroundResource(R.drawable.selector_bg_standard);
            lineSpaceUpImg.setImageResource(R.mipmap.reader_btn_lineheight_up_standard);

            blockSpaceDownImg.setBackgroundResource(R.drawable.selector_bg_standard);
            blockSpaceDownImg.setImageResource(R.mipmap.reader_btn_paramagin_down_standard);
            blockSpaceUpImg.setBackgroundResource(R.drawable.selector_bg_standard);
            blockSpaceUpImg.setImageResource(R.mipmap.reader_btn_paramagin_up_standard);

            smallWidth.setBackgroundResource(R.drawable.selector_bg_standard);
            mediumWidth.setBackgroundResource(R.drawable.selector_bg_standard);
            largeWidth.setBackgroundResource(R.drawable.selector_bg_standard);

            findViewById(R.id.adjust_divider1).setBackgroundResource(R.color.grayline);
            findViewById(R.id.adjust_divider2).setBackgroundResource(R.color.grayline);
            findViewById(R.id.adjust_divider3).setBackgroundResource(R.color.grayline);
            findViewById(R.id.adjust_divider4).setBackgroundResource(R.color.grayline);

            findViewById(R.id.adjust_space1).setBackgroundResource(R.color.r_bg_gray_line);
            findViewById(R.id.adjust_viewLine1).setBackgroundResource(R.color.grayline);
        }
        // The margin rows are redrawn because their icons and text colors depend on both the mode
        // and the selected level.
        setupPageEdgeSpaceStatus(pageEdgeSpaceLevel);
    }

    @Override
    public void onDestory() {
        // Releases the local receiver; while it is registered, LocalBroadcastManager holds a
        // reference to it and, through it, to this view.
        unregisterReceiver();
    }

    @Override
    public void onClick(View view) {
        // An id that matches none of the seven controls is ignored.
        int id = view.getId();
        if (id == R.id.lineSpaceDownImg) {
            clickLineSpaceDown();
        } else if (id == R.id.lineSpaceUpImg) {
            clickLineSpaceUp();
        } else if (id == R.id.blockSpaceDownImg) {
            clickBlockSpaceDown();
        } else if (id == R.id.blockSpaceUpImg) {
            clickBlockSpaceUp();
        } else if (id == R.id.smallWidth) {
            clickSmallWidth();
        } else if (id == R.id.mediumWidth) {
            cliclMediumWidth();
        } else if (id == R.id.largeWidth) {
            clickLargeWidth();
        }
    }

    private void clickLineSpaceDown() {
        // Reads the stored value rather than lineSpaceLevel, so repeated clicks build on the last
        // stored level even before onPause syncs the field.
        int lineSpace = SharedPreferencesUtils.getInstance().getInt(mContext, "lineSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_linespace_level));
        // At level 0 it only shows a toast: nothing is stored, no broadcast is sent and the
        // controls stay enabled.
        if (lineSpace <= 0) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.line_space_min));
        } else {
            // For example, stored 3 becomes 2 and is persisted, then changeSettingPageSpace
            // disables the controls until the reader reports completion.
            lineSpace--;
            SharedPreferencesUtils.getInstance().putInt(mContext, "lineSpacelevel", lineSpace);
            changeSettingPageSpace();
        }
    }

    private void clickLineSpaceUp() {
        int lineSpace = SharedPreferencesUtils.getInstance().getInt(mContext, "lineSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_linespace_level));
        // 4 is the upper bound. At 4 a toast is shown, and below it the level goes up by one, so 3
        // becomes 4.
        if (lineSpace >= 4) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.line_space_max));
        } else {
            lineSpace++;
            SharedPreferencesUtils.getInstance().putInt(mContext, "lineSpacelevel", lineSpace);
            changeSettingPageSpace();
        }
    }

    private void clickBlockSpaceDown() {
        // Same bounds and flow as line spacing (0..4, toast at either end), stored under
        // "blockSpacelevel".
        int blockSpace = SharedPreferencesUtils.getInstance().getInt(mContext, "blockSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_blockspace_level));
        if (blockSpace <= 0) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.block_space_min));
        } else {
            blockSpace--;
            SharedPreferencesUtils.getInstance().putInt(mContext, "blockSpacelevel", blockSpace);
            changeSettingPageSpace();
        }
    }

    private void clickBlockSpaceUp() {
        // Reads the stored block level. If it is already 4 it toasts, otherwise it persists level
        // + 1 and starts the locked update.
        int blockSpace = SharedPreferencesUtils.getInstance().getInt(mContext, "blockSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_blockspace_level));
        if (blockSpace >= 4) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.block_space_max));
        } else {
            blockSpace++;
            SharedPreferencesUtils.getInstance().putInt(mContext, "blockSpacelevel", blockSpace);
            changeSettingPageSpace();
        }
    }

    private void clickSmallWidth() {
        // The field is refreshed from preferences before the comparison. Clicking the row that is
        // already selected does nothing: no statistics event, no write, no broadcast and the
        // controls stay enabled.
        pageEdgeSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "pageEdgeSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_pageedgespace_level));
        if (pageEdgeSpaceLevel != 0) {
            pageEdgeSpaceLevel = 0;
            // The statistics event name is a resource string plus a suffix naming the chosen
            // width. Here the string variant is chosen by comparing the application's version
            // status with LauncherActivity.VERSION_ENTERPRISE.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onEvent(mContext, JDReadApplicationLike.getInstance().getApplication().getResources().
                        getString(R.string.sta_tob_event_bookshelf_read_edgespace) + "-窄");
            } else {
                AppStatisticsManager.onEvent(mContext, JDReadApplicationLike.getInstance().getApplication().getResources().
                        getString(R.string.sta_toc_event_bookshelf_read_edgespace) + "-窄");
            }
            SharedPreferencesUtils.getInstance().putInt(mContext, "pageEdgeSpacelevel", pageEdgeSpaceLevel);
            // The highlight moves at once, before the layout change is broadcast.
            setupPageEdgeSpaceStatus(pageEdgeSpaceLevel);
            changeSettingPageSpace();
        }
    }

    private void cliclMediumWidth() {
        // Same flow as the small row, for level 1.
        pageEdgeSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "pageEdgeSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_pageedgespace_level));
        if (pageEdgeSpaceLevel != 1) {
            pageEdgeSpaceLevel = 1;
            // The string variant is chosen by the inherited isBusinessVersion flag.
            if (isBusinessVersion) {
                AppStatisticsManager.onEvent(mContext, JDReadApplicationLike.getInstance().getApplication().getResources().
                        getString(R.string.sta_tob_event_bookshelf_read_edgespace) + "-适中");
            } else {
                AppStatisticsManager.onEvent(mContext, JDReadApplicationLike.getInstance().getApplication().getResources().
                        getString(R.string.sta_toc_event_bookshelf_read_edgespace) + "-适中");
            }
            SharedPreferencesUtils.getInstance().putInt(mContext, "pageEdgeSpacelevel", pageEdgeSpaceLevel);
            setupPageEdgeSpaceStatus(pageEdgeSpaceLevel);
            changeSettingPageSpace();
        }
    }

    private void clickLargeWidth() {
        // Same flow as the small row, for level 2.
        pageEdgeSpaceLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "pageEdgeSpacelevel",
                JDReadApplicationLike.getInstance().getApplication().getResources().getInteger(R.integer.default_pageedgespace_level));
        if (pageEdgeSpaceLevel != 2) {
            pageEdgeSpaceLevel = 2;
            if (isBusinessVersion) {
                AppStatisticsManager.onEvent(mContext, JDReadApplicationLike.getInstance().getApplication().getResources().
                        getString(R.string.sta_tob_event_bookshelf_read_edgespace) + "-宽");
            } else {
                AppStatisticsManager.onEvent(mContext, JDReadApplicationLike.getInstance().getApplication().getResources().
                        getString(R.string.sta_toc_event_bookshelf_read_edgespace) + "-宽");
            }
            SharedPreferencesUtils.getInstance().putInt(mContext, "pageEdgeSpacelevel", pageEdgeSpaceLevel);
            setupPageEdgeSpaceStatus(pageEdgeSpaceLevel);
            changeSettingPageSpace();
        }
    }

    /**
     * 触发修改阅读页边距  防止用户快速点击
     */
    private void changeSettingPageSpace() {
        // All seven controls stay disabled until AdjustFocusChange receives "changereadspacedone".
        // If that broadcast never arrives, they remain disabled.
        this.lineSpaceUpImg.setEnabled(false);
        this.lineSpaceDownImg.setEnabled(false);
        this.blockSpaceUpImg.setEnabled(false);
        this.blockSpaceDownImg.setEnabled(false);
        this.smallWidth.setEnabled(false);
        this.mediumWidth.setEnabled(false);
        this.largeWidth.setEnabled(false);
        // The intent carries no extras, so whoever handles it has to read the new levels from
        // preferences.
        Intent pageSpaceChange = new Intent("com.weltetia.app.reader.readoverlayactivity.changereadspace");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(pageSpaceChange);
    }

    private void setupPageEdgeSpaceStatus(int pageEdgeSpaceLevel) {
        TextView smallText = (TextView) smallWidth.findViewById(R.id.smallText);
        TextView mediumText = (TextView) mediumWidth.findViewById(R.id.mediumText);
        TextView largeText = (TextView) largeWidth.findViewById(R.id.largeText);
        // Clears any color filters first so none is left on the icons.
        smallImage.setColorFilter(null);
        mediumImage.setColorFilter(null);
        largeImage.setColorFilter(null);
        // isNightMode is inherited and is read at call time. onNightModeChange calls this method
        // after super.onNightModeChange.
        if (isNightMode) {
            // All three rows are first reset to their normal look, then the switch highlights one.
            // A level outside 0..2 leaves no row highlighted.
            smallImage.setImageResource(R.mipmap.reader_btn_textblock_small_night);
            smallText.setTextColor(mContext.getResources().getColor(R.color.n_text_main));
            mediumImage.setImageResource(R.mipmap.reader_btn_textblock_medium_night);
            mediumText.setTextColor(mContext.getResources().getColor(R.color.n_text_main));
            largeImage.setImageResource(R.mipmap.reader_btn_textblock_large_night);
            largeText.setTextColor(mContext.getResources().getColor(R.color.n_text_main));

            switch (pageEdgeSpaceLevel) {
                case 0:
                    smallImage.setImageResource(R.mipmap.reader_btn_textblock_small_hl_night);
                    smallText.setTextColor(mContext.getResources().getColor(R.color.night_red));
                    // In the night branch the style helpers get an extra true argument, while the
                    // standard branch below calls them without one.
                    JDThemeStyleUtils.checkImageViewStyle(smallImage, true);
                    JDThemeStyleUtils.checkTextViewStyle(smallText, true);
                    break;
                case 1:
                    mediumImage.setImageResource(R.mipmap.reader_btn_textblock_medium_hl_night);
                    mediumText.setTextColor(mContext.getResources().getColor(R.color.night_red));
                    JDThemeStyleUtils.checkImageViewStyle(mediumImage, true);
                    JDThemeStyleUtils.checkTextViewStyle(mediumText, true);
                    break;
                case 2:
                    largeImage.setImageResource(R.mipmap.reader_btn_textblock_large_hl_night);
                    largeText.setTextColor(mContext.getResources().getColor(R.color.night_red));
                    JDThemeStyleUtils.checkImageViewStyle(largeImage, true);
                    JDThemeStyleUtils.checkTextViewStyle(largeText, true);
                    break;
            }
        } else {
            smallImage.setImageResource(R.mipmap.reader_btn_textblock_small_standard);
            smallText.setTextColor(mContext.getResources().getColor(R.color.r_text_main));
            mediumImage.setImageResource(R.mipmap.reader_btn_textblock_medium_standard);
            mediumText.setTextColor(mContext.getResources().getColor(R.color.r_text_main));
            largeImage.setImageResource(R.mipmap.reader_btn_textblock_large_standard);
            largeText.setTextColor(mContext.getResources().getColor(R.color.r_text_main));

            switch (pageEdgeSpaceLevel) {
                case 0:
                    // Same pattern as the night branch, using standard icons and the r_theme
                    // highlight color.
                    smallImage.setImageResource(R.mipmap.reader_btn_textblock_small_hl_standard);
                    smallText.setTextColor(mContext.getResources().getColor(R.color.r_theme));
                    JDThemeStyleUtils.checkImageViewStyle(smallImage);
                    JDThemeStyleUtils.checkTextViewStyle(smallText);
                    break;
                case 1:
                    mediumImage.setImageResource(R.mipmap.reader_btn_textblock_medium_hl_standard);
                    mediumText.setTextColor(mContext.getResources().getColor(R.color.r_theme));
                    JDThemeStyleUtils.checkImageViewStyle(mediumImage);
                    JDThemeStyleUtils.checkTextViewStyle(mediumText);
                    break;
                case 2:
                    largeImage.setImageResource(R.mipmap.reader_btn_textblock_large_hl_standard);
                    largeText.setTextColor(mContext.getResources().getColor(R.color.r_theme));
                    JDThemeStyleUtils.checkImageViewStyle(largeImage);
                    JDThemeStyleUtils.checkTextViewStyle(largeText);
                    break;
            }
        }

    }

    /**
     * An inner class, so it can reach the enclosing view's controls through ReadAdjustView.this.
     */
    class AdjustFocusChange extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-enables exactly the seven controls that changeSettingPageSpace disabled. Other
            // actions are ignored.
            if (intent.getAction().equals("com.weltetia.app.reader.readoverlayactivity.changereadspacedone")) {
                ReadAdjustView.this.lineSpaceUpImg.setEnabled(true);
                ReadAdjustView.this.lineSpaceDownImg.setEnabled(true);
                ReadAdjustView.this.blockSpaceUpImg.setEnabled(true);
                ReadAdjustView.this.blockSpaceDownImg.setEnabled(true);
                ReadAdjustView.this.smallWidth.setEnabled(true);
                ReadAdjustView.this.mediumWidth.setEnabled(true);
                ReadAdjustView.this.largeWidth.setEnabled(true);
            }
        }
    }

}
