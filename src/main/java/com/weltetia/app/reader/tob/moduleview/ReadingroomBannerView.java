/*
 * Shows a module's banner carousel inside a RelativeLayout that the constructor appends to the
 * given parent at once, so the module keeps its place in the parent's order before any data
 * arrives. flushData asks the presenter for the module's data and passes this object as the
 * listener, so the result comes back through showData or onFail. showData stores the banner entity
 * and rebuilds the carousel; a null or empty banner list, or a failure, clears the root so the
 * slot shows nothing.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.entity.tob.ReadingroomBannerEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.tob.TobBannerViewStyleController;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;
import com.weltetia.app.reader.view.ViewpagerScrollStateChangeListener;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播图展示的View
 */

public class ReadingroomBannerView implements ReadingroomDataListener {

    /**
     * Each module view has its own presenter instance.
     */
    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();
    private RelativeLayout mRootLayout;
    private Context mContext;
    private ReadingroomBannerEntity barnnerData;

    public ReadingroomBannerView(Context context, LinearLayout parent) {
        mContext = context;
        mRootLayout = new RelativeLayout(mContext);
        parent.addView(mRootLayout);
    }

    private void initLayout() {
        // Each level of the response is checked in turn; a missing level or an empty list leaves
        // an empty root instead of a stale carousel.
        if (barnnerData == null) {
            mRootLayout.removeAllViews();
        } else if (barnnerData.data == null) {
            mRootLayout.removeAllViews();
        } else if (barnnerData.data.bannerList == null) {
            mRootLayout.removeAllViews();
        } else if (barnnerData.data.bannerList.size() == 0) {
            mRootLayout.removeAllViews();
        } else {
            TobBannerViewStyleController controller = TobBannerViewStyleController.getInstance();
            List<ReadingroomBannerEntity.Banner> imgList = barnnerData.data.bannerList;
            // Scroll-state changes of the carousel are received but ignored.
            ViewpagerScrollStateChangeListener onStateChangeListener = new ViewpagerScrollStateChangeListener() {
                @Override
                public void onScrollStateChange(int i) {
                }
            };

            LinearLayout layout = controller.getBannerView(mContext, imgList, onStateChangeListener);

            // Old content is removed first, so repeated flushes replace the carousel rather than
            // stacking copies.
            mRootLayout.removeAllViews();
            mRootLayout.addView(layout);
        }

    }

    public void flushData(ReadingroomFrameworkEntity.Modules entity) {
        mReadingroomPresenter.getModuleData(mContext, entity, this);
    }

    @Override
    public void showData(Serializable entity) {
        // The cast assumes the presenter delivers a ReadingroomBannerEntity for this module; any
        // other type throws ClassCastException.
        barnnerData = (ReadingroomBannerEntity) entity;
        initLayout();
    }

    @Override
    public void onFail() {
        mRootLayout.removeAllViews();
    }

}
