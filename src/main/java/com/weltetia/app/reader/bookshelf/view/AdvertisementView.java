/*
 * Inflates a banner into a parent layout and shows either a single motto line or a notice with a
 * "more" row, next to a month and day date. loadMotto drives everything. Offline, it shows a
 * default motto and the device date. Online, it clears both entities, starts a server-time request
 * that fills in the date, and posts a shelf request whose response sets motto or calendar before
 * updateContent switches the visible layout. The motto and calendar fields are shared state read
 * by updateContent and onClick, and motto takes priority when both are set.
 */
package com.weltetia.app.reader.bookshelf.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.CalendarEntity;
import com.weltetia.app.reader.entity.bookshelf.MottoEntity;
import com.weltetia.app.reader.personcenter.oldchangdu.DataParser;
import com.weltetia.app.reader.util.GlobalKeyUtil;
import com.weltetia.app.reader.utils.AppSwitchManage;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SettingUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架广告词显示控件
 *
 */
public class AdvertisementView implements View.OnClickListener {
    private final int mottoType = 1;
    private final int calendarType = 2;


    private Context context = null;
    private View rootView = null;
    private LinearLayout mottoLayout = null;
    private RelativeLayout noticeLayout = null;
    private TextView monthText = null;
    private TextView dayText = null;
    private TextView noticeText = null;
    private TextView mottoText = null;
    private MottoEntity motto = null;
    private CalendarEntity calendar = null;
    private LinearLayout moreLayout;

    /**
     * The layout is inflated with no root and then added to parentLayout, so the parent supplies
     * its layout params; every view reference is resolved before the constructor returns.
     */
    public AdvertisementView(Context c, LinearLayout parentLayout) {
        context = c;
        rootView = LayoutInflater.from(c).inflate(R.layout.advertisement_view, null);
        parentLayout.addView(rootView);
        initViews();
    }

    private void initViews() {
        mottoLayout = (LinearLayout)rootView.findViewById(R.id.mMottoLayout);
        noticeLayout = (RelativeLayout)rootView.findViewById(R.id.mNoticeLayout);
        monthText = (TextView)rootView.findViewById(R.id.mMouthText);
        dayText = (TextView)rootView.findViewById(R.id.mDayText);
        mottoText = (TextView)rootView.findViewById(R.id.mMottoText);
        noticeText = (TextView)rootView.findViewById(R.id.mNoticeText);
        moreLayout = (LinearLayout)rootView.findViewById(R.id.more_layout);
        // The "more" row is the only view this class registers itself on as a click listener.
        moreLayout.setOnClickListener(this);
    }

    /**
     * When both motto and calendar are null, nothing is changed and the previous visibility stays.
     * The "more" row is shown only for calendar types 1 to 3, the same types onClick knows how to
     * open.
     */
    private void updateContent() {
        if (motto != null) {
            mottoLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
            mottoText.setText(motto.getContent());
            moreLayout.setVisibility(View.GONE);
        } else if (calendar != null) {
            mottoLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(calendar.getContent());
            if (calendar.getType() == 1 || calendar.getType() == 2 || calendar.getType() == 3) {
                moreLayout.setVisibility(View.VISIBLE);
            } else
                moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offline, the date comes from the device clock and the default motto is shown straight away,
     * without any network call.
     */
    public void loadMotto() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            showDefaultMotto();
            showDate(System.currentTimeMillis());
            updateContent();
            return;
        }
        // Clearing both entities keeps a motto from an earlier load from outranking a newly
        // received calendar in updateContent; the old views stay on screen until the response
        // arrives.
        motto = null;
        calendar = null;
        // This runs as its own request, so the online date appears only when the time response or
        // its failure arrives, independently of the shelf response.
        syncSystemTime(context);
        String url = URLText.JD_BOOK_STORE_URL;
        ResponseCallback responseCallback = (new ResponseCallback() {
            @Override
            public void onFailed() {
                // The default motto fills the motto field, so updateContent shows the motto layout
                // whatever calendar state exists.
                showDefaultMotto();
                updateContent();
            }

            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json == null)
                        return;
                    // A code of "0" means success. shelfType 1 parses the shelf object as a motto
                    // and 2 as a calendar; any other type leaves both null, so updateContent
                    // changes nothing.
                    if ("0".equals(json.optString("code"))) {
                        int showType = json.optInt("shelfType");
                        // getJSONObject throws when "shelf" is absent or not an object; the catch
                        // below then only logs, and updateContent is not reached.
                        JSONObject data = json.getJSONObject("shelf");
                        if (data != null) {
                            if (1 == showType) {
                                motto = GsonUtils.fromJson(
                                        data.toString(),
                                        MottoEntity.class);
                            } else if (2 == showType) {
                                calendar = GsonUtils.fromJson(
                                        data.toString(),
                                        CalendarEntity.class);
                            }
                        } else {
                            showDefaultMotto();
                        }
                    } else {
                        showDefaultMotto();
                    }

                    updateContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        WebRequestHelper.post(url, RequestParamsPool.getBookShelfMottoParams(), responseCallback);
    }

    /**
     * Fetches the server time so the date shown does not depend on the device clock; on failure it
     * falls back to the device time.
     */
    private void syncSystemTime(final Context context) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            return;
        }
        String url = URLText.JD_BASE_URL;
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFailed() {
                showDate(System.currentTimeMillis());
            }

            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (DataParser.getString(json, "code").equals("0")) {
                        String time;
                        if (!TextUtils.isEmpty(time = DataParser.getString(json, "currentTime"))) {
                            // currentTime arrives encrypted; the DES-decrypted text, using the
                            // global key, must be a decimal count of milliseconds since the epoch.
                            long timeLong = Long.parseLong(DesUtil.decrypt(time, GlobalKeyUtil.getGlobalKey()));
                            showDate(timeLong);

                            // The still-encrypted string is stored under "sys_now", not the
                            // decoded number.
                            SettingUtils.getInstance().putString("sys_now", time);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        WebRequestHelper.post(url, RequestParamsPool.getSystemTimeParams(), responseCallback);
    }

    /**
     * Only sets the entity; callers must call updateContent afterwards for it to appear.
     */
    private void showDefaultMotto() {
        motto = new MottoEntity();
        motto.setContent(context.getResources().getString(R.string.default_advertisement));
    }

    /**
     * Uses the Date getters, so day and month follow the device's local time zone. For example, a
     * time on 3 March gives day 3, which is below 10 and so gets 8dp right padding instead of 5dp,
     * and month index 2, which gives "MAR".
     */
    private void showDate(long time) {
        String[] month = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL",
                "AUG", "SEP", "OCT", "NOV", "DEC"};
        Date date = new Date(time);
        int day = date.getDate();
        if (day < 10) {
            dayText.setPadding(0, ScreenUtils.dip2px(context, 5f),
                    ScreenUtils.dip2px(context, 8f), 0);
        } else {
            dayText.setPadding(0, ScreenUtils.dip2px(context, 5f),
                    ScreenUtils.dip2px(context, 5f), 0);
        }
        dayText.setText(day + "");
        int mouth = date.getMonth();
        // getMonth is zero-based, so indexes 0 to 11 map straight onto the array.
        if (mouth >= 0 && mouth < 12)
            monthText.setText(month[mouth]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMottoLayout:
                if (motto != null) {
                }
                break;
            case R.id.more_layout:
                if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_notice);
                }else {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_notice);
                }
                if (calendar != null) {
                    // Type 1 passes the link content to native navigation. Type 2 parses it as a
                    // book id, and a non-numeric id is caught and logged so nothing opens. Type 3
                    // opens it as a URL along with moreType. Other types do nothing.
                    switch (calendar.getType()) {
                        case 1:
                            AppSwitchManage.getInstance().gotoAppNative(context,calendar.getLinkContent());
                            break;
                        case 2:
                            try {
                                long bid = Long.parseLong(calendar.getLinkContent());
                                AppSwitchManage.getInstance().goToBookDetailActivity(context, bid, null, null, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            AppSwitchManage.getInstance().gotoUrl(context, calendar.getLinkContent(), null, calendar.getMoreType());
                            break;
                    }
                }
                break;
        }
    }
}
