/*
 * Loads a ranking of reading time for last week from the network and builds a screen showing the
 * current user's standing and one row per ranked reader. onCreate sets up the views and starts the
 * request. A successful response fills mDataList. initHeaderView then picks the user's entry and
 * fills the summary area, and setListviewLayout adds the rows, which both depend on myself and
 * bookwormEntity set before them. An EmptyLayout covers the list area and its error type tracks
 * the request outcome.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.tob.BookwormEntity;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ImageSizeUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TobBookwormRankingsActivity extends BaseActivityWithTopBar {

    /**
     * Parent that receives one inflated row per ranked reader, added in list order by
     * setListviewLayout.
     */
    private LinearLayout container = null;

    private Context mContext;

    private BookwormEntity bookwormEntity;
    private List<BookwormEntity.TobReadDurationDatas> mDataList = new ArrayList<>();
    /**
     * The current user's entry, taken as the last element of mDataList; rows compare each pin to
     * its pin to mark the user.
     */
    private BookwormEntity.TobReadDurationDatas myself;
    private ImageSizeUtils utils;
    private ImageView mPicture;
    private TextView mTeamTime;
    private TextView mTip;

    private EmptyLayout mErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tob_bookworm_list);
        mContext = this;
        utils = new ImageSizeUtils(this);
        initView();
        requestBookwormList();
    }

    /**
     * Binds the summary views and the error layout; it must run before the request so the
     * callbacks have views to fill.
     */
    private void initView() {
        getTopBarView().setTitle("上周书虫排行");

        container = (LinearLayout) findViewById(R.id.bookworm_container);
        mPicture = (ImageView) findViewById(R.id.picture);
        mTeamTime = (TextView) findViewById(R.id.team_time);
        mTip = (TextView) findViewById(R.id.tip);

        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // This is the initial error type. It becomes 1 on any failure, 3 for an empty list and 4
        // once the rows have been added.
        mErrorLayout.setErrorType(2);

        // The error layout fills the full screen height less 200dp, so it covers the area below
        // the summary section.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreentHeight(this) - ScreenUtils.dip2px(this, 200));
        mErrorLayout.setLayoutParams(params1);
    }

    /**
     * Issues a GET to the base URL with parameters built from the arguments 1 and 10; all outcomes
     * are handled on the callback below.
     */
    public void requestBookwormList() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getTobBookwormListParams(1, 10), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null) {
                        // Only code "0" with a non-empty list fills the screen. An empty list shows
                        // the empty type and other codes the failure type. The header must
                        // be built before the rows, because setListviewLayout reads the myself
                        // entry set by initHeaderView.
                        if (object.optString("code").equals("0")) {//成功
                            bookwormEntity = GsonUtils.fromJson(result, BookwormEntity.class);
                            if (bookwormEntity != null) {
                                if (bookwormEntity.tobReadDurationDatas != null && bookwormEntity.tobReadDurationDatas.size() > 0) {
                                    mDataList = bookwormEntity.tobReadDurationDatas;
                                    initHeaderView();
                                    setListviewLayout();
                                }
                            }
                        }
                    }
                    // Reached both after a fill and after a non-zero code; mDataList is still the
                    // empty initial list only when no rows were taken from the response, so a code
                    // "0" reply with no entries gets type 3 and any other code gets type 1.
                    if (mDataList.isEmpty()) {
                        mErrorLayout.setErrorType(object.optString("code").equals("0") ? 3 : 1);
                    }
                } catch (Exception e) {
                    // A JSON parse error or any exception while building views lands here and
                    // shows the failure type.
                    mErrorLayout.setErrorType(1);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // Network or transport failure shows the failure type, the same as a parse error.
                mErrorLayout.setErrorType(1);
            }
        });
    }

    /**
     * Fills the picture, team average time and tip text; an empty list or a null last entry leaves
     * them unchanged.
     */
    private void initHeaderView() {
        if (mDataList == null || mDataList.size() == 0)
            return;

        // The service's list is treated as ranked readers followed by the user's own record at the
        // end.
        myself = mDataList.get(mDataList.size() - 1);
        if (null == myself)
            return;

        // A user whose duration reaches or equals the team average gets the good picture; below it
        // gets the other one.
        if (myself.durationCount >= bookwormEntity.average) {
            mPicture.setImageResource(R.mipmap.tob_pic_good);
        } else {
            mPicture.setImageResource(R.mipmap.tob_pic_fight);
        }

        mTeamTime.setText(getShowTextFromSecond(bookwormEntity.average));

        // Stays -1 when no entry with the user's pin is found; the scan stops at the first match,
        // so a pin repeated later does not change the rank.
        int myrank = -1;
        for (int i = 0; i < bookwormEntity.totalCount; i++) {
            BookwormEntity.TobReadDurationDatas tobReadInfoDatas = bookwormEntity.tobReadDurationDatas.get(i);
            if (tobReadInfoDatas.pin.equals(myself.pin)) {
                myrank = i;
                break;
            }
        }
        // Index 0 is first place, indexes 1 to 9 are the rest of the top ten, and -1 or 10 and
        // above fall to the last message.
        if (myrank == 0 ) {
            mTip.setText("恭喜夺得了冠军书虫称号！");
        } else if(myrank > 0 && myrank <= 9){
            mTip.setText("排名不错！再加把劲哦！");
        } else {
            mTip.setText("您落后了！请抓紧追赶哦！");
        }
    }

    /**
     * Converts seconds to hours and minutes, rounding minutes up; e.g. 7290 gives h = 2, remainder
     * 90, ceil(1.5) = 2, so "2小时2分".
     */
    private String getShowTextFromSecond(double value) {
        int h = (int) value / 3600;
        int m = (int) Math.ceil((value % 3600) / (double) 60);
        // Rounding up can reach 60, e.g. 3599 gives h = 0 and m = ceil(59.98) = 60, which carries
        // to h = 1, m = 0.
        if (m == 60) {
            h = h + 1;
            m = 0;
        }
        return h + "小时" + m + "分";
    }

    /**
     * Adds a row per entry with rank i + 1; the last entry is the user's own record, so it is
     * skipped once the user already appeared earlier in the ranking and shown as an extra row
     * otherwise.
     */
    private void setListviewLayout() {
        boolean isAdd = false;
        for (int i = 0; i < mDataList.size(); i++) {
            // Example: 11 entries with the user at index 3; isAdd becomes true at index 3, so
            // index 10 is not drawn a second time.
            if (i == mDataList.size() - 1 && isAdd) {
                continue;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.tob_bookworm_list_item, null);
            ImageView photo = (ImageView) view.findViewById(R.id.photo);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView readTime = (TextView) view.findViewById(R.id.read_time);
            ImageView paiming_image = (ImageView) view.findViewById(R.id.paiming_image);
            TextView paiming_text = (TextView) view.findViewById(R.id.paiming_text);

            // Set before the branches below, which hide this text for the top three ranks.
            paiming_text.setText(String.valueOf(i + 1));
            BookwormEntity.TobReadDurationDatas tobReadInfoDatas = mDataList.get(i);
            // Marks the user's name in blue and records that the user's row has been added.
            if (tobReadInfoDatas.pin.equals(myself.pin)) {
                name.setTextColor(Color.parseColor("#0099ff"));
                isAdd = true;
            }

            ImageLoader.loadImage(photo, tobReadInfoDatas.photo, ImageConfigUtils.getDefaultAvatarDisplayConfig(this), null);

            name.setText(TextUtils.isEmpty(tobReadInfoDatas.realName) ? tobReadInfoDatas.pin : tobReadInfoDatas.realName);
            readTime.setText("上周阅读时长" + getShowTextFromSecond(tobReadInfoDatas.durationCount));
            // 背景 即 排名
            if (i == 0) {
                paiming_text.setVisibility(View.GONE);
                paiming_image.setImageResource(R.mipmap.list_ranking_icon_bg1);
            } else if (i == 1) {
                paiming_text.setVisibility(View.GONE);
                paiming_image.setImageResource(R.mipmap.list_ranking_icon_bg2);
            } else if (i == 2) {
                paiming_text.setVisibility(View.GONE);
                paiming_image.setImageResource(R.mipmap.list_ranking_icon_bg3);
            } else {
                // From the fourth row on, only the user's row keeps the image, swapped to the "me"
                // icon; the number is hidden past rank 10 (i > 9), where only the icon shows.
                if (tobReadInfoDatas.pin.equals(myself.pin)) {
                    paiming_image.setImageResource(R.mipmap.icon_sign_me);
                    if (i > 9) {
                        paiming_text.setVisibility(View.GONE);
                    }
                } else {
                    // Other rows show just the numeric rank.
                    paiming_text.setVisibility(View.VISIBLE);
                    paiming_image.setVisibility(View.GONE);
                }
            }
            container.addView(view);

        }
        // Type 4 is applied only after all rows are in the container.
        mErrorLayout.setErrorType(4);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
