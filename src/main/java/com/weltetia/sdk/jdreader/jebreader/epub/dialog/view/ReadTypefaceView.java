/*
 * A reading-settings overlay panel with font size down/up buttons, a simplified/traditional
 * checkbox, an orientation lock, an up-down scroll toggle, and buttons that forward clicks to an
 * OnTypefaceDialogAction listener. initView inflates the layout, wires the listeners, restores
 * each setting from SharedPreferences through initData, and registers a local broadcast receiver.
 * Each toggle writes its new value back to preferences, restyles its own button and notifies the
 * listener or sends a local broadcast. A font size change disables both size buttons until a
 * "fontchangedone" broadcast re-enables them. Calling onDestory unregisters that receiver.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

public class ReadTypefaceView extends ReadOverlyItemView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Callbacks for actions the panel does not handle itself. Every click helper null-checks the
     * listener, so a click before setOnTypefaceDialogAction still updates and persists local state
     * but notifies nobody.
     */
    public interface OnTypefaceDialogAction {
        void onClickAdjust();

        void onClickDictionary();

        void onClickHightSetting();

        /**
         * Receives the orientation value after the toggle has been applied and saved, so it is
         * always 0 or 1.
         */
        void onClickOrientation(int type);

        /**
         * Receives the scroll mode after the toggle has been applied and saved, so it is always 0
         * or 1.
         */
        void onClickScrollUpAndDown(int type);
    }

    /**
     * Inclusive bounds for textSizeLevel. setScaleData clamps to them, the up/down handlers stop
     * at them, and changeSettingFontStyle greys the matching button at each end.
     */
    private static final int FONT_SIZE_MIN_LEVEL = 0;
    private static final int FONT_SIZE_MAX_LEVEL = 9;

    /**
     * Its check state drives onCheckedChanged, which starts the whole simplified/traditional
     * switch.
     */
    private CheckBox fontTraditionalImage;
    private ImageView fontSizeImage1;
    /**
     * Created once by registerReceiver and unregistered in onDestory.
     */
    private TfSizeFocusChangeReceiver tfSizeFocusChangeReceiver;
    private ImageView fontSizeImage2;
    private ImageView screenOriImage;
    private ImageView autoScrollPageImage;
    private TextView moreSettingTv;
    private TextView autoScrollPageTv;

    /**
     * Mirrors both the checkbox and the "chinese_traditional" preference. onCheckedChanged sets it
     * before clickTraditionText saves it.
     */
    private boolean isTraditional;

    // 屏幕方向
    private int currentOrientation;

    // 上下滚动
    private int currentScrollOrientation;

    private OnTypefaceDialogAction onTypefaceDialogAction;

    /**
     * Set by the size up/down handlers and cleared by hide once the "readfontchangedone" broadcast
     * has gone out. Changes made through setScaleData do not set it.
     */
    private boolean isChangeTextSize;
    // 记录当前字体大小
    private int textSizeLevel;

    public ReadTypefaceView(@NonNull Context context) {
        super(context);
    }

    public ReadTypefaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadTypefaceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTypefaceDialogAction(OnTypefaceDialogAction action) {
        this.onTypefaceDialogAction = action;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The layout is inflated into this view itself, so every findViewById below searches only
        // this panel's children.
        LayoutInflater.from(context).inflate(R.layout.read_overly_typeface, this);
        moreSettingTv = (TextView) findViewById(R.id.moreSettingTv);
        autoScrollPageTv = (TextView) findViewById(R.id.autoScrollPageTv);
        fontSizeImage1 = (ImageView) findViewById(R.id.fontSizeImage1);
        fontSizeImage2 = (ImageView) findViewById(R.id.fontSizeImage2);
        screenOriImage = (ImageView) findViewById(R.id.screenOriImage);
        autoScrollPageImage = (ImageView) findViewById(R.id.autoScrollPageImage);
        fontTraditionalImage = (CheckBox) findViewById(R.id.fontTraditionalImage);

        // Both moreSettingTv and readHightSetTv end up in clickHightSetting. typefaceTv reaches
        // the same callback through clickTypeface.
        fontSizeImage1.setOnClickListener(this);
        fontSizeImage2.setOnClickListener(this);
        moreSettingTv.setOnClickListener(this);
        screenOriImage.setOnClickListener(this);
        autoScrollPageImage.setOnClickListener(this);
        findViewById(R.id.typefaceTv).setOnClickListener(this);
        findViewById(R.id.adjustImage).setOnClickListener(this);
        findViewById(R.id.dictionaryTv).setOnClickListener(this);
        findViewById(R.id.readHightSetTv).setOnClickListener(this);
        findViewById(R.id.autoScrollPageTv).setOnClickListener(this);
        fontTraditionalImage.setOnCheckedChangeListener(this);
        // Must run after every view above is bound, because initData styles the checkbox, the size
        // buttons and the toggle images.
        initData();
        registerReceiver();
    }

    private void initData() {
        isTraditional = SharedPreferencesUtils.getInstance().getBoolean(mContext, "chinese_traditional");
        // The listener is detached while the saved state is restored. Otherwise setChecked would
        // fire onCheckedChanged, which logs a statistics event, rewrites the preference and
        // broadcasts a conversion request.
        fontTraditionalImage.setOnCheckedChangeListener(null);
        fontTraditionalImage.setChecked(isTraditional);
        fontTraditionalImage.setOnCheckedChangeListener(this);
        setupTraditionalUI();
        // If no level has been saved yet, the default comes from the integer resource
        // default_textsize_level.
        textSizeLevel = SharedPreferencesUtils.getInstance().getInt(mContext, "textsizelevel", mContext.getResources().getInteger(R.integer.default_textsize_level));
        changeSettingFontStyle();
        fontSizeImage1.setEnabled(true);
        fontSizeImage2.setEnabled(true);

        // The default is 1. Only value 0 restyles the button here; otherwise it keeps its inflated
        // look until a click or a night-mode change calls setupScreenOrientationUI.
        currentOrientation = SharedPreferencesUtils.getInstance().getInt(mContext, "lock_screen_orientation", 1);
        if (currentOrientation == 0) {
            setupScreenOrientationUI();
        }

        // The default is 0. Only value 1 restyles the scroll image here, mirroring the orientation
        // case above.
        currentScrollOrientation = SharedPreferencesUtils.getInstance().getInt(mContext, "scroll_up_and_down", 0);
        if (currentScrollOrientation == 1) {
            setupScrollUpAndDownUI();
        }
    }

    /**
     * Clamps the level into 0..9, so 12 becomes 9 and -3 becomes 0, then refreshes only the button
     * styling. It does not persist the value, broadcast it, or mark isChangeTextSize.
     */
    public void setScaleData(int newSizeLevel) {
        if (newSizeLevel < FONT_SIZE_MIN_LEVEL) {
            newSizeLevel = FONT_SIZE_MIN_LEVEL;
        }
        if (newSizeLevel > FONT_SIZE_MAX_LEVEL) {
            newSizeLevel = FONT_SIZE_MAX_LEVEL;
        }
        textSizeLevel = newSizeLevel;
        changeSettingFontStyle();
    }

    @Override
    public void adjustBookTypeView(int bookType) {
        super.adjustBookTypeView(bookType);
        // For bookType 2 the panel shows the auto-scroll image and hides the traditional checkbox,
        // the typeface button and the spacing button.
        if (bookType == 2) {
            autoScrollPageImage.setVisibility(VISIBLE);
            fontTraditionalImage.setVisibility(GONE);
            findViewById(R.id.typefaceTv).setVisibility(GONE);
            findViewById(R.id.adjustImage).setVisibility(GONE);

            LinearLayout lin = (LinearLayout) findViewById(R.id.lin_dictionary);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lin.getLayoutParams();
            // The dictionary container's weight is raised to 2 so it takes up the room the hidden
            // views leave. The params are edited in place, so requestLayout is needed for the
            // change to be measured.
            params.weight = 2;
            lin.requestLayout();
        }
    }

    //注册接收字体改变
    private void registerReceiver() {
        // The null guard means repeated calls register only one receiver.
        if (tfSizeFocusChangeReceiver == null) {
            tfSizeFocusChangeReceiver = new TfSizeFocusChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.weltetia.app.reader.readoverlayactivity.fontchangedone");
            // Registered with LocalBroadcastManager, so it hears only broadcasts sent inside this
            // app process.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(tfSizeFocusChangeReceiver, filter);
        }
    }

    //取消注册的字体改变广播
    private void unregisterReceiver() {
        if (null != tfSizeFocusChangeReceiver) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(tfSizeFocusChangeReceiver);
        }
    }

    @Override
    public void show() {
        // Only changes visibility when the panel is not already VISIBLE.
        if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // The broadcast is sent at most once per hide, and only if a size button changed the level
        // since the last hide. The flag is cleared before sending.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            //隐藏的时候如果有操作字号，回调
            if (isChangeTextSize) {
                isChangeTextSize = false;
                Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readfontchangedone");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onScreenOrientationChange(int orientation) {

    }

    @Override
    public void onNightModeChange(boolean isNightMode) {
        // The super call runs first. The helper calls below branch on the inherited isNightMode
        // field rather than on the parameter, so they depend on it already holding the new mode.
        super.onNightModeChange(isNightMode);
        changeSettingFontStyle();
        setupTraditionalUI();
        setupScreenOrientationUI();
        setupScrollUpAndDownUI();
        // Views without a dedicated setup helper are restyled here: the text colour, backgrounds,
        // dividers and adjust-spacing icon swap between the night and standard resources.
        if (isNightMode) {
            moreSettingTv.setTextColor(getResources().getColor(R.color.night_black));
            moreSettingTv.setBackgroundResource(R.drawable.selector_bg_night);
            findViewById(R.id.lin_content).setBackgroundResource(R.color.night_bg);
            findViewById(R.id.dividerTypeface1).setBackgroundResource(R.color.night_line);
            findViewById(R.id.dividerTypeface2).setBackgroundResource(R.color.night_line);
            findViewById(R.id.dividerTypeface3).setBackgroundResource(R.color.night_line);
            setTextViewStyle((TextView) findViewById(R.id.dictionaryTv), R.drawable.black_coner_stroke_night, R.color.text_color_auto_apge_night);
            setTextViewStyle((TextView) findViewById(R.id.typefaceTv), R.drawable.black_coner_stroke_night, R.color.text_color_auto_apge_night);
            setTextViewStyle((TextView) findViewById(R.id.autoScrollPageTv), R.drawable.black_coner_stroke_night, R.color.text_color_auto_apge_night);
            setTextViewStyle((TextView) findViewById(R.id.readHightSetTv), R.color.night_bg1, R.color.night_black);
            setImageViewStyle((ImageView) findViewById(R.id.adjustImage), R.drawable.selector_bg_night, R.mipmap.set_adjust_spacing_night);
        } else {
            moreSettingTv.setTextColor(getResources().getColor(R.color.black));
            moreSettingTv.setBackgroundResource(R.drawable.selector_bg_standard);
            findViewById(R.id.lin_content).setBackgroundResource(R.color.white);
            findViewById(R.id.dividerTypeface1).setBackgroundResource(R.color.grayline);
            findViewById(R.id.dividerTypeface2).setBackgroundResource(R.color.grayline);
            findViewById(R.id.dividerTypeface3).setBackgroundResource(R.color.grayline);
            setTextViewStyle((TextView) findViewById(R.id.dictionaryTv), R.drawable.black_coner_stroke, R.color.text_color_auto_apge);
            setTextViewStyle((TextView) findViewById(R.id.typefaceTv), R.drawable.black_coner_stroke, R.color.text_color_auto_apge);
            setTextViewStyle((TextView) findViewById(R.id.autoScrollPageTv), R.drawable.black_coner_stroke, R.color.text_color_auto_apge);
            setTextViewStyle((TextView) findViewById(R.id.readHightSetTv), R.color.r_bg_gray_line, R.color.black);
            setImageViewStyle((ImageView) findViewById(R.id.adjustImage), R.drawable.selector_bg_standard, R.mipmap.set_adjust_spacing);
        }
    }

    /**
     * textColor must name a colour state list resource; bg can be a drawable or a colour resource,
     * since both go to setBackgroundResource.
     */
    private void setTextViewStyle(TextView textView, int bg, int textColor) {
        textView.setTextColor(getResources().getColorStateList(textColor));
        textView.setBackgroundResource(bg);
    }

    /**
     * Replaces both the icon and the background so the adjust-spacing button matches the current
     * mode.
     */
    private void setImageViewStyle(ImageView imageView, int bg, int src) {
        imageView.setImageResource(src);
        imageView.setBackgroundResource(bg);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Re-enables both size buttons when the "fontchangedone" action arrives. These are the buttons
     * changeSettingFontSize disabled after a size change.
     */
    class TfSizeFocusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weltetia.app.reader.readoverlayactivity.fontchangedone")) {
                // The two images are always bound together in initView, so checking one also
                // covers the other.
                if (fontSizeImage1 != null) {
                    fontSizeImage1.setEnabled(true);
                    fontSizeImage2.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onDestory() {
        // Only unregisters the receiver. Any pending isChangeTextSize broadcast is sent only by
        // hide.
        unregisterReceiver();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids with no branch here are ignored.
        int id = v.getId();
        if (id == R.id.fontSizeImage1) {
            clickTextSizeDown();
        } else if (id == R.id.fontSizeImage2) {
            clickTextSizeUp();
        } else if (id == R.id.screenOriImage) {
            clickScreenOrientation();
        } else if (id == R.id.adjustImage) {
            clickAdjust();
        } else if (id == R.id.readHightSetTv || id == R.id.moreSettingTv) {
            clickHightSetting();
        } else if (id == R.id.typefaceTv) {
            clickTypeface();
        } else if (id == R.id.dictionaryTv) {
            clickDictionary();
        } else if (id == R.id.autoScrollPageImage) {
            cliclScroll();
        }
    }

    /**
     * Toggles the scroll mode: 0 becomes 1, and any other value becomes 0. It then saves the mode
     * under "scroll_up_and_down", restyles the image and tells the listener.
     */
    private void cliclScroll() {
        //自动翻页
        if (currentScrollOrientation == 0) {
            currentScrollOrientation = 1;
        } else {
            currentScrollOrientation = 0;
        }
        SharedPreferencesUtils.getInstance().putInt(mContext, "scroll_up_and_down", currentScrollOrientation);
        setupScrollUpAndDownUI();
        if (onTypefaceDialogAction != null) {
            onTypefaceDialogAction.onClickScrollUpAndDown(currentScrollOrientation);
        }
    }

    private void clickDictionary() {
        if (onTypefaceDialogAction != null) {
            onTypefaceDialogAction.onClickDictionary();
        }
    }

    /**
     * Has no behaviour of its own; it opens the same callback as the more-settings buttons.
     */
    private void clickTypeface() {
        clickHightSetting();
    }

    /**
     * Toggles the orientation lock: 1 becomes 0, and any other value becomes 1. The new value is
     * saved first, then the button is restyled and passed to the listener.
     */
    private void clickScreenOrientation() {
        if (currentOrientation == 1) {
            currentOrientation = 0;
        } else {
            currentOrientation = 1;
        }
        SharedPreferencesUtils.getInstance().putInt(mContext, "lock_screen_orientation", currentOrientation);
        setupScreenOrientationUI();
        if (onTypefaceDialogAction != null) {
            onTypefaceDialogAction.onClickOrientation(currentOrientation);
        }
    }

    private void clickAdjust() {
        if (onTypefaceDialogAction != null) {
            onTypefaceDialogAction.onClickAdjust();
        }
    }

    private void clickHightSetting() {
        if (onTypefaceDialogAction != null) {
            onTypefaceDialogAction.onClickHightSetting();
        }
    }

    //切换简繁
    private void clickTraditionText() {
        // The statistics event id depends on whether the app reports the enterprise version
        // status.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onEvent(mContext, R.string.sta_tob_event_bookshelf_read_traditional);
        } else {
            AppStatisticsManager.onEvent(mContext, R.string.sta_toc_event_bookshelf_read_traditional);
        }
        // Saves the value that onCheckedChanged already stored in isTraditional. The preference is
        // written through the application context, while initData reads it through mContext.
        SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "chinese_traditional", isTraditional);
        setupTraditionalUI();
        // The UI is refreshed before the conversion broadcast goes out to the reader.
        changeSimplifiedToTraditional();
    }

    /**
     * For a checked box the enterprise colour takes priority over the night/day red. An unchecked
     * box ignores isBusinessVersion and uses plain night or day black. The background always
     * follows night mode.
     */
    private void setupTraditionalUI() {
        if (isTraditional) {
            if (isBusinessVersion) {
                fontTraditionalImage.setTextColor(mContext.getResources().getColor(R.color.enterprise_color));
            } else {
                if (isNightMode) {
                    fontTraditionalImage.setTextColor(mContext.getResources().getColor(R.color.night_red));
                } else {
                    fontTraditionalImage.setTextColor(mContext.getResources().getColor(R.color.day_red));
                }
            }
        } else {
            if (isNightMode) {
                fontTraditionalImage.setTextColor(mContext.getResources().getColor(R.color.night_black));
            } else {
                fontTraditionalImage.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
        if (isNightMode) {
            fontTraditionalImage.setBackgroundResource(R.drawable.selector_bg_night);
        } else {
            fontTraditionalImage.setBackgroundResource(R.drawable.selector_bg_standard);
        }

    }

    //发送一个简繁体切换的通知
    private void changeSimplifiedToTraditional() {
        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.simplifiedtotraditional");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Value 0 is the highlighted state, tinted with the enterprise colour or the night/day red.
     * Any other value shows the plain icon with the tint cleared.
     */
    private void setupScreenOrientationUI() {
        if (currentOrientation == 0) {
            if (isNightMode) {
                screenOriImage.setImageResource(R.mipmap.set_screen_orientation_night);
                screenOriImage.setBackgroundResource(R.drawable.selector_bg_night);
                if (isBusinessVersion) {
                    screenOriImage.setColorFilter(mContext.getResources().getColor(R.color.enterprise_color));
                } else {
                    screenOriImage.setColorFilter(mContext.getResources().getColor(R.color.night_red));
                }
            } else {
                screenOriImage.setImageResource(R.mipmap.set_screen_orientation);
                screenOriImage.setBackgroundResource(R.drawable.selector_bg_standard);
                if (isBusinessVersion) {
                    screenOriImage.setColorFilter(mContext.getResources().getColor(R.color.enterprise_color));
                } else {
                    screenOriImage.setColorFilter(mContext.getResources().getColor(R.color.day_red));
                }
            }
        } else {
            if (isNightMode) {
                screenOriImage.setImageResource(R.mipmap.set_screen_orientation_night);
                screenOriImage.setBackgroundResource(R.drawable.selector_bg_night);
            } else {
                screenOriImage.setImageResource(R.mipmap.set_screen_orientation);
                screenOriImage.setBackgroundResource(R.drawable.selector_bg_standard);
            }
            screenOriImage.setColorFilter(null);
        }

    }

    private void setupScrollUpAndDownUI() {
        // Value 1 is the highlighted state, tinted the same way as the orientation button. Any
        // other value clears the tint.
        if (currentScrollOrientation == 1) {
            if (isNightMode) {
                autoScrollPageImage.setImageResource(R.mipmap.set_auto_scroll_page_night);
                autoScrollPageImage.setBackgroundResource(R.drawable.selector_bg_night);
                if (isBusinessVersion) {
                    autoScrollPageImage.setColorFilter(mContext.getResources().getColor(R.color.enterprise_color));
                } else {
                    autoScrollPageImage.setColorFilter(mContext.getResources().getColor(R.color.night_red));
                }
            } else {
                autoScrollPageImage.setImageResource(R.mipmap.set_auto_scroll_page);
                autoScrollPageImage.setBackgroundResource(R.drawable.selector_bg_standard);
                if (isBusinessVersion) {
                    autoScrollPageImage.setColorFilter(mContext.getResources().getColor(R.color.enterprise_color));
                } else {
                    autoScrollPageImage.setColorFilter(mContext.getResources().getColor(R.color.day_red));
                }
            }
        } else {
            if (isNightMode) {
                autoScrollPageImage.setImageResource(R.mipmap.set_auto_scroll_page_night);
                autoScrollPageImage.setBackgroundResource(R.drawable.selector_bg_night);
            } else {
                autoScrollPageImage.setImageResource(R.mipmap.set_auto_scroll_page);
                autoScrollPageImage.setBackgroundResource(R.drawable.selector_bg_standard);
            }
            autoScrollPageImage.setColorFilter(null);
        }

    }

    /**
     * At level 0 nothing happens and nothing is broadcast. From 3, the level drops to 2, the
     * buttons are restyled, the new size is sent, and hide will later report the change.
     */
    private void clickTextSizeDown() {
        if (textSizeLevel > FONT_SIZE_MIN_LEVEL) {
            textSizeLevel--;
            changeSettingFontStyle();
            changeSettingFontSize();
            isChangeTextSize = true;
        }
    }

    /**
     * At level 9 nothing happens. Otherwise it mirrors clickTextSizeDown in the opposite
     * direction.
     */
    private void clickTextSizeUp() {
        if (textSizeLevel < FONT_SIZE_MAX_LEVEL) {
            textSizeLevel++;
            changeSettingFontStyle();
            changeSettingFontSize();
            isChangeTextSize = true;
        }
    }

    private void changeSettingFontSize() {
        // For any bookType other than 2, both size buttons are disabled until the receiver sees
        // "fontchangedone", and the level is saved to "textsizelevel". For bookType 2 the buttons
        // stay enabled and nothing is saved, but the broadcast below is still sent.
        if (bookType != 2) {
            fontSizeImage1.setEnabled(false);
            fontSizeImage2.setEnabled(false);
        }
        if (bookType != 2) {
            SharedPreferencesUtils.getInstance().putInt(mContext, "textsizelevel", textSizeLevel);
        }
        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.settingfontchange");
        // The reader gets the raw level (0..9) under "PageFontSizeKey".
        intent.putExtra("PageFontSizeKey", textSizeLevel);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * At the minimum the down button is tinted with the disable colour; at the maximum the up
     * button is. The night branch also switches the images to their night versions, while the day
     * branch changes the images only for middle levels.
     */
    private void changeSettingFontStyle() {
        if (isNightMode) {
            if (textSizeLevel == FONT_SIZE_MIN_LEVEL) {
                fontSizeImage1.setColorFilter(getResources().getColor(R.color.r_text_disable));
                fontSizeImage2.setColorFilter(null);
                fontSizeImage2.setImageResource(R.mipmap.reader_btn_fontsize_up_standard_night);
            } else if (textSizeLevel == FONT_SIZE_MAX_LEVEL) {
                fontSizeImage1.setColorFilter(null);
                fontSizeImage1.setImageResource(R.mipmap.reader_btn_fontsize_down_standard_night);
                fontSizeImage2.setColorFilter(getResources().getColor(R.color.r_text_disable));
            } else {
                fontSizeImage1.setImageResource(R.mipmap.reader_btn_fontsize_down_standard_night);
                fontSizeImage2.setImageResource(R.mipmap.reader_btn_fontsize_up_standard_night);
                fontSizeImage1.setColorFilter(null);
                fontSizeImage2.setColorFilter(null);
            }
            fontSizeImage1.setBackgroundResource(R.drawable.selector_bg_night);
            fontSizeImage2.setBackgroundResource(R.drawable.selector_bg_night);

        } else {
            if (textSizeLevel == FONT_SIZE_MIN_LEVEL) {
                fontSizeImage1.setColorFilter(getResources().getColor(R.color.n_text_disable));
                fontSizeImage2.setColorFilter(null);
            } else if (textSizeLevel == FONT_SIZE_MAX_LEVEL) {
                fontSizeImage1.setColorFilter(null);
                fontSizeImage2.setColorFilter(getResources().getColor(R.color.n_text_disable));
            } else {
                fontSizeImage1.setImageResource(R.mipmap.reader_btn_fontsize_down_standard);
                fontSizeImage2.setImageResource(R.mipmap.reader_btn_fontsize_up_standard);
                fontSizeImage1.setColorFilter(null);
                fontSizeImage2.setColorFilter(null);
            }
            fontSizeImage1.setBackgroundResource(R.drawable.selector_bg_standard);
            fontSizeImage2.setBackgroundResource(R.drawable.selector_bg_standard);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.isTraditional = isChecked;
        clickTraditionText();
    }
}
