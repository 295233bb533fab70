/*
 * Shows the reading room's internal-publications module as a horizontal book row. flushData
 * requests data from a ReadingroomPresenter with this object as the listener. showData stores the
 * ReadingroomEnterprisePublicationModuleEntity and rebuilds, and onFail clears. toBookList copies
 * each publication into a ReadingroomBookListEntity.Book so that
 * CommonModuleController.getHorizenalBookListView can draw them. The header and the items both
 * open EnterprisePublicationActivity; a tapped item also passes its position.
 */
package com.weltetia.app.reader.tob.moduleview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.entity.tob.ReadingroomBookListEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterprisePublicationModuleEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.personcenter.dongdong.BooksViewStyleController;
import com.weltetia.app.reader.tob.CommonModuleController;
import com.weltetia.app.reader.tob.EnterprisePublicationActivity;
import com.weltetia.app.reader.tob.presenter.ReadingroomDataListener;
import com.weltetia.app.reader.tob.presenter.ReadingroomPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//全部内刊
public class ReadingroomInnerView implements ReadingroomDataListener {
    //The area of this show
    private RelativeLayout mRootLayout;

    private Context mContext;
    private ReadingroomEnterprisePublicationModuleEntity innerData;

    private ReadingroomPresenter mReadingroomPresenter = new ReadingroomPresenter();

    /**
     * The container is added to the parent at once, so the module keeps its place before data
     * arrives.
     */
    public ReadingroomInnerView(Context context, LinearLayout rootLayout) {
        this.mContext = context;
        mRootLayout = new RelativeLayout(context);
        rootLayout.addView(mRootLayout);
    }

    /**
     * Only a null entity or null data clears the container. A null or empty publication list is
     * still handed on, and toBookList turns null into null.
     */
    private void initLayout() {
        if (innerData == null) {
            mRootLayout.removeAllViews();
            return;
        }

        if (innerData.getData() == null) {
            mRootLayout.removeAllViews();
            return;
        }

        // The list is kept as final, so the item listener checks the same list that was drawn.
        final List<ReadingroomEnterprisePublicationModuleEntity.Booklist> innerFileBooks = innerData.getData().booklist();
        final String moduleName = innerData.getData().getModuleName();
        LinearLayout mInerFileBooksView = CommonModuleController.getHorizenalBookListView(mContext, moduleName, 1, toBookList(innerFileBooks)
                , new BooksViewStyleController.OnHeaderActionClickListener() {
                    @Override
                    public void onHeaderActionClick() {
                        Intent intent = new Intent(mContext, EnterprisePublicationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read as the item's index and sent as the "position" extra;
                        // for example, a tag of "3" opens the screen with position 3.
                        if (v.getTag() != null) {
                            if (innerFileBooks != null && innerFileBooks.size() != 0) {
                                // A non-numeric tag throws NumberFormatException; the stack trace
                                // is printed and nothing opens.
                                try {
                                    int position = Integer.parseInt(v.getTag().toString());
                                    Intent intent = new Intent(mContext, EnterprisePublicationActivity.class);
                                    intent.putExtra("position", position);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
        // Clearing before adding means reloads replace the content instead of stacking it.
        mRootLayout.removeAllViews();
        mRootLayout.addView(mInerFileBooksView);

    }

    public void flushData(ReadingroomFrameworkEntity.Modules modules) {
        mReadingroomPresenter.getModuleData(mContext, modules, this);
    }

    @Override
    public void showData(Serializable data) {
        innerData = (ReadingroomEnterprisePublicationModuleEntity) data;
        initLayout();
    }

    @Override
    public void onFail() {
        mRootLayout.removeAllViews();
    }

    /** 内刊的书与书单的书字段相同，转成书单的书交给横排书单 */
    private static List<ReadingroomBookListEntity.Book> toBookList(List<ReadingroomEnterprisePublicationModuleEntity.Booklist> files) {
        if (files == null) {
            return null;
        }
        ReadingroomBookListEntity holder = new ReadingroomBookListEntity();
        List<ReadingroomBookListEntity.Book> books = new ArrayList<>();
        for (ReadingroomEnterprisePublicationModuleEntity.Booklist file : files) {
            // Book is an inner class of ReadingroomBookListEntity, so each one needs an outer
            // instance; one empty holder serves all of them.
            ReadingroomBookListEntity.Book book = holder.new Book();
            book.ebookId = file.ebookId;
            book.ebookName = file.ebookName;
            book.imageUrl = file.imageUrl;
            book.author = file.author;
            book.summary = file.summary;
            books.add(book);
        }
        return books;
    }
}
