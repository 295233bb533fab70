/*
 * Shows the reader's overlay panel for picking a custom background colour and text colour, with
 * two tabs that switch between two colour pickers. Each picker's change listener writes the chosen
 * colour to shared preferences and sends a local "readstylechange" broadcast so other components
 * can react. Clicking a tab, or a night-mode change, runs one of two methods that recolour the tab
 * labels, move the indicator dot and make exactly one picker visible. The inherited isNightMode
 * flag and mContext drive all theme choices, and recycle() releases both pickers on destroy.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.view.ColorPickView;

public class ReadColorPickerView extends ReadOverlyItemView implements View.OnClickListener {

    /**
     * Optional listener; show() calls it only when the panel turns visible while isNightMode is
     * set.
     */
    private OnColorPickerAction onColorPickerAction;
    private ColorPickView bgcolorPickerView;
    private ColorPickView tcolorPickerView;
    private TextView textColor;
    private TextView bgColor;

    public ReadColorPickerView(@NonNull Context context) {
        super(context);
    }

    public ReadColorPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadColorPickerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public interface OnColorPickerAction{
        void onChangeNightMode();
    }

    public OnColorPickerAction getOnColorPickerAction() {
        return onColorPickerAction;
    }

    public void setOnColorPickerAction(OnColorPickerAction onColorPickerAction) {
        this.onColorPickerAction = onColorPickerAction;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The layout is inflated into this view itself, so the findViewById lookups below search
        // this panel's own children.
        LayoutInflater.from(context).inflate(R.layout.overly_color_picker,this);
        bgcolorPickerView = (ColorPickView) findViewById(R.id.bgcolor_picker_view);
        tcolorPickerView = (ColorPickView) findViewById(R.id.tcolor_picker_view);
        textColor = (TextView) findViewById(R.id.text_color);
        bgColor = (TextView) findViewById(R.id.bg_text);
        findViewById(R.id.bg_layout).setOnClickListener(this);
        findViewById(R.id.text_layout).setOnClickListener(this);
        // Wiring the pickers needs the fields just looked up, so it must stay after them.
        initColorPinck();
    }

    public void initData() {

    }

    private void initColorPinck() {
        // Only the background picker's init state is checked, but both pickers are set up together
        // inside this block, so a second call does nothing to either of them.
        if (!bgcolorPickerView.isInit()) {
            bgcolorPickerView.initView(true);
            tcolorPickerView.initView(false);
            bgcolorPickerView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {

                @Override
                public void onColorChange(int color) {
                    SharedPreferencesUtils.getInstance().putInt(JDReadApplicationLike.getInstance().getApplication(), "bg_color", color);
                    // Picking a plain colour stores -1 for the texture, so that value sits next to
                    // the new background colour.
                    SharedPreferencesUtils.getInstance().putInt(JDReadApplicationLike.getInstance().getApplication(), "bg_texture", -1);
                    Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    localBroadcastManager.sendBroadcast(intent);
                }
            });
            tcolorPickerView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {

                @Override
                public void onColorChange(int color) {
                    SharedPreferencesUtils.getInstance().putInt(JDReadApplicationLike.getInstance().getApplication(), "text_color", color);
                    // Also saves a flag to ignore the book's CSS text colour, stored alongside the
                    // chosen colour.
                    SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "ignore_css_text_color", true);
                    Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    localBroadcastManager.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Each picker is recycled at most once, because its field is set to null afterwards; later
     * calls skip it.
     */
    public void recycle() {
        if (bgcolorPickerView != null) {
            bgcolorPickerView.recycle();
            bgcolorPickerView = null;
        }
        if (tcolorPickerView != null) {
            tcolorPickerView.recycle();
            tcolorPickerView = null;
        }
    }

    @Override
    public void show() {
        // Guarded so that repeated show() calls while already visible do not fire the night-mode
        // callback again.
        if(this.getVisibility() != VISIBLE){
            this.setVisibility(VISIBLE);
            if(isNightMode && onColorPickerAction != null){
                onColorPickerAction.onChangeNightMode();
            }
        }
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        if(this.getVisibility() == VISIBLE){
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onScreenOrientationChange(int orientation) {

    }

    @Override
    public void onNightModeChange(boolean isNightMode) {
        super.onNightModeChange(isNightMode);
        bgcolorPickerView.changeTheme(isNightMode);
        tcolorPickerView.changeTheme(isNightMode);

        if (isNightMode) {
            findViewById(R.id.color_picker).setBackgroundResource(R.color.night_bg);
            findViewById(R.id.color_viewLine1).setBackgroundResource(R.color.night_line);
        } else {
            findViewById(R.id.color_picker).setBackgroundResource(R.color.white);
            findViewById(R.id.color_viewLine1).setBackgroundResource(R.color.grayline);
        }
        // The visible picker shows which tab is active. The active tab is re-applied so its label
        // colours match the new theme. If the text picker is not visible, the background tab is
        // chosen, which also covers a first call.
        if (tcolorPickerView.getVisibility() == VISIBLE) {
            clickTextColorPicker();
        }else{
            clickBgPicker();
        }
    }

    @Override
    public void onDestory() {
        recycle();
    }

    @Override
    public void onClick(View v) {
        // Only the two tab containers have this listener, so other ids fall through and nothing
        // happens.
        int i = v.getId();
        if (i == R.id.bg_layout) {
            clickBgPicker();

        } else if (i == R.id.text_layout) {
            clickTextColorPicker();
        }
    }

    /**
     * Highlights the background tab. Its label gets night_black in night mode or n_text_main in
     * day mode, and the text label gets n_text_sub in both.
     */
    private void clickBgPicker() {

        if (isNightMode) {
            bgColor.setTextColor(this.mContext.getResources().getColor(R.color.night_black));
            textColor.setTextColor(this.mContext.getResources().getColor(R.color.n_text_sub));
        } else {
            bgColor.setTextColor(this.mContext.getResources().getColor(R.color.n_text_main));
            textColor.setTextColor(this.mContext.getResources().getColor(R.color.n_text_sub));
        }
        ImageView imageView = (ImageView) findViewById(R.id.bg_dot);
        imageView.setVisibility(VISIBLE);
        setViewBGColor(imageView);
        imageView = (ImageView) findViewById(R.id.text_dot);
        // INVISIBLE instead of GONE keeps the hidden dot's space, so the tab layout does not shift
        // between tabs.
        imageView.setVisibility(INVISIBLE);

        tcolorPickerView.setVisibility(GONE);
        bgcolorPickerView.setVisibility(VISIBLE);
    }

    /**
     * Mirrors clickBgPicker with the roles swapped: the text label is highlighted, the text dot is
     * shown and the text picker is made visible.
     */
    private void clickTextColorPicker() {
        if (isNightMode) {
            bgColor.setTextColor(this.mContext.getResources().getColor(R.color.n_text_sub));
            textColor.setTextColor(this.mContext.getResources().getColor(R.color.night_black));
        } else {
            bgColor.setTextColor(this.mContext.getResources().getColor(R.color.n_text_sub));
            textColor.setTextColor(this.mContext.getResources().getColor(R.color.n_text_main));
        }
        ImageView imageView = (ImageView) findViewById(R.id.bg_dot);
        imageView.setVisibility(INVISIBLE);
        imageView = (ImageView) findViewById(R.id.text_dot);
        imageView.setVisibility(VISIBLE);
        setViewBGColor(imageView);

        tcolorPickerView.setVisibility(VISIBLE);
        bgcolorPickerView.setVisibility(GONE);
    }
}
