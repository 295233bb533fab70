/*
 * Shows a customized book-list module either as a ranking-style list or as a horizontal strip,
 * inside a RelativeLayout that the constructor appends to the parent at once. flushData stores the
 * module descriptor and requests its data with this object as listener; showData stores the
 * book-list entity and rebuilds the view. Header taps open the full list screen with the module
 * and its id, and in the horizontal style a book tap opens the detail screen for that book. Both
 * header handlers read currentModules, so flushData has to have run first. Missing or empty data,
 * a failure, or clear() empties the root.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.ReadingroomBookListEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.personcenter.dongdong.BooksViewStyleController;
import com.weltetia.app.reader.tob.CommonModuleController;
import com.weltetia.app.reader.tob.TobRankingListViewStyleController;
import com.weltetia.app.reader.tob.TobReadingroomBookListActivity;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.utils.ICheckClickWithTime;

import java.io.Serializable;
import java.util.List;

public class ReadingroomCostomBookListView implements ReadingroomDataListener {

    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();
    private RelativeLayout mRootLayout;
    private Context mContext;
    private ReadingroomBookListEntity customizedData;
    /**
     * Throttles book taps so that repeated taps within its time interval do not open the detail
     * screen more than once.
     */
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();
    /**
     * Set in flushData; used for the intents' module and columnId extras.
     */
    private ReadingroomFrameworkEntity.Modules currentModules;

    public ReadingroomCostomBookListView(Context context, LinearLayout parent) {
        mContext = context;
        mRootLayout = new RelativeLayout(mContext);
        parent.addView(mRootLayout);
    }

    private void initLayout() {
        if (customizedData == null) {
            mRootLayout.removeAllViews();
        } else if (customizedData.data == null) {
            mRootLayout.removeAllViews();
        } else if (customizedData.data.bookList == null) {
            mRootLayout.removeAllViews();
        } else if (customizedData.data.bookList.size() == 0) {
            mRootLayout.removeAllViews();
        } else {
            // Stays null only if neither style controller returns a view, and in that case the old
            // content is kept.
            LinearLayout layout = null;//用于显示的view
            final List<ReadingroomBookListEntity.Book> books = customizedData.data.bookList;
            String columnName;
            // The module name wins as title; the column name is used only when the module name is
            // empty.
            if (TextUtils.isEmpty(customizedData.data.moduleName)) {
                columnName = customizedData.data.columnName;
            } else {
                columnName = customizedData.data.moduleName;
            }

            // Caps the count at 6: 10 books gives bookNum 6, 4 books gives 4. Only the ranking
            // style receives this count; the horizontal style gets the full list.
            int maxBookNum = 6; // 最多显示6本
            int bookNum;

            if (books.size() <= maxBookNum) {
                bookNum = books.size();
            } else {
                bookNum = maxBookNum;
            }

            // showType 1 selects the ranking style; any other value, including 0, selects the
            // horizontal strip.
            if (customizedData.data.showType == 1) {
                // Final copy of the title so the anonymous listener can capture it.
                final String name = columnName;
                layout = TobRankingListViewStyleController.getRankingListStyleView(mContext, columnName, currentModules,
                        bookNum, 1, books, new BooksViewStyleController.OnHeaderActionClickListener() {
                    @Override
                    public void onHeaderActionClick() {
                    	
                    	// The analytics event name is a string resource followed by the column
                    	// title, so each column is counted separately.
                    	String event = JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.sta_tob_readingroom_recommand);
                    	AppStatisticsManager.onEvent(mContext, event + name);
                        Intent intent = new Intent(mContext, TobReadingroomBookListActivity.class);
                        // In this branch the module goes in through a Bundle and in the other
                        // branch through putExtra; both land in the same extras with the same
                        // keys.
                        intent.putExtra("type", "customizedBooks");
                        intent.putExtra("showName", name);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("module", currentModules);
                        bundle.putString("columnId", currentModules.moduleId+"");
                        intent.putExtras(bundle);
                        // NEW_TASK allows starting the activity when mContext is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

            } else {

                final String name = columnName;
                layout = CommonModuleController.getHorizenalBookListView(mContext, columnName, 1, books,
                        new BooksViewStyleController.OnHeaderActionClickListener() {
                            @Override
                            public void onHeaderActionClick() {

                            	String event = JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.sta_tob_readingroom_recommand);
                            	AppStatisticsManager.onEvent(mContext, event + name);
                                Intent intent = new Intent(mContext, TobReadingroomBookListActivity.class);
                                intent.putExtra("type", "customizedBooks");
                                intent.putExtra("showName", name);
                                intent.putExtra("module", currentModules);
                                intent.putExtra("columnId", currentModules.moduleId+"");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The item's tag is expected to hold its list position; if the tag
                                // is not a number or the position is out of range, the exception
                                // is swallowed and the tap does nothing.
                                if (v.getTag() != null && books != null && books.size() != 0) {
                                    // Taps that arrive inside the throttle interval are dropped.
                                    if (mICheckClickWithTime.checkPassedClickInterval()) {
                                        int position;
                                        try {
                                            position = Integer.parseInt(v.getTag().toString());
                                            Intent intent = new Intent(mContext, BookDetailActivity.class);
                                            intent.putExtra("bookId", books.get(position).ebookId);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // Unlike the header handlers, this path checks
                                            // currentModules and simply omits columnId when it is
                                            // null.
                                            if (currentModules != null) {
                                                intent.putExtra("columnId", currentModules.moduleId + "");
                                            }
                                            mContext.startActivity(intent);
                                            // The slide-in transition can only be applied when the
                                            // context is an Activity.
                                            if (mContext instanceof Activity) {
                                                ((Activity) mContext)
                                                        .overridePendingTransition(R.anim.bottom_in, 0);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        });
            }

            // Old content is removed only once a new layout exists.
            if (layout != null) {
                mRootLayout.removeAllViews();
                mRootLayout.addView(layout);
            }
        }

    }

    /**
     * Inflates the shared divider layout without a parent.
     */
    public View getLineView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return layoutInflater.inflate(R.layout.tob_lineview, null);
    }

    public void flushData(ReadingroomFrameworkEntity.Modules entity) {
        currentModules = entity;

        mReadingroomPresenter.getModuleData(mContext, entity, this);
    }

    @Override
    public void showData(Serializable entity) {
        customizedData = (ReadingroomBookListEntity) entity;
        initLayout();
    }

    @Override
    public void onFail() {
        mRootLayout.removeAllViews();
    }

    /**
     * Empties the module's slot without changing any stored data; a later showData builds it
     * again.
     */
    public void clear() {
        mRootLayout.removeAllViews();
    }

}
