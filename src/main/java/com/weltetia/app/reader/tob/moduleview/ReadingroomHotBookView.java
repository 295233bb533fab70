/*
 * Shows the reading-room recent hot-sellers module as a horizontal row of books. flushData asks a
 * ReadingroomPresenter for data with this object as the listener. showData stores the
 * ReadingroomBookListEntity and rebuilds, and onFail clears the container that the constructor
 * added to the parent. CommonModuleController.getHorizenalBookListView draws the row and receives
 * two listeners: a header listener that opens the full list as "recentHotBooks", and an item
 * listener that maps a tapped view's tag to a book index and opens that book's detail screen.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.ReadingroomBookListEntity;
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
 * 最近热销书
 */
public class ReadingroomHotBookView implements ReadingroomDataListener {
    //The area of this show
    private RelativeLayout mRootLayout;

    private Context mContext;
    private ReadingroomBookListEntity hotData;

    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    /**
     * The container is added right away, so the module holds its slot in the parent before data
     * arrives.
     */
    public ReadingroomHotBookView(Context context, LinearLayout rootLayout) {
        this.mContext = context;

        mRootLayout = new RelativeLayout(context);
        rootLayout.addView(mRootLayout);
    }

    /**
     * A null entity, data or list clears the container; an empty list is not treated as missing
     * and is passed on as it is.
     */
    private void initLayout() {
        if (hotData== null) {
            mRootLayout.removeAllViews();
            return;
        }
        if (hotData.data == null) {
            mRootLayout.removeAllViews();
            return;
        }
        if (hotData.data.bookList == null) {
            mRootLayout.removeAllViews();
            return;
        }

        final String moduleName = hotData.data.moduleName;
        // The list is captured as final, so the click listener reads the list that was drawn, not
        // whatever hotData holds after a later reload.
        final List<ReadingroomBookListEntity.Book> books = hotData.data.bookList;
        LinearLayout mHotSellView = CommonModuleController.getHorizenalBookListView(mContext, moduleName, 1, hotData.data.bookList
                , new BooksViewStyleController.OnHeaderActionClickListener() {
                    @Override
                    public void onHeaderActionClick() {
                        Intent intent = new Intent(mContext, TobReadingroomBookListActivity.class);
                        intent.putExtra("type", "recentHotBooks");
                        intent.putExtra("showName", moduleName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item listener expects a tag holding the book's list index as text;
                        // for example, tag "2" opens books.get(2).
                        if (v.getTag() != null) {
                            if (books != null && books.size() != 0) {
                                if (mICheckClickWithTime.checkPassedClickInterval()) {
                                    // A tag that isn't a number, or an index outside the list,
                                    // throws, and the empty catch drops that click with no effect.
                                    try {
                                        int position = Integer.parseInt(v.getTag().toString());
                                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                                        intent.putExtra("bookId", books.get(position).ebookId);
                                        // NEW_TASK lets startActivity work when mContext is not an
                                        // Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        if (mContext instanceof Activity){
                                            ((Activity)mContext).overridePendingTransition(R.anim.bottom_in, 0);
                                        }
                                    }catch (Exception e){

                                    }
                                }
                            }
                        }
                    }
                });
        // Clearing before adding means repeated loads replace the row instead of stacking rows.
        mRootLayout.removeAllViews();
        mRootLayout.addView(mHotSellView);

        mRootLayout.addView(getLineView());
    }


    /**
     * A fresh line view is inflated on each call, because a view can belong to only one parent.
     */
    public View getLineView() {
        return LayoutInflater.from(mContext).inflate(R.layout.tob_lineview, null);
    }

    /**
     * The presenter reports through this listener, so the view's content changes only in showData
     * or onFail.
     */
    public void flushData(ReadingroomFrameworkEntity.Modules modules) {
        mReadingroomPresenter.getModuleData(mContext, modules, this);
    }

    @Override
    public void showData(Serializable data) {
        hotData = (ReadingroomBookListEntity) data;
        initLayout();
    }

    @Override
    public void onFail() {
        mRootLayout.removeAllViews();
    }
}
