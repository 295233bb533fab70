/*
 * Fetches the four sections of the discovery screen and hands each result to a FindView. The
 * square, ask and past-subject requests all go through WebRequestHelper.get against the same base
 * URL, each with its own parameter set. Each success callback parses the body and requires the
 * "code" field to equal "0". Every other handled outcome calls the matching view method with null:
 * another code, a parse exception or a request failure. The view therefore has to accept null as
 * "nothing to show". The timeline goes through a TimeLineModel instead, and the view is handed the
 * loaded model itself; login-required responses produce no view call at all.
 */
package com.weltetia.app.reader.find.main.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.app.reader.entity.find.BookAsk;
import com.weltetia.app.reader.entity.find.PastSubjectEntity;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.app.reader.find.main.view.FindView;
import com.weltetia.app.reader.find.square.SquareEntityParser;
import com.weltetia.app.reader.find.square.entity.SquareEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.my_interface.MyResponseListner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPresenterImpl implements FindPresenter {

    /**
     * Receives every result; each request's callback reports only to this view.
     */
    private FindView view;
    /**
     * Holds the model of the most recent loadTimeLine call.
     */
    TimeLineModel timeLineModel = new TimeLineModel();

    public FindPresenterImpl(FindView view) {
        this.view = view;
    }

    @Override
    public void loadSquare() {
        // Parameters are page 1, page size 1 and sort mode 0, the same order
        // SquareFragment.loadData uses. Only the first parsed entry is passed to the view.
        WebRequestHelper.get(URLText.JD_BASE_URL,
                RequestParamsPool.getSquareParams(1,1,0),
                new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    // optString returns an empty string when "code" is absent, so a missing code
                    // and a code such as "1" both end in showSquare(null).
                    if (!TextUtils.isEmpty(code) && code.equals("0")) {
                        ArrayList<SquareEntity> entities = SquareEntityParser.parse(jsonObject);
                        if (entities != null && entities.size() > 0) {
                            view.showSquare(entities.get(0));
                        } else {
                            view.showSquare(null);
                        }
                    } else {
                        view.showSquare(null);
                    }
                } catch (JSONException e) {
                    view.showSquare(null);
                }
            }

            @Override
            public void onFailed() {
                view.showSquare(null);
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    @Override
    public void loadTimeLine(Activity activity) {
        // A fresh model is made on each call. The callback passes the model that this call
        // loaded, whatever the field holds when it fires.
        final TimeLineModel model = new TimeLineModel();
        timeLineModel = model;

        // The success callback hands over the model itself rather than a parsed object, so the
        // view reads the loaded entries from it.
        model.loadEntities(activity, 10, 1, 1, "before_guid", "", "", 0, new MyResponseListner() {
            @Override
            public void onSuccess() {
                view.showTimeLine(model);
            }

            @Override
            public void onFail() {
                view.showTimeLine(null);
            }
        });

    }

    @Override
    public void loadAsk() {
        WebRequestHelper.get(URLText.JD_BASE_URL,
                RequestParamsPool.getFindAskParams(),
                new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // Code "0" parses the whole body into BookAsk and any other code shows empty.
                    if (object.optString("code").equals("0")) {
                        BookAsk ask = GsonUtils.fromJson(json, BookAsk.class);
                        view.showAsk(ask);
                    } else {
                        view.showAsk(null);
                    }
                } catch (Exception e) {
                    view.showAsk(null);
                }
            }

            @Override
            public void onFailed() {
                view.showAsk(null);
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    @Override
    public void loadPastSubject(int page) {
        // The page number is passed straight into the request parameters; this method does no
        // paging bookkeeping.
        WebRequestHelper.get(URLText.JD_BASE_URL,
                RequestParamsPool.getPastSubjectParams(page),
                new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.optString("code").equals("0")) {
                        PastSubjectEntity entity = GsonUtils.fromJson(json, PastSubjectEntity.class);
                        // The Gson result is checked for null before use, so an empty body after
                        // code "0" still gives the view an explicit null.
                        if (entity != null) {
                            view.showPastSubject(entity);
                        } else {
                            view.showPastSubject(null);
                        }
                    } else {
                        view.showPastSubject(null);
                    }
                } catch (Exception e) {
                    view.showPastSubject(null);
                }
            }

            @Override
            public void onFailed() {
                view.showPastSubject(null);
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }
}
