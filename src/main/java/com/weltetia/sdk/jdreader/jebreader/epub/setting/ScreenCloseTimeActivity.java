/*
 * Screen listing the screen turn-off time options for the EPUB reader, with the saved one
 * highlighted. Rows come from a string array and are added in array order, so a row's position,
 * its plain tag and the saved index all agree. A tap records the row index. It may first send the
 * user to the system write-settings screen. Otherwise it saves the index to preferences, reads the
 * row's label into selectTime and redraws the highlight.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.InterfScreenTurnOffTime;
import com.weltetia.sdk.jdreader.jebreader.epub.ScreenTurnOffTimeManage;

/**
 * Lists the screen turn-off choices; a tap stores the row index, and finish() hands the stored
 * label back to the caller.
 */
public class ScreenCloseTimeActivity extends BaseActivityWithTopBar {
    /**
     * Extra key under which finish() puts the chosen label.
     */
    public static final String intentCloseTime = "intent_close_time";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the page-animation layout; only its setting_pageAnimation container is filled
        // here.
        setContentView(R.layout.activity_page_animation);
        getTopBarView().setTitle(getString(R.string.screen_turn_off_time));
        getTopBarView().setTopBarTheme("whiteThemeNew");

        initTurnOffScreen();
    }

    /**
     * 屏幕关闭时间初始化
     */
    private void initTurnOffScreen() {
        // The saved index picks the row that starts highlighted; an index past the last row
        // highlights none.
        int screenTime = getScreenTime();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.setting_pageAnimation);
        String[] turnOffScreens = getResources().getStringArray(R.array.TurnOffScreenChooseKeyList);
        int length = turnOffScreens.length;
        //逐条创建关闭屏幕时间item
        for (int i = 0; i < length; i++) {
            View turnOffScreenItem = createTurnOffScreenItem(turnOffScreens[i], i, screenTime);
            linearLayout.addView(turnOffScreenItem);
        }
        // Hides the divider under the last row, which needs at least one entry in the array
        // because an empty list leaves no child at index -1.
        linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.itemSubLine).setVisibility(View.GONE);
    }

    private int getScreenTime() {
        // A stored -1 is read as no choice yet and mapped to row 1, the second entry.
        int screenTime = SharedPreferencesUtils.getInstance().getInt(this, "screen_turn_off_time_for_epub");
        if (screenTime == -1) {
            screenTime = 1;
        }
        return screenTime;
    }

    /**
     * key is the row index and defaultKey the saved one; the index goes in the plain tag and the
     * label under tag_first, which doClickTurnOffScreen reads back.
     */
    private View createTurnOffScreenItem(String item, int key, int defaultKey) {
        boolean selectValue = defaultKey == key;

        View view = View.inflate(this, R.layout.item_page_animation, null);
        view.setTag(key);
        view.setTag(R.integer.tag_first, item);
        TextView title = (TextView) view.findViewById(R.id.label);
        title.setText(item);
        if (selectValue) {
            view.findViewById(R.id.fontEnabled).setVisibility(View.VISIBLE);
            checkImageStyle((ImageView) view.findViewById(R.id.fontEnabled));

            // The highlight colour depends on whether the version status is enterprise;
            // resetTurnOffScreen repeats this rule, so keep the two in step.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                title.setTextColor(getResources().getColor(R.color.enterprise_color));
            } else {
                title.setTextColor(getResources().getColor(R.color.day_red));
            }
        } else {
            view.findViewById(R.id.fontEnabled).setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is kept in a field because the save may run later, after the
                // permission check.
                selectIndex = (Integer) v.getTag();
                doRequestSettingPermission();
            }
        });
        return view;
    }

    /**
     * Saves at once unless the manager exists, reports no wake-lock mode, the device runs API 23
     * or later and the app cannot write system settings; only then is the dialog shown and the tap
     * left unsaved, so the user taps again after granting. If the manager's constructor throws
     * SettingNotFoundException, the choice is saved directly.
     */
    public void doRequestSettingPermission() {
        InterfScreenTurnOffTime interfScreenTurnOffTime = null;
        try {
            interfScreenTurnOffTime = new ScreenTurnOffTimeManage(this.getApplicationContext(), 0);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (interfScreenTurnOffTime != null && !interfScreenTurnOffTime.isTurnOffTimeWakeLock()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite(this)) {
                    showSettingDialog();
                } else {
                    doClickTurnOffScreen();
                }
            } else {
                doClickTurnOffScreen();
            }
        } else {
            doClickTurnOffScreen();
        }
    }

    private void doClickTurnOffScreen() {
        // Saves the index first, then takes the label from the row at that index, which matches
        // only because rows were added in array order.
        SharedPreferencesUtils.getInstance().putInt(this, "screen_turn_off_time_for_epub", selectIndex);
        selectTime = (String) ((LinearLayout) findViewById(R.id.setting_pageAnimation)).getChildAt(selectIndex).getTag(R.integer.tag_first);
        resetTurnOffScreen(selectIndex);
    }

    private void showSettingDialog() {
        // The positive button opens the system write-settings screen for this package; a failure
        // to start it is printed and the dialog still closes.
        DialogManager.getCommonDialogBuilder(this, getResources().getString(R.string.str_logo_permissions_tip), getResources().getString(R.string.str_logo_permissions_agree3),
                getResources().getString(R.string.str_logo_permissions_setting), getResources().getString(R.string.str_logo_permissions_cancel), LocalUserSettingUtils.isNight(), true, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                try {
                                    startActivityForResult(intent, REQUEST_CODE_ASK_WRITE_SETTINGS);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * The settings screen's result is not examined; the selection waits for the next tap.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final int REQUEST_CODE_ASK_WRITE_SETTINGS = 113;

    /**
     * 屏幕关闭时间条目被选中时，显示
     */
    private void resetTurnOffScreen(int selectIndex) {
        // The selected row gets the check icon and highlight colour; every other row gets black
        // text and a hidden icon, so only one row looks chosen.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.setting_pageAnimation);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View childView = linearLayout.getChildAt(i);
            TextView title = (TextView) childView.findViewById(R.id.label);
            if (selectIndex == i) {
                childView.findViewById(R.id.fontEnabled).setVisibility(View.VISIBLE);

                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    title.setTextColor(getResources().getColor(R.color.enterprise_color));
                } else {
                    title.setTextColor(getResources().getColor(R.color.day_red));
                }
                checkImageStyle((ImageView) childView.findViewById(R.id.fontEnabled));
            } else {
                title.setTextColor(getResources().getColor(R.color.black));
                childView.findViewById(R.id.fontEnabled).setVisibility(View.GONE);
            }
        }
    }

    private void checkImageStyle(ImageView imageView) {
        JDThemeStyleUtils.checkImageStyleForNewRed(imageView);
    }
    /**
     * Null until the first tap; doClickTurnOffScreen unboxes it, so it runs only after onClick has
     * set it.
     */
    private Integer selectIndex;
    /**
     * Label of the last saved row; stays null while nothing has been saved.
     */
    private String selectTime;
    @Override public void finish() {
        // A result is set only after a choice was saved; otherwise the caller gets the default
        // RESULT_CANCELED.
        if (!TextUtils.isEmpty(selectTime)) {
            Intent intent = new Intent();
            intent.putExtra(intentCloseTime, selectTime);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
