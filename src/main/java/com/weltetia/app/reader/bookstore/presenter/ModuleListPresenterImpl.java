/*
 * Runs module saves and module-list loads through one RecommendRequest and parses each success
 * into a BookStoreChildModule. Both methods accept the result only when parsing gives a non-null
 * module whose code is the string "0". Anything else, including a failed request, goes to that
 * method's fallback call: hideEmpty for saves and showEmpty2 for list loads.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.RecommendRequest;
import com.weltetia.app.reader.bookstore.view.ChildModuleView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

public class ModuleListPresenterImpl implements ModuleListPresenter {

    private ChildModuleView view;
    private RecommendRequest model;

    public ModuleListPresenterImpl(ChildModuleView view) {
        this.view = view;
        model = new RecommendRequest();
    }

    @Override
    public void saveModule(int maxNumber, int pageIndex, ModuleEntity entity) {
        model.saveModule(maxNumber, pageIndex, entity, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                BookStoreChildModule childModule = GsonUtils.fromJson(result, BookStoreChildModule.class);
                // Example: a response with code "1" parses to a non-null module but still fails
                // this check, so it calls hideEmpty just as a failed request would.
                if (childModule == null || !"0".equals(childModule.getCode())) {
                    view.hideEmpty();
                } else {
                    view.showModuleDetail(childModule);
                }
            }

            @Override
            public void onError() {
                view.hideEmpty();
            }
        });
    }

    @Override
    public void loadModuleList(int maxNumber, int pageIndex, boolean isSale, boolean isSortBack, String moduleName) {
        model.getModuleList(maxNumber, pageIndex, isSale, isSortBack, moduleName, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                BookStoreChildModule childModule = GsonUtils.fromJson(result, BookStoreChildModule.class);
                // Uses the same acceptance rule as saveModule, but falls back to showEmpty2 and
                // calls bindModule on success.
                if (childModule == null || !"0".equals(childModule.getCode())) {
                    view.showEmpty2();
                } else {
                    view.bindModule(childModule);
                }
            }

            @Override
            public void onError() {
                view.showEmpty2();
            }
        });
    }

}
