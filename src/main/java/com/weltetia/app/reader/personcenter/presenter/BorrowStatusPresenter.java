/*
 * Sends a borrow status update and reports the outcome to ISettingsView. The int flag becomes a
 * request parameter string, and BookRequestImpl posts it. The response JSON is parsed into
 * UpdateBorrowBooksStatusEntity. Codes "0" and "23" count as success and pass the returned lend
 * status to the view. Every other outcome calls updateBorrowBooksStatusFailed: an empty body,
 * another code, a parse exception or a request error.
 */
package com.weltetia.app.reader.personcenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.entity.personcenter.UpdateBorrowBooksStatusEntity;
import com.weltetia.app.reader.personcenter.request.BookRequest;
import com.weltetia.app.reader.personcenter.request.BookRequestImpl;
import com.weltetia.app.reader.personcenter.view.ISettingsView;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;

public class BorrowStatusPresenter implements BorrowStatusListener {

    private Activity activity;
    private BookRequest model;
    private ISettingsView view;
    private Context context;

    public BorrowStatusPresenter(Activity activity, ISettingsView view) {
        this.activity = activity;
        this.context = activity;
        this.view = view;
        model = new BookRequestImpl();
    }

    @Override
    public void updateBorrowBooksStatus(int isLend) {
        // The flag is sent as text; for example, 1 becomes "1".
        model.post(RequestParamsPool.getUpdateBorrowStatusParams(isLend + ""),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                UpdateBorrowBooksStatusEntity entity = GsonUtils.fromJson(response, UpdateBorrowBooksStatusEntity.class);
                                // A null code throws inside the try, and the catch reports it as a
                                // failure.
                                if (entity.getCode().equals("0") || entity.getCode().equals("23")) {
                                    view.updateBorrowBooksStatusSuccess(entity.getLendStatus());
                                } else {
                                    view.updateBorrowBooksStatusFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.updateBorrowBooksStatusFailed();
                            }
                        } else {
                            view.updateBorrowBooksStatusFailed();
                        }
                    }

                    @Override
                    public void onError() {
                        view.updateBorrowBooksStatusFailed();
                    }
                });
    }
}
