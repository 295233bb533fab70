/*
 * Drives the store's home screen from a LeaderRequest. loadHomeData reads a main theme out of a
 * JSON envelope, and loadModuleDetail parses a whole child module. Both require a code field equal
 * to the string "0" before showing any data. A null result, any other code, a JSON error or a
 * failed request each end in showEmpty, so each of these branches makes exactly one view call.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.LeaderRequest;
import com.weltetia.app.reader.bookstore.view.StoreModuleView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.MainThemeModule;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenterImpl implements HomePresenter {

    private StoreModuleView view;
    private LeaderRequest model;

    public HomePresenterImpl(StoreModuleView view) {
        this.view = view;
        model = new LeaderRequest();
    }

    @Override
    public void loadHomeData() {
        model.getHomeData(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "code" is absent, and the catch
                        // below turns that into an empty screen.
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The sub-object is serialised back to a string so that GsonUtils maps
                            // only MainThemeReversion. A missing key throws JSONException here
                            // too.
                            MainThemeModule mainTheme = GsonUtils.fromJson(jsonObject.getJSONObject("MainThemeReversion").toString(), MainThemeModule.class);
                            view.showMainTheme(mainTheme);
                        } else {
                            view.showEmpty();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showEmpty();
                    }
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onError() {
                view.showEmpty();
            }
        });
    }

    @Override
    public void loadModuleDetail(ModuleEntity moduleEntity) {
        model.getModuleDetail(moduleEntity, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                BookStoreChildModule childModule = GsonUtils.fromJson(result, BookStoreChildModule.class);
                // The null check comes first, so getCode is never called on a failed parse.
                if (childModule == null || !"0".equals(childModule.getCode())) {
                    view.showEmpty();
                } else {
                    view.showChildModule(childModule);
                }
            }

            @Override
            public void onError() {
                view.showEmpty();
            }
        });
    }

}
