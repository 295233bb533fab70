/*
 * Shows nine colour tiles, where each index links a tile view, its label, its normal and
 * highlighted drawables, and a background and text colour pair. onCreateView tags each tile with
 * its index and wires its clicks, then marks the stored choice and applies day or night colours. A
 * tap stores that index's colour pair, clears the texture setting, re-marks the tiles and sends
 * the readstylechange local broadcast so the reader restyles.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.reading.readingsetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

/**
 * First page of the reading colours: nine background/text colour pairs. A tap stores the pair as
 * bg_color/text_color (bg_texture -1) and tells the reader through the readstylechange broadcast.
 */
public class ReadingBgFirstFragment extends Fragment implements View.OnClickListener {
    /**
     * These two arrays are index-aligned with THEME_IDS and the drawable arrays, and are
     * package-private so other classes in this package can read them.
     */
    static final int[] BG_COLORS = {-1, -530466, -531498, -6161, -2177124, -16230004, -15711943, -14595750, -14605279};
    static final int[] TEXT_COLORS = {-16777216, -13553615, -13554647, -13554646, -13560832, -3217417, -1053738, -1055769, -1055768};
    private static final int[] THEME_IDS = {R.id.allwhiteTheme, R.id.beigeTheme, R.id.whitepaperTheme, R.id.pinkTheme,
            R.id.paper_yellow_Theme, R.id.blueTheme, R.id.greyTheme, R.id.caramelTheme, R.id.sepiaTheme};
    private static final int[] TEXT_IDS = {R.id.allwhiteThemeText, R.id.beigeThemeText, R.id.whitepaperThemeText, R.id.pinkThemeText,
            R.id.paper_yellow_ThemeText, R.id.blueThemeText, R.id.greyThemeText, R.id.caramelThemeText, R.id.sepiaThemeText};
    private static final int[] THEME_DRAWABLES = {R.drawable.read_allwhite_theme, R.drawable.read_beige_theme,
            R.drawable.read_whitepaper_theme, R.drawable.read_pink_theme, R.drawable.read_paper_yellow_theme,
            R.drawable.read_blue_theme, R.drawable.read_grey_theme, R.drawable.read_caramel_theme, R.drawable.read_sepia_theme};
    private static final int[] HIGHLIGHT_DRAWABLES = {R.drawable.read_allwhite_theme_highlight, R.drawable.read_beige_theme_highlight,
            R.drawable.read_whitepaper_theme_highlight, R.drawable.read_pink_theme_highlight, R.drawable.read_paperyellow_theme_highlight,
            R.drawable.read_blue_theme_highlight, R.drawable.read_grey_theme_highlight, R.drawable.read_caramel_theme_highlight,
            R.drawable.read_sepia_theme_highlight};

    private View rootView;
    /**
     * Sized for the nine entries of each array.
     */
    private View[] themeViews = new View[9];

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reading_color_select, container, false);
        for (int i = 0; i < THEME_IDS.length; i++) {
            themeViews[i] = rootView.findViewById(THEME_IDS[i]);
            // The tag holds the array index that onClick reads back.
            themeViews[i].setTag(i);
            themeViews[i].setOnClickListener(this);
        }
        initView();
        setupNightMode();
        return rootView;
    }

    /**
     * Marks the tile of the stored background colour.
     */
    public void initView() {
        // Guards calls made before onCreateView has inflated the layout.
        if (rootView == null) {
            return;
        }
        // The default value matches none of BG_COLORS, so with nothing stored no tile is marked.
        int bgColor = SharedPreferencesUtils.getInstance().getInt(getActivity(), "bg_color", 0xFFF2F2F2);
        int texture = SharedPreferencesUtils.getInstance().getInt(getActivity(), "bg_texture", -1);
        for (int i = 0; i < themeViews.length; i++) {
            // A tile is marked only when no texture is stored (-1) and its colour equals the
            // stored one exactly.
            themeViews[i].setSelected(texture == -1 && BG_COLORS[i] == bgColor);
            themeViews[i].setBackgroundResource(themeViews[i].isSelected() ? HIGHLIGHT_DRAWABLES[i] : THEME_DRAWABLES[i]);
        }
    }

    /**
     * Day or night colours of the panel.
     */
    public void setupNightMode() {
        if (rootView == null) {
            return;
        }
        boolean night = LocalUserSettingUtils.isNight();
        // Dividers and labels take the night or day resource colours from the current setting.
        int line = getResources().getColor(night ? R.color.n_hariline : R.color.r_hariline);
        rootView.findViewById(R.id.color_divider1).setBackgroundColor(line);
        rootView.findViewById(R.id.color_divider2).setBackgroundColor(line);
        int text = getResources().getColor(night ? R.color.n_text_main : R.color.r_text_main);
        for (int id : TEXT_IDS) {
            ((TextView) rootView.findViewById(id)).setTextColor(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The index comes from the tag set in onCreateView.
        int index = (Integer) v.getTag();
        SharedPreferencesUtils.getInstance().putInt(getActivity(), "bg_color", BG_COLORS[index]);
        SharedPreferencesUtils.getInstance().putInt(getActivity(), "text_color", TEXT_COLORS[index]);
        // -1 is the no-texture value that initView requires before it marks a colour tile.
        SharedPreferencesUtils.getInstance().putInt(getActivity(), "bg_texture", -1);
        // The new choice is highlighted at once, before the reader reacts.
        initView();
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange"));
    }
}
