/*
 * Shows the module's company introduction inside a RelativeLayout that the constructor appends to
 * the parent at once. flushData requests the module data through the presenter with this object as
 * listener; showData stores the entity and rebuilds the view, and onFail clears it. Only a null
 * entity or null data hides the module; there is no list to check, so any non-null data is
 * rendered.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.entity.tob.ReadingroomEnterpriseDataEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.tob.TobEnterpriseDataViewStyleController;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;

import java.io.Serializable;

/**
 * 企业简介
 */

public class ReadingroomEnterpriseView implements ReadingroomDataListener {

    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();
    private RelativeLayout mRootLayout;
    private Context mContext;
    private ReadingroomEnterpriseDataEntity enterpriseData;

    public ReadingroomEnterpriseView(Context context, LinearLayout parent) {
        mContext = context;
        mRootLayout = new RelativeLayout(mContext);
        parent.addView(mRootLayout);
    }

    private void initLayout() {
        // Only two levels are checked here; whatever is inside data is left to the style
        // controller.
        if (enterpriseData == null) {
            mRootLayout.removeAllViews();
        } else if (enterpriseData.data == null) {
            mRootLayout.removeAllViews();
        } else {
            // The response's moduleName is the title, and the whole entity is passed so the
            // controller reads the content itself.
            LinearLayout layout =
                    TobEnterpriseDataViewStyleController.getInstance().getView(mContext, enterpriseData.data.moduleName,
                            enterpriseData);

            // Old content is removed first, so a repeated flush replaces the view rather than
            // adding a second copy.
            mRootLayout.removeAllViews();
            mRootLayout.addView(layout);
        }

    }

    public void flushData(ReadingroomFrameworkEntity.Modules entity) {
        mReadingroomPresenter.getModuleData(mContext, entity, this);
    }

    @Override
    public void showData(Serializable entity) {
        enterpriseData = (ReadingroomEnterpriseDataEntity) entity;
        initLayout();
    }

    @Override
    public void onFail() {
        mRootLayout.removeAllViews();
    }
}
