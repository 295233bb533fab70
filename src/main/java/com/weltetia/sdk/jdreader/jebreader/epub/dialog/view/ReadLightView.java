/*
 * A reading-overlay panel for screen brightness and page theme. The seek bar writes the window's
 * screenBrightness directly. The checkbox switches between following the system setting and a
 * value stored in shared preferences. The theme tiles persist colour preferences, broadcast a
 * style change and notify the host through onLightDialogAction. initView wires the views, then
 * loads the saved sync flag before initData applies the brightness, because setLightData branches
 * on that flag.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

public class ReadLightView extends ReadOverlyItemView implements View.OnClickListener {
    /**
     * Persisted under "sync_brightness", default true. Cleared automatically as soon as the user
     * drags the seek bar.
     */
    private boolean isSyncBrightness;  //是否跟随系统亮度调节
    private SeekBar lightSeek; //可调节的亮度
    private CheckBox sysLightCb; //是否跟随系统亮度调节 - 互斥 checkBox
    private onLightDialogAction onLightDialogAction;
    /**
     * Seek bar position from 0 to 100, derived as screenBrightness times 100 and truncated, so 0.6
     * becomes 60.
     */
    private int brightnessProgress;
    /**
     * Brightness last applied to the window. A negative value (-1/255) means the window is left to
     * the system's own brightness.
     */
    private float systemBrightness; //当前亮度
    /**
     * Makes initData run setLightData only once, however often it is called.
     */
    private boolean isInitData;

    public ReadLightView(@NonNull Context context) {
        super(context);

    }

    public ReadLightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadLightView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callbacks to the hosting screen: toggle day/night, open the extra-theme screen, and refresh
     * after a day theme has been saved.
     */
    public interface onLightDialogAction {
        void onClickNightTheme();

        void onClickMoreTheme();

        void onRefreshThemeState();
    }

    public void setOnLightDialogAction(onLightDialogAction onLightDialogAction) {
        this.onLightDialogAction = onLightDialogAction;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The layout is inflated into this view before any findViewById below, otherwise every
        // lookup would return null.
        LayoutInflater.from(context).inflate(R.layout.read_overly_light, this);
        lightSeek = (SeekBar) findViewById(R.id.lightSeek);
        sysLightCb = (CheckBox) findViewById(R.id.sysLightCb);
        sysLightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSyncBrightness = isChecked;
                setupSwitchImage();
                clickSystemLight();
            }
        });
        findViewById(R.id.readSettingWhite).setOnClickListener(this);
        findViewById(R.id.readSettingSoft).setOnClickListener(this);
        findViewById(R.id.readSettingMint).setOnClickListener(this);
        findViewById(R.id.readSettingBlack).setOnClickListener(this);
        findViewById(R.id.readSettingMore).setOnClickListener(this);
        initLightSeekBar();
        // Must come before initData, since setLightData reads isSyncBrightness to choose between
        // system and stored brightness.
        initReadSettingData();
        initData();
    }

    public void initData() {
        if (!isInitData) {
            isInitData = true;
            setLightData();
        }
    }

    private void initLightSeekBar() {
        lightSeek.setOnClickListener(this);
        lightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Saves the final position once the drag ends. Mid-drag values only change the window.
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferencesUtils.getInstance().putFloat(JDReadApplicationLike.getInstance().getApplication(), "brightness", systemBrightness);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
                // Skips programmatic setProgress calls from setLightData and clickSystemLight, so
                // those never clear the sync flag.
                if (user) {
                    brightnessProgress = progress;
                    WindowManager.LayoutParams windowLayoutParams = ((Activity) mContext).getWindow().getAttributes();
                    // Progress 45 gives 0.45. Progress 0 gives 0.0, which would fully darken the
                    // window, so it is raised to 0.01.
                    windowLayoutParams.screenBrightness = (float) progress / 100;
                    if (windowLayoutParams.screenBrightness <= 0.0f) {
                        windowLayoutParams.screenBrightness = 0.01f;
                    }
                    ((Activity) mContext).getWindow().setAttributes(windowLayoutParams);
                    systemBrightness = windowLayoutParams.screenBrightness;
                    // A manual drag ends system sync. The brightness is stored first because
                    // setChecked(false) fires the checkbox listener, whose clickSystemLight
                    // reloads "brightness". Saving it afterwards would restore the old value.
                    if (isSyncBrightness) {
                        isSyncBrightness = false;
                        SharedPreferencesUtils.getInstance().putFloat(JDReadApplicationLike.getInstance().getApplication(), "brightness", systemBrightness);
                        setupSwitchImage();
                        SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "sync_brightness", isSyncBrightness);
                    }
                }
            }
        });
    }

    private void initReadSettingData() {
        isSyncBrightness = SharedPreferencesUtils.getInstance().getBoolean(mContext, "sync_brightness", true);
    }

    private void setLightData() {
        // Same lookup as clickSystemLight, but it also refreshes the checkbox and theme highlight.
        if (isSyncBrightness) {
            int systemBrightnessMode = 0;
            try {
                systemBrightnessMode = Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (systemBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // The negative value hands control back to the system. The seek bar then shows
                // (int)(-0.0039 * 100) = 0.
                systemBrightness = -1.0f / 255.0f;
            } else {
                // The system value is 0–255, so 153 maps to 0.6 and progress 60. A missing setting
                // yields -1/255, treated like automatic.
                systemBrightness = ((float) (Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        -1)) / 255.0f);
            }
        } else {
            // Falls back to 0.6 (progress 60) when no brightness was ever saved.
            systemBrightness = SharedPreferencesUtils.getInstance().getFloat(mContext, "brightness", 0.6f);
        }
        WindowManager.LayoutParams windowLayoutParams = ((Activity) mContext).getWindow().getAttributes();
        windowLayoutParams.screenBrightness = systemBrightness;
        ((Activity) mContext).getWindow().setAttributes(windowLayoutParams);
        brightnessProgress = (int) (systemBrightness * 100);  //0-100
        lightSeek.setProgress(brightnessProgress);
        // If the checkbox state differs from the flag, this fires the listener and runs
        // clickSystemLight once more.
        setupSwitchImage();
        setSelectBg(); //按缓存设置选中主题的初始状态
    }

    private void setSelectBg() {
        // isNightMode is inherited state. Night always highlights the black tile, whatever colour
        // is stored.
        if (isNightMode) {
            setupNightStyle();
        } else {
            // With no saved colour, the default equals the first constant, so the white tile is
            // highlighted. Any colour other than the three known ones clears every highlight.
            int mBackgroundColor = SharedPreferencesUtils.getInstance().getInt(mContext,
                    "bg_color", -855310);
            if (mBackgroundColor == -855310) {
                setupWhiteStyle();
            } else if (mBackgroundColor == -330259) {
                setupSoftStyle();
            } else if (mBackgroundColor == -3216434) {
                setupMintStyle();
            } else {
                setupNoneStyle();
            }
        }
    }

    /**
     * 显示
     */
    @Override
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            // Re-reads the saved theme on every reopen, since it may have changed while the panel
            // was hidden.
            setSelectBg();
        }
    }

    /**
     * 隐藏
     *
     */
    @Override
    public void hide() {
        // Hiding uses GONE, and show only reacts when not already VISIBLE, so repeated calls do
        // nothing.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onScreenOrientationChange(int type) {

    }

    /**
     * 日间 夜间模式 视图切换
     * @param isNightMode  模式
     */
    @Override
    public void onNightModeChange(boolean isNightMode) {
        // Inherited handling runs first, then the seek bar thumb, checkbox and panel colours are
        // restyled.
        super.onNightModeChange(isNightMode);
        setUpSeekbarThumb(lightSeek);
        setViewBGRes(sysLightCb, R.drawable.read_overly_sys_light_btn,
                R.drawable.read_overly_sys_light_btn_night,
                R.drawable.read_overly_sys_light_btn_blue,
                R.drawable.read_overly_sys_light_btn_blue);
        setCheckBoxColorRes(sysLightCb, R.color.read_overly_sys_light_text,
                R.color.read_overly_sys_light_text_night,
                R.color.read_overly_sys_light_text_blue,
                R.color.read_overly_sys_light_text_blue_night);
        // Swaps each background, icon and tile label colour between its night and day resource.
        // Every id here must exist in the inflated layout, or findViewById returns null.
        if (isNightMode) {
            findViewById(R.id.lightseek_background).setBackgroundResource(R.color.night_bg);
            ((ImageView)findViewById(R.id.imageView2)).setImageResource(R.mipmap.reader_icon_brightness_down_standard_night);
            ((ImageView)findViewById(R.id.imageView3)).setImageResource(R.mipmap.reader_icon_brightness_up_standard_night);
            ((ImageView)findViewById(R.id.moreView)).setImageResource(R.mipmap.reader_btn_morecolor_standard_night);
            findViewById(R.id.light_viewLine1) .setBackgroundResource(R.color.night_line);
            ((TextView)findViewById(R.id.textWhiteTheme)).setTextColor(getResources().getColor(R.color.night_black));
            ((TextView)findViewById(R.id.textSoftTheme)).setTextColor(getResources().getColor(R.color.night_black));
            ((TextView)findViewById(R.id.textMintTheme)).setTextColor(getResources().getColor(R.color.night_black));
            ((TextView)findViewById(R.id.textBlackTheme)).setTextColor(getResources().getColor(R.color.night_black));
            ((TextView)findViewById(R.id.textMoreView)).setTextColor(getResources().getColor(R.color.night_black));
        } else {
            findViewById(R.id.lightseek_background).setBackgroundResource(R.color.white);
            ((ImageView)findViewById(R.id.imageView2)).setImageResource(R.mipmap.reader_icon_brightness_down_standard);
            ((ImageView)findViewById(R.id.imageView3)).setImageResource(R.mipmap.reader_icon_brightness_up_standard);
            ((ImageView)findViewById(R.id.moreView)).setImageResource(R.mipmap.reader_btn_morecolor_standard);
            findViewById(R.id.light_viewLine1) .setBackgroundResource(R.color.grayline);
            ((TextView)findViewById(R.id.textWhiteTheme)).setTextColor(getResources().getColor(R.color.black));
            ((TextView)findViewById(R.id.textSoftTheme)).setTextColor(getResources().getColor(R.color.black));
            ((TextView)findViewById(R.id.textMintTheme)).setTextColor(getResources().getColor(R.color.black));
            ((TextView)findViewById(R.id.textBlackTheme)).setTextColor(getResources().getColor(R.color.black));
            ((TextView)findViewById(R.id.textMoreView)).setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onClick(View view) {
        // lightSeek also has this listener, but its id matches no branch, so taps on it do nothing
        // here.
        int id = view.getId();
        if (id == R.id.readSettingWhite) {
            clickWhiteStyle();

        } else if (id == R.id.readSettingSoft) {
            clickSoftStyle();

        } else if (id == R.id.readSettingMint) {
            clickMintStyle();

        } else if (id == R.id.readSettingBlack) {
            clickNightStyle();

        } else if (id == R.id.readSettingMore) {
            clickMore();

        }
    }

    @Override
    public void adjustBookTypeView(int bookType) {
        super.adjustBookTypeView(bookType);
        // When bookType equals 2, the readSettingColor container is hidden.
        if (bookType == 2) {
            findViewById(R.id.readSettingColor).setVisibility(View.GONE);
        }
    }

    private void clickMore() {
        // Silently does nothing if no host listener has been set.
        if (onLightDialogAction != null) {
            onLightDialogAction.onClickMoreTheme();
        }
    }

    // 黑天模式
    private void clickNightStyle() {
        // Only asks the host to switch when not already in night mode. Unlike the day tiles, it
        // writes no colour preferences and sends no refresh callback.
        if (!isNightMode) {
            changeNightModel();
        }
        setupNightStyle();

    }

    private void clickMintStyle() {
        // Picking a day colour while in night mode first asks the host to leave night mode.
        if (isNightMode) {
            changeNightModel();
        }
        setupMintStyle();
        // This background value is the one setSelectBg checks to re-highlight the mint tile later.
        loadDiffStyle(-3216434, -1, -12038847, false);
        if (onLightDialogAction != null) {
            onLightDialogAction.onRefreshThemeState();
        }

    }

    private void clickSoftStyle() {
        if (isNightMode) {
            changeNightModel();
        }
        setupSoftStyle();
        // This background value is the one setSelectBg matches to re-highlight the soft tile.
        loadDiffStyle(-330259, -1, -11712447, false);
        if (onLightDialogAction != null) {
            onLightDialogAction.onRefreshThemeState();
        }
    }

    private void clickWhiteStyle() {
        if (isNightMode) {
            changeNightModel();
        }
        setupWhiteStyle();
        // This background value is also the preference default, so it is what an unset preference
        // resolves to.
        loadDiffStyle(-855310, -1, -13421773, false);
        if (onLightDialogAction != null) {
            onLightDialogAction.onRefreshThemeState();
        }
    }

    /**
     * 切换昼夜模式
     */
    private void changeNightModel() {
        // The host performs the actual mode switch. Without a listener the mode is unchanged,
        // though the calling click handler still updates the tiles.
        if (onLightDialogAction != null) {
            onLightDialogAction.onClickNightTheme();
        }
    }

    /**
     * * 切换主题背景色
     *
     * @param backgroundColor 背景色
     * @param backgroundIdRes 图片背景
     * @param textColor       文字颜色
     * @param ignoreCSS       忽略书籍css样式
     */
    private void loadDiffStyle(int backgroundColor, int backgroundIdRes, int textColor, boolean ignoreCSS) {
        // The preferences are written before the broadcast, so any receiver that reloads them sees
        // the new values. Every caller passes -1 for the texture and false for ignoreCSS.
        SharedPreferencesUtils.getInstance().putInt(mContext, "bg_color", backgroundColor);
        SharedPreferencesUtils.getInstance().putInt(mContext, "bg_texture", backgroundIdRes);
        SharedPreferencesUtils.getInstance().putInt(mContext, "text_color", textColor);
        SharedPreferencesUtils.getInstance().putBoolean(mContext, "ignore_css_text_color", ignoreCSS);
        // 发送主题更改广播
        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        // LocalBroadcastManager delivers only to receivers in this app's process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void setupWhiteStyle() {
        // Each setup method resets the other tiles to plain drawables and gives the chosen one a
        // highlight, choosing between two highlight variants through JDThemeStyleUtils.
        findViewById(R.id.softTheme).setBackgroundResource(R.drawable.read_soft_theme);
        findViewById(R.id.mintTheme).setBackgroundResource(R.drawable.read_mint_theme);
        findViewById(R.id.blackTheme).setBackgroundResource(R.drawable.read_black_theme);
        JDThemeStyleUtils.checkViewBGStyle(findViewById(R.id.whiteTheme),
                R.drawable.read_white_theme_highlight,
                R.drawable.read_white_theme_highlight_blue);
    }

    private void setupSoftStyle() {
        findViewById(R.id.whiteTheme).setBackgroundResource(R.drawable.read_white_theme);
        findViewById(R.id.mintTheme).setBackgroundResource(R.drawable.read_mint_theme);
        findViewById(R.id.blackTheme).setBackgroundResource(R.drawable.read_black_theme);
        JDThemeStyleUtils.checkViewBGStyle(findViewById(R.id.softTheme),
                R.drawable.read_soft_theme_highlight,
                R.drawable.read_soft_theme_highlight_blue);
    }

    private void setupNightStyle() {
        findViewById(R.id.whiteTheme).setBackgroundResource(R.drawable.read_white_theme);
        findViewById(R.id.softTheme).setBackgroundResource(R.drawable.read_soft_theme);
        findViewById(R.id.mintTheme).setBackgroundResource(R.drawable.read_mint_theme);
        JDThemeStyleUtils.checkViewBGStyle(findViewById(R.id.blackTheme),
                R.drawable.read_black_theme_highlight,
                R.drawable.read_black_theme_highlight_blue);
    }

    private void setupMintStyle() {
        findViewById(R.id.whiteTheme).setBackgroundResource(R.drawable.read_white_theme);
        findViewById(R.id.softTheme).setBackgroundResource(R.drawable.read_soft_theme);
        findViewById(R.id.blackTheme).setBackgroundResource(R.drawable.read_black_theme);
        JDThemeStyleUtils.checkViewBGStyle(findViewById(R.id.mintTheme),
                R.drawable.read_mint_theme_highlight,
                R.drawable.read_mint_theme_highlight_blue);
    }

    private void setupNoneStyle() {
        // Used when the stored colour is none of the known tiles, so no tile looks selected.
        findViewById(R.id.whiteTheme).setBackgroundResource(R.drawable.read_white_theme);
        findViewById(R.id.softTheme).setBackgroundResource(R.drawable.read_soft_theme);
        findViewById(R.id.mintTheme).setBackgroundResource(R.drawable.read_mint_theme);
        findViewById(R.id.blackTheme).setBackgroundResource(R.drawable.read_black_theme);
    }

    /**
     * 控制checkbox选中状态
     */
    private void setupSwitchImage() {
        // Calling setChecked with the current state is a no-op. A different state triggers the
        // checkbox listener.
        sysLightCb.setChecked(isSyncBrightness);
    }

    private void clickSystemLight() {
        setupSwitchImage();
        // The new flag is saved before brightness is reapplied, so a later setLightData takes the
        // same branch.
        SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "sync_brightness", isSyncBrightness);
        if (isSyncBrightness) {
            int systemBrightnessMode = 0;
            try {
                systemBrightnessMode = Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (systemBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                systemBrightness = -1.0f / 255.0f;
            } else {
                systemBrightness = ((float) (Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        -1)) / 255.0f);
            }
        } else {
            // Reads the value stored by the seek bar, or 0.6 if none. Unlike setLightData, it goes
            // through the application context.
            systemBrightness = SharedPreferencesUtils.getInstance().getFloat(JDReadApplicationLike.getInstance().getApplication(), "brightness", 0.6f);
        }

        WindowManager.LayoutParams windowLayoutParams = ((Activity) mContext).getWindow().getAttributes();
        windowLayoutParams.screenBrightness = systemBrightness;
        ((Activity) mContext).getWindow().setAttributes(windowLayoutParams);
        int brightnessProgress = (int) (systemBrightness * 100);
        // The seek bar is not being dragged here, so onProgressChanged gets user == false and
        // leaves the sync flag alone.
        lightSeek.setProgress(brightnessProgress);
    }

    @Override
    public void onDestory() {

    }
}
