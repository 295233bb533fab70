/*
 * Shows nine tappable texture cells and keeps their selected state in step with the stored
 * "bg_texture" preference. onCreateView inflates the layout, tags each cell with its position 0..8
 * and makes the fragment its click listener, then marks the stored choice and applies day or night
 * colours. A tap writes the position, the matching BG_COLORS entry and, when the resource array is
 * long enough, the matching text colour. It then marks the cells again and broadcasts the
 * style-change action through LocalBroadcastManager. initView and setupNightMode are public and do
 * nothing until the view exists.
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
 * Second page of the reading colours: nine paper textures. A tap stores the texture number as
 * bg_texture with the texture's page colour (bg_color) and text colour (bookPageViewTextColor) and sends
 * readstylechange.
 */
public class ReadingBgSecondFragment extends Fragment implements View.OnClickListener {
    /**
     * LAYOUT_IDS, TEXT_IDS and BG_COLORS are parallel arrays. Position i in each belongs to the
     * same cell, and that position is both the view tag and the stored texture number.
     */
    private static final int[] LAYOUT_IDS = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5,
            R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9};
    private static final int[] TEXT_IDS = {R.id.wl1_text, R.id.wl2_text, R.id.wl3_text, R.id.wl4_text, R.id.wl5_text,
            R.id.wl6_text, R.id.wl7_text, R.id.wl8_text, R.id.wl9_text};
    private static final int[] BG_COLORS = {0xFFE3E3E6, 0xFFE9DDC6, 0xFFD5D1C9, 0xFFC5E3C9, 0xFFCED3AB, 0xFFEFDFDF,
            0xFFC0AB86, 0xFF30475C, 0xFF242526};

    private View rootView;
    /**
     * Sized to match the nine entries of LAYOUT_IDS, which the loop in onCreateView fills in
     * order.
     */
    private View[] layouts = new View[9];

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reading_texture_select, container, false);
        for (int i = 0; i < LAYOUT_IDS.length; i++) {
            layouts[i] = rootView.findViewById(LAYOUT_IDS[i]);
            // The tag is read back in onClick as the index into BG_COLORS and into the text-colour
            // resource array.
            layouts[i].setTag(i);
            layouts[i].setOnClickListener(this);
        }
        initView();
        setupNightMode();
        return rootView;
    }

    /**
     * Marks the stored texture.
     */
    public void initView() {
        if (rootView == null) {
            return;
        }
        // When nothing is stored the default -1 matches no position, so no cell is shown selected.
        int texture = SharedPreferencesUtils.getInstance().getInt(getActivity(), "bg_texture", -1);
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setSelected(i == texture);
        }
    }

    public void setupNightMode() {
        if (rootView == null) {
            return;
        }
        boolean night = LocalUserSettingUtils.isNight();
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
        // This is the tag set in onCreateView. For example, tapping the third cell gives 2, which
        // stores bg_texture 2 and bg_color BG_COLORS[2].
        int index = (Integer) v.getTag();
        int[] textColors = getResources().getIntArray(R.array.bookPageViewTextColor);
        SharedPreferencesUtils.getInstance().putInt(getActivity(), "bg_texture", index);
        SharedPreferencesUtils.getInstance().putInt(getActivity(), "bg_color", BG_COLORS[index]);
        // If the resource array has fewer entries than the tapped index, no text_color is written
        // and the earlier stored value stays.
        if (index < textColors.length) {
            SharedPreferencesUtils.getInstance().putInt(getActivity(), "text_color", textColors[index]);
        }
        // Re-reads the value just written, so the tapped cell becomes the only selected one.
        initView();
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange"));
    }
}
