/*
 * Shows the reading room's notice module as a banner inside a container that it appends to a
 * parent layout. flushData asks a ReadingroomPresenter for the module's data and passes this
 * object as the callback. showData stores the result and rebuilds the container; onFail, or a
 * missing or empty notice list, clears it. The banner comes from the shared
 * TobNoticeViewStyleController, whose timer is started each time a banner is built.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomNoticeEntity;
import com.weltetia.app.reader.tob.NoticeListActivity;
import com.weltetia.app.reader.tob.TobNoticeViewStyleController;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;

import java.io.Serializable;

/**
 * 阅览室分布里的公告view
 */
public class ReadingroomNoticeView implements ReadingroomDataListener {
    private Context mContext;
    private RelativeLayout mRootLayout;
    // 该view现有的数据
    private ReadingroomNoticeEntity noticeData;
    // 请求该模块数据的presenter
    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();

    public ReadingroomNoticeView(Context context, LinearLayout layout) {
        this.mContext = context;

        // The container is added only once, here; later rebuilds only swap its children, so the
        // module keeps its place in the parent layout.
        mRootLayout = new RelativeLayout(context);
        layout.addView(mRootLayout);
    }

    private void initLayout() {
        // Each null level and an empty notice list clear the container, so notices from an earlier
        // response do not stay on screen.
        if (noticeData == null) {
            mRootLayout.removeAllViews();
            return;
        }

        if (noticeData.data == null) {
            mRootLayout.removeAllViews();
            return;
        }

        if (noticeData.data.noticeList == null) {
            mRootLayout.removeAllViews();
            return;
        }

        if (noticeData.data.noticeList.size() == 0) {
            mRootLayout.removeAllViews();
            return;
        }

        TobNoticeViewStyleController tobNoticeViewStyleController = TobNoticeViewStyleController.getInstance();
        // A tap anywhere on the banner records a statistics event and then opens the full notice
        // list screen.
        LinearLayout bannerView = tobNoticeViewStyleController.getBannerView(mContext, noticeData.data.noticeList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公告统计
                AppStatisticsManager.onEvent(mContext, R.string.sta_tob_event_readingroom_notice_list);
                Intent intent = new Intent();
                intent.setClass(mContext, NoticeListActivity.class);
                mContext.startActivity(intent);
            }
        });
        tobNoticeViewStyleController.startTimer();

        // Old children are removed just before the new banner is added, so the container holds one
        // banner at most.
        mRootLayout.removeAllViews();
        mRootLayout.addView(bannerView);
    }

    /******************************************************
     * 以下为数据，网络请求部分
     ************************************************************/

    public void flushData(ReadingroomFrameworkEntity.Modules module) {
        mReadingroomPresenter.getModuleData(mContext, module, this);
    }

    @Override
    public void showData(Serializable response) {
        // The cast expects the presenter to return a ReadingroomNoticeEntity for this module; any
        // other type throws ClassCastException.
        noticeData = (ReadingroomNoticeEntity) response;

        initLayout();
    }

    @Override
    public void onFail() {
        mRootLayout.removeAllViews();
    }
}
