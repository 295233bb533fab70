/*
 * Shows the reading-room new-books module. flushData asks a ReadingroomPresenter for data with
 * this object as the listener. showData stores the EverybodyLoveReadEntity and rebuilds through
 * CommonModuleController.getNewBooksLayout, while onFail, or a null entity, data or list, clears
 * the container that the constructor added to the parent. Only a header listener is supplied; it
 * opens TobReadingroomBookListActivity with type "recentHotBooks" and the module name.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.entity.tob.EverybodyLoveReadEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.personcenter.dongdong.BooksViewStyleController;
import com.weltetia.app.reader.tob.CommonModuleController;
import com.weltetia.app.reader.tob.TobReadingroomBookListActivity;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;
import com.weltetia.sdk.jdreader.common.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.utils.ICheckClickWithTime;

import java.io.Serializable;
import java.util.List;

/**
 * 新书模块
 */
public class ReadingroomNewboosView implements ReadingroomDataListener {
    //The area of this show
    private RelativeLayout mRootLayout;

    private Context mContext;
    private EverybodyLoveReadEntity newboosData;

    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    /**
     * The container joins the parent immediately, which keeps this module's place before its data
     * arrives.
     */
    public ReadingroomNewboosView(Context context, LinearLayout rootLayout) {
        this.mContext = context;

        mRootLayout = new RelativeLayout(context);
        rootLayout.addView(mRootLayout);
    }

    /**
     * An empty list is not filtered out here; only a null at some level clears the container.
     */
    private void initLayout() {
        if (newboosData == null) {
            mRootLayout.removeAllViews();
            return;
        }
        if (newboosData.data == null) {
            mRootLayout.removeAllViews();
            return;
        }
        if (newboosData.data.bookList == null) {
            mRootLayout.removeAllViews();
            return;
        }

        final String moduleName = newboosData.data.moduleName;
        final List<EverybodyLoveReadEntity.Book> bookList = newboosData.data.bookList;

        LinearLayout mNewBooksView = CommonModuleController.getNewBooksLayout(mContext, moduleName, bookList
                , new BooksViewStyleController.OnHeaderActionClickListener() {
                    @Override
                    public void onHeaderActionClick() {
                        // Taps that the checker rejects are ignored, so a quick double tap opens
                        // the list screen only once.
                        if (mICheckClickWithTime.checkPassedClickInterval()) {
                            Intent intent = new Intent(mContext, TobReadingroomBookListActivity.class);
                            intent.putExtra("type", "recentHotBooks");
                            intent.putExtra("showName", moduleName);
                            // NEW_TASK lets the screen start when mContext is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
        mRootLayout.removeAllViews();
        mRootLayout.addView(mNewBooksView);

    }


    public void flushData(ReadingroomFrameworkEntity.Modules modules) {
        mReadingroomPresenter.getModuleData(mContext, modules, this);
    }

    @Override
    public void showData(Serializable data) {
        // The cast throws ClassCastException if the presenter passes a different entity type.
        newboosData = (EverybodyLoveReadEntity) data;
        initLayout();
    }

    @Override
    public void onFail() {
        mRootLayout.removeAllViews();
    }
}
