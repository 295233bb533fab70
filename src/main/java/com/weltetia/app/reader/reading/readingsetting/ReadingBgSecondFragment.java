/*
 * Lets the reader pick one of nine page textures, outlining the chosen tile and saving the choice
 * as reading settings. onActivityCreated looks up the views, restores the saved outline and paints
 * the panel, and the other methods rely on that having run. Tile clicks and refreshes both end in
 * selectTexture, which clears every border, outlines one tile, turns night mode off, saves
 * background colour, texture index, text colour and texture flag through UserSettings, and sends a
 * local broadcast. The panel's own colours follow night mode: updateColors runs at setup, after
 * each selection, and whenever a ChangeNightModeEvent arrives over EventBus.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.app.reader.application.MZBookApplication;
import com.weltetia.app.reader.entity.BaseEvent;
import com.weltetia.app.reader.entity.ChangeNightModeEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.weltetia.app.reader.util.DisplayUtil;
import com.weltetia.app.reader.view.RoundNetworkImageView;

public class ReadingBgSecondFragment extends Fragment implements View.OnClickListener {
    private ViewGroup rootView;
    private Context context;
    private RoundNetworkImageView textureImageView1;
    private RoundNetworkImageView textureImageView2;
    private RoundNetworkImageView textureImageView3;
    private RoundNetworkImageView textureImageView4;
    private RoundNetworkImageView textureImageView5;
    private RoundNetworkImageView textureImageView6;
    private RoundNetworkImageView textureImageView7;
    private RoundNetworkImageView textureImageView8;
    private RoundNetworkImageView textureImageView9;
    /**
     * Indexed by texture number 0–8, so selectTexture can outline a tile straight from a saved or
     * clicked index.
     */
    private RoundNetworkImageView[] textureImageViews = new RoundNetworkImageView[9];
    private LinearLayout layoutItem1;
    private LinearLayout layoutItem2;
    private LinearLayout layoutItem3;
    private LinearLayout layoutItem4;
    private LinearLayout layoutItem5;
    private LinearLayout layoutItem6;
    private LinearLayout layoutItem7;
    private LinearLayout layoutItem8;
    private LinearLayout layoutItem9;
    /**
     * Clickable rows in the same 0–8 order as textureImageViews; each row's id picks its index in
     * onClick.
     */
    private LinearLayout[] layoutItems = new LinearLayout[9];

    /**
     * Text colour per texture index, loaded from R.array.bookPageViewTextColor on each
     * refreshSelection; it holds nine zeros until the first refresh, so onClick relies on setup
     * having run.
     */
    private int[] textColors = new int[9];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.reading_texture_select, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is kept as context because UserSettings reads and writes go through it.
        context = getActivity();

        textureImageView1 = (RoundNetworkImageView) rootView.findViewById(R.id.wl1_imageview);
        textureImageView2 = (RoundNetworkImageView) rootView.findViewById(R.id.wl2_imageview);
        textureImageView3 = (RoundNetworkImageView) rootView.findViewById(R.id.wl3_imageview);
        textureImageView4 = (RoundNetworkImageView) rootView.findViewById(R.id.wl4_imageview);
        textureImageView5 = (RoundNetworkImageView) rootView.findViewById(R.id.wl5_imageview);
        textureImageView6 = (RoundNetworkImageView) rootView.findViewById(R.id.wl6_imageview);
        textureImageView7 = (RoundNetworkImageView) rootView.findViewById(R.id.wl7_imageview);
        textureImageView8 = (RoundNetworkImageView) rootView.findViewById(R.id.wl8_imageview);
        textureImageView9 = (RoundNetworkImageView) rootView.findViewById(R.id.wl9_imageview);
        layoutItem1 = (LinearLayout) rootView.findViewById(R.id.layout1);
        layoutItem2 = (LinearLayout) rootView.findViewById(R.id.layout2);
        layoutItem3 = (LinearLayout) rootView.findViewById(R.id.layout3);
        layoutItem4 = (LinearLayout) rootView.findViewById(R.id.layout4);
        layoutItem5 = (LinearLayout) rootView.findViewById(R.id.layout5);
        layoutItem6 = (LinearLayout) rootView.findViewById(R.id.layout6);
        layoutItem7 = (LinearLayout) rootView.findViewById(R.id.layout7);
        layoutItem8 = (LinearLayout) rootView.findViewById(R.id.layout8);
        layoutItem9 = (LinearLayout) rootView.findViewById(R.id.layout9);

        if (textureImageViews == null)
            textureImageViews = new RoundNetworkImageView[9];
        textureImageViews[0] = textureImageView1;
        textureImageViews[1] = textureImageView2;
        textureImageViews[2] = textureImageView3;
        textureImageViews[3] = textureImageView4;
        textureImageViews[4] = textureImageView5;
        textureImageViews[5] = textureImageView6;
        textureImageViews[6] = textureImageView7;
        textureImageViews[7] = textureImageView8;
        textureImageViews[8] = textureImageView9;

        if (layoutItems == null)
            layoutItems = new LinearLayout[9];
        layoutItems[0] = layoutItem1;
        layoutItems[1] = layoutItem2;
        layoutItems[2] = layoutItem3;
        layoutItems[3] = layoutItem4;
        layoutItems[4] = layoutItem5;
        layoutItems[5] = layoutItem6;
        layoutItems[6] = layoutItem7;
        layoutItems[7] = layoutItem8;
        layoutItems[8] = layoutItem9;

        // Clicks from all nine rows go to this fragment's onClick, which tells them apart by view
        // id.
        for (int i = 0; i < 9; i++) {
            layoutItems[i].setOnClickListener(this);
        }

        // Selection is restored before colours are painted; when a saved texture is re-applied,
        // selectTexture also turns night mode off, so updateColors then picks the day palette.
        refreshSelection();
        updateColors();
        // The isRegistered check keeps a repeated onActivityCreated from registering twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Clears every outline, then re-applies the saved texture, leaving all tiles unmarked when no
     * texture is saved (-1) or night mode is on.
     */
    private void refreshSelection() {
        clearBorders();
        int texuerNum = com.weltetia.app.reader.user.UserSettings.getTextureNum(context);
        // Reloaded here so onClick later sees the resource colours, not the initial zeros.
        textColors = getActivity().getResources().getIntArray(R.array.bookPageViewTextColor);
        if (texuerNum == -1 || com.weltetia.app.reader.user.UserSettings.isNightMode(context)) {
            return;
        }
        int colorText;
        try {
            // An index beyond the array's length throws here and falls back to 0xFF111111; for a
            // saved index of 3 the colour is textColors[3].
            colorText = textColors[texuerNum];
        } catch (Exception e) {
            e.printStackTrace();
            colorText = 0xFF111111;
        }
        // The current page background is passed rather than the fixed per-tile colour from
        // onClick, so this call rewrites the saved settings and broadcasts again without changing
        // the background.
        selectTexture(texuerNum, BookPageViewActivity.getBgColor(), colorText, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onActivityCreated has found the views or while no activity
        // is attached; the resulting exception is printed and the refresh skipped.
        try {
            refreshSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces night mode off, repaints this panel in day colours and tells other subscribers,
     * including this fragment, through a ChangeNightModeEvent.
     */
    private void switchNightMode() {
        com.weltetia.app.reader.user.UserSettings.setNightMode(getActivity(), false);
        updateColors();

        EventBus.getDefault().post(new ChangeNightModeEvent());
    }

    /**
     * Receives every BaseEvent on the main thread, but only a night-mode change repaints the
     * panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof ChangeNightModeEvent) {
            updateColors();
        }
    }

    private void clearBorders() {
        textureImageView1.setBorderWidth(0);
        textureImageView2.setBorderWidth(0);
        textureImageView3.setBorderWidth(0);
        textureImageView4.setBorderWidth(0);
        textureImageView5.setBorderWidth(0);
        textureImageView6.setBorderWidth(0);
        textureImageView7.setBorderWidth(0);
        textureImageView8.setBorderWidth(0);
        textureImageView9.setBorderWidth(0);
    }

    /**
     * Does nothing for -1; any other value must be 0–8 because it indexes textureImageViews
     * directly.
     */
    private void selectTexture(int textureNum, int bg, int colorText, boolean isSwitch) {
        if (textureNum != -1) {
            // Clearing first leaves exactly one tile outlined.
            clearBorders();
            // Theme mode 1 gets one outline colour and every other mode the other.
            if (1 == MZBookApplication.getInstance().getThemeMode())
                textureImageViews[textureNum].setBorderColor(Color.parseColor("#0099ff"));
            else
                textureImageViews[textureNum].setBorderColor(Color.parseColor("#d9414e"));
            // The 2 dp outline width is converted to pixels for the current screen density.
            textureImageViews[textureNum].setBorderWidth(DisplayUtil.dip2px(2));
            // Night mode is switched off before the settings are saved, so texture and night mode
            // are never both left active by this path.
            switchNightMode();
            com.weltetia.app.reader.user.UserSettings.setBgColor(context, bg);
            com.weltetia.app.reader.user.UserSettings.setTextureNum(context, textureNum);
            com.weltetia.app.reader.user.UserSettings.setTextColor(context, colorText);
            com.weltetia.app.reader.user.UserSettings.setUseTexture(context, isSwitch);
            // Sent through LocalBroadcastManager, so only receivers in this app that listen for
            // this action hear about the new reading style.
            Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Uses the deprecated Resources.getColor(int), which reads the colour without a theme.
     */
    @SuppressWarnings("deprecation")
    private void updateColors() {

        // Both branches repaint the same set of views, the root background, nine labels, two
        // dividers and one spacer, so any view added to one branch must be added to the other.
        if (com.weltetia.app.reader.user.UserSettings.isNightMode(context)) {
            rootView.setBackgroundColor(getResources().getColor(R.color.n_bg_main));
            ((TextView) rootView.findViewById(R.id.wl1_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView) rootView.findViewById(R.id.wl2_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView) rootView.findViewById(R.id.wl3_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView) rootView.findViewById(R.id.wl4_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView) rootView.findViewById(R.id.wl5_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView) rootView.findViewById(R.id.wl6_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView) rootView.findViewById(R.id.wl7_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView) rootView.findViewById(R.id.wl8_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView) rootView.findViewById(R.id.wl9_text)).setTextColor(getResources().getColor(R.color.n_text_main));
            rootView.findViewById(R.id.color_divider1).setBackgroundColor(getResources().getColor(R.color.n_hariline));
            rootView.findViewById(R.id.color_divider2).setBackgroundColor(getResources().getColor(R.color.n_hariline));
            rootView.findViewById(R.id.color_space1).setBackgroundColor(getResources().getColor(R.color.n_bg_sub));
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.r_bg_main));
            ((TextView) rootView.findViewById(R.id.wl1_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView) rootView.findViewById(R.id.wl2_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView) rootView.findViewById(R.id.wl3_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView) rootView.findViewById(R.id.wl4_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView) rootView.findViewById(R.id.wl5_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView) rootView.findViewById(R.id.wl6_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView) rootView.findViewById(R.id.wl7_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView) rootView.findViewById(R.id.wl8_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView) rootView.findViewById(R.id.wl9_text)).setTextColor(getResources().getColor(R.color.r_text_main));
            rootView.findViewById(R.id.color_divider1).setBackgroundColor(getResources().getColor(R.color.r_hariline));
            rootView.findViewById(R.id.color_divider2).setBackgroundColor(getResources().getColor(R.color.r_hariline));
            rootView.findViewById(R.id.color_space1).setBackgroundColor(getResources().getColor(R.color.r_bg_sub));
        }
    }

    /**
     * Maps each row id to its texture index and a fixed opaque background colour; for example
     * layout4 gives index 3, background 0xFFC5E3C9 and text colour textColors[3].
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                selectTexture(0, 0xFFE3E3E6, textColors[0], true);
                break;
            case R.id.layout2:
                selectTexture(1, 0xFFE9DDC6, textColors[1], true);
                break;
            case R.id.layout3:
                selectTexture(2, 0xFFD5D1C9, textColors[2], true);
                break;
            case R.id.layout4:
                selectTexture(3, 0xFFC5E3C9, textColors[3], true);
                break;
            case R.id.layout5:
                selectTexture(4, 0xFFCED3AB, textColors[4], true);
                break;
            case R.id.layout6:
                selectTexture(5, 0xFFEFDFDF, textColors[5], true);
                break;
            case R.id.layout7:
                selectTexture(6, 0xFFC0AB86, textColors[6], true);
                break;
            case R.id.layout8:
                selectTexture(7, 0xFF30475C, textColors[7], true);
                break;
            case R.id.layout9:
                selectTexture(8, 0xFF242526, textColors[8], true);
                break;
        }
    }

    /**
     * Balances the registration made in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
