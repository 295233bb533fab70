/*
 * Loads the main theme through a ModuleRequest and unwraps it from a JSON envelope for a
 * MainThemeView. A success is read as a JSONObject whose "code" must equal the string "0". After
 * that check, only its MainThemeReversion sub-object is mapped with GsonUtils. Any other code, a
 * JSON error or a failed request each end in showEmpty.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.bookstore.request.ModuleRequest;
import com.weltetia.app.reader.bookstore.view.MainThemeView;
import com.weltetia.app.reader.entity.bookstore.MainThemeModule;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemePresenterImpl implements ThemePresenter {

    private MainThemeView view;
    private ModuleRequest model;

    public ThemePresenterImpl(MainThemeView view) {
        this.view = view;
        model = new ModuleRequest();
    }

    @Override
    public void loadMainTheme() {
        model.getMainTheme(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // Serialising the sub-object back to a string lets GsonUtils map only
                            // that part. getJSONObject throws JSONException if the key is missing
                            // or its value is not an object, and the catch turns that into
                            // showEmpty.
                            MainThemeModule mainTheme = GsonUtils.fromJson(jsonObject.getJSONObject("MainThemeReversion").toString(), MainThemeModule.class);
                            view.showMainTheme(mainTheme);
                        } else {
                            view.showEmpty();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showEmpty();
                    }
                }
            }

            @Override
            public void onError() {
                view.showEmpty();
            }
        });
    }

}
