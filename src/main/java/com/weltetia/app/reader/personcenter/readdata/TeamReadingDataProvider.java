/*
 * Fetches team reading statistics from the server and hands each parsed result to the one
 * TeamReadingDataInterface given at construction. Every request issues a GET with its own
 * parameters, parses the body as JSON and continues only when "code" is the string "0". Some
 * results are forwarded raw, some are mapped to entities with Gson, and the two time charts first
 * turn keyed objects into parallel lists. Failure and login callbacks are empty and parse errors
 * are only printed, so in those cases the listener is never called.
 */
package com.weltetia.app.reader.personcenter.readdata;

import com.weltetia.app.reader.entity.tob.BookwormEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamReadingDataProvider {
    /**
     * Receives every result and is called with no null check, so it must be non-null.
     */
    private TeamReadingDataInterface listener;

    public TeamReadingDataProvider(TeamReadingDataInterface listener) {
        this.listener = listener;
    }

    /**
     * 请求小组相关的信息
     */
    public void requestTeamInfo() {
        // Only the "info" sub-object reaches the listener; if that field is absent, optJSONObject
        // passes null.
        WebRequestHelper.get(URLText.JD_BOOK_CHANGDU_URL, RequestParamsPool.getCompanyInfoAndBookCountParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns an empty string for a missing code, so a response without
                    // one is treated like a failure.
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        listener.initTeamInfo(jsonObject.optJSONObject("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 请求最喜爱的类型信息
     */
    public void requestLikeReadInfo() {
        WebRequestHelper.get(URLText.JD_BOOK_CHANGDU_URL, RequestParamsPool.getLikeReadParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        // The whole response object is forwarded, not a sub-object.
                        listener.initLikeReadInfo(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 请求用户最喜爱的书籍
     */
    public void requestTeamLikeBookList() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getTobLikeReadBookParams(1, 10, "1"), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        // The body is parsed twice: once as a JSONObject to check the code, then
                        // by Gson into the entity. A null entity is not forwarded.
                        TobLikeReadBookEntity readBookEntity = GsonUtils.fromJson(response, TobLikeReadBookEntity.class);
                        if (readBookEntity != null)
                            listener.initLikeReadBookList(readBookEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 请求自定义舒适阅读模式
     */
    public void requestCustomMode() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getCustomModeParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        // The mapped entity is forwarded exactly as GsonUtils returns it.
                        CustomModeInfoEntity modeInfoEntity = GsonUtils.fromJson(response, CustomModeInfoEntity.class);
                        listener.initCustomModeInfo(modeInfoEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 请求小组阅读时间信息
     */
    public void requestTeamReadTimeInfo() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getTobrReadingTimeParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        // Conversion runs inside the try. A NullPointerException from a missing
                        // xData or yData object lands in the Exception catch, and the listener is
                        // not called.
                        handleTeamReadTimeData(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * keys 为键列表，xData 为各键对应的横轴文字，yData 为各键对应的数值
     *
     * @param jsonObject
     */
    private void handleTeamReadTimeData(JSONObject jsonObject) {
        // The keys array fixes order and length. For each key, the label comes from xData (empty
        // string when absent) and the value from yData as a float (0 when absent). Keys ["a","b"]
        // with xData {"a":"M"} and yData {"a":1.5,"b":2} give labels ["M",""] and values [1.5,
        // 2.0]. Without a keys array the listener is not called; an empty array yields empty
        // series.
        if (jsonObject != null) {
            List<String> xData = new ArrayList<>();
            String tip = jsonObject.optString("tip");
            // optInt yields 0 when totalTime is absent or not numeric.
            int totalTime = jsonObject.optInt("totalTime");
            JSONArray keys = jsonObject.optJSONArray("keys");
            JSONObject xDataObj = jsonObject.optJSONObject("xData");
            JSONObject yDataObj = jsonObject.optJSONObject("yData");
            if (keys != null) {
                // Sized to the key count so that index i lines up with the i-th label.
                float[] yData = new float[keys.length()];
                for (int i = 0; i < keys.length(); i++) {
                    try {
                        String key = keys.get(i).toString();
                        xData.add(xDataObj.optString(key, ""));
                        yData[i] = (float) yDataObj.optDouble(key, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listener.initTeamReadTimeLineChart(xData, yData, tip, totalTime);
            }
        }
    }

    /**
     * 请求阅读时间段信息
     */
    public void requestTeamReadTimeIntervalInfo() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getTobReadPeriodParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        handleTeamReadTimeIntervalData(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * maxHourMsg 为提示文字，hourKey 为小时键列表，hourData 为各小时对应的时间段文字，periodData 为各小时对应的数值
     *
     * @param jsonObject
     */
    private void handleTeamReadTimeIntervalData(JSONObject jsonObject) {
        // Uses the same key walk as the reading-time chart, with three differences. Values go into
        // an Integer list through optInt, which truncates decimals, so 2.7 becomes 2. Missing keys
        // give 0, and the tip comes from maxHourMsg.
        if (jsonObject != null) {
            List<Integer> yData = new ArrayList<>();
            List<String> xData = new ArrayList<>();
            String tip = jsonObject.optString("maxHourMsg");
            JSONArray keys = jsonObject.optJSONArray("hourKey");
            JSONObject xDataObj = jsonObject.optJSONObject("hourData");
            JSONObject yDataObj = jsonObject.optJSONObject("periodData");
            if (keys != null) {
                for (int i = 0; i < keys.length(); i++) {
                    try {
                        String key = keys.get(i).toString();
                        xData.add(xDataObj.optString(key, ""));
                        yData.add(yDataObj.optInt(key, 0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listener.initTeamReadTimeIntervalLineChart(xData, yData, tip);
            }
        }
    }

    /**
     * 请求读后感和批注信息
     */
    public void requestTeamReadFeelInfo() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getTobrReadSenseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        // The whole response object is forwarded for the column chart.
                        listener.initTeamReadFeelColumnChart(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 请求园内杂志信息
     */
    public void requestInnerMagazine() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getInnerMagazineParams(1, 3), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        MagazineReadingBookEntity magazineBook = GsonUtils.fromJson(response, MagazineReadingBookEntity.class);
                        listener.initInnerMagazine(magazineBook);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 请求书虫信息
     */
    public void requestBookwormList() {
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getTobBookwormListParams(1, 5), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optString("code").equals("0")) {
                        BookwormEntity bookwormEntity = GsonUtils.fromJson(response, BookwormEntity.class);
                        listener.initBookwormList(bookwormEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });

    }


}
