/*
 * Shows a module's category grid followed by a one-pixel divider, inside a RelativeLayout that the
 * constructor appends to the parent at once. flushData stores the module descriptor and then asks
 * the presenter for its data with this object as listener; showData stores the category entity and
 * rebuilds the view. The stored module's name is the fallback title, so flushData has to run
 * before showData. Missing or empty data, or a failure, clears the root.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.tob.ReadingroomCategoryEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.tob.TobTopicsViewStyleController;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;

import java.io.Serializable;
import java.util.List;

public class ReadingroomCategoryView implements ReadingroomDataListener {

    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();
    private RelativeLayout mRootLayout;
    private Context mContext;
    private ReadingroomCategoryEntity categoryData;
    /**
     * Set in flushData; its moduleName is used as the title when the response carries none.
     */
    private ReadingroomFrameworkEntity.Modules modules;

    public ReadingroomCategoryView(Context context, LinearLayout parent) {
        mContext = context;
        mRootLayout = new RelativeLayout(mContext);
        parent.addView(mRootLayout);
    }

    private void initLayout() {
        if (categoryData == null) {
            mRootLayout.removeAllViews();
        } else if (categoryData.data == null) {
            mRootLayout.removeAllViews();
        } else if (categoryData.data.categoryList == null) {
            mRootLayout.removeAllViews();
        } else if (categoryData.data.categoryList.size() == 0) {
            mRootLayout.removeAllViews();
        } else {
            List<ReadingroomCategoryEntity.Category> list = categoryData.data.categoryList;
            String categoryTitle = categoryData.data.moduleName;
            // An empty response title falls back to the module descriptor's name, which throws if
            // showData arrives before any flushData call.
            if (TextUtils.isEmpty(categoryTitle))
                categoryTitle = modules.moduleName;
            View categoryLayout =
                    TobTopicsViewStyleController.getTopicsStyleView(mContext, categoryTitle, 2, 4, list, null);

            mRootLayout.removeAllViews();
            // RelativeLayout.BELOW needs a real id; one is generated only when the returned view
            // has none, so an existing id is kept.
            if (categoryLayout.getId() == View.NO_ID)
                categoryLayout.setId(View.generateViewId());
            mRootLayout.addView(categoryLayout);
            // Full width and 1 px high, placed under the category view.
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            lineParams.addRule(RelativeLayout.BELOW, categoryLayout.getId());
            mRootLayout.addView(getLineView(), lineParams);
        }

    }

    /**
     * Inflated without a parent; the caller supplies the layout params when adding it.
     */
    public View getLineView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return layoutInflater.inflate(R.layout.tob_lineview, null);
    }

    public void flushData(ReadingroomFrameworkEntity.Modules entity) {
        this.modules = entity;
        mReadingroomPresenter.getModuleData(mContext, entity, this);
    }

    @Override
    public void showData(Serializable entity) {
        categoryData = (ReadingroomCategoryEntity) entity;
        initLayout();
    }

    @Override
    public void onFail() {
        mRootLayout.removeAllViews();
    }
}
