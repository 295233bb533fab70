/*
 * Requests reward points from the server for daily sign-in, book comments, reading time, sharing
 * and a new user's first login. It also asks whether today's sign-in is done and how many reading
 * minutes a reward needs. Every points request goes through grandScore, which posts parameters
 * from RequestParamsPool to the base URL and maps the reply to one GrandScoreListener callback.
 * Reading time that could not be rewarded is kept in shared preferences as a JSON array.
 * requestOfflineScore sends each stored record and clears the key, and restoreOfflineRecord
 * appends a failed record back. The three methods that touch that key are static synchronized, so
 * they share the class lock.
 */
package com.weltetia.sdk.jdreader.common.base.Integration;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.SignScore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 积分接口：签到、书评、分享、阅读时长、新用户登录领取积分，以及离线阅读时长的补发。
 * 返回 code "0" 为领取成功，"1" 为今日已领取过，其它为失败。
 */
public class IntegrationAPI {

    private static final String TAG = "IntegrationAPI";
    /**
     * Preferences key whose value is a JSON array string of objects holding bookId, readTime in
     * seconds and sendDate; an empty string means nothing is pending.
     */
    private static final String KEY_OFFLINE_READ_TIME = "offline_read_time_records";

    /**
     * Result of one points request; each path through grandScore calls exactly one of these
     * methods, so any call marks the end of that request.
     */
    public interface GrandScoreListener {
        void onGrandSuccess(SignScore score);

        /** 已领取过 */
        void onGrandMultiple();

        void onGrandFail();
    }

    public interface CheckSignScoreListener {
        void onCheck(boolean signed);
    }

    public interface ReadGetTimeListener {
        /** readTime：可领取积分的阅读分钟数 */
        void onGetTimeSuccess(int readTime);

        void onGetTimeFail();
    }

    /**
     * Shared by all points requests. The reply is parsed into SignScore before the listener is
     * checked for null. Code "0" gives onGrandSuccess and code "1" gives onGrandMultiple. A null
     * score or any other code falls to onGrandFail, as do a network failure and a login-required
     * reply.
     */
    private static void grandScore(Map<String, String> params, final GrandScoreListener listener) {
        WebRequestHelper.post(URLText.JD_BASE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                SignScore score = GsonUtils.fromJson(result, SignScore.class);
                if (listener == null) {
                    return;
                }
                if (score != null && "0".equals(score.getCode())) {
                    listener.onGrandSuccess(score);
                } else if (score != null && "1".equals(score.getCode())) {
                    listener.onGrandMultiple();
                } else {
                    listener.onGrandFail();
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onGrandFail();
                }
            }

            @Override
            public void onNeedLogin() {
                if (listener != null) {
                    listener.onGrandFail();
                }
            }
        });
    }

    /** 每日签到 */
    public static void signGetScore(Context context, boolean isAuto, GrandScoreListener listener) {
        grandScore(RequestParamsPool.getSignGetScoreParams(), listener);
    }

    /** 今日是否已签到；请求失败按未签到处理 */
    public static void checkSignScore(Context context, final CheckSignScoreListener listener) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getCheckSignScoreParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                boolean signed = false;
                try {
                    JSONObject object = new JSONObject(result);
                    // Signed only when code is "0" and isSign is true; a missing flag counts as
                    // false, and a parse error leaves signed false, so every path still gives the
                    // listener one answer.
                    signed = "0".equals(object.optString("code")) && object.optBoolean("isSign", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onCheck(signed);
            }

            @Override
            public void onFailed() {
                listener.onCheck(false);
            }

            @Override
            public void onNeedLogin() {
                listener.onCheck(false);
            }
        });
    }

    public static void commentGetScore(Context context, long bookId, GrandScoreListener listener) {
        grandScore(RequestParamsPool.getCommentGetScoreParams(bookId), listener);
    }

    public static void readTimeGetScore(Context context, long bookId, int readTime, GrandScoreListener listener) {
        grandScore(RequestParamsPool.getReadTimeGetScoreParams(bookId, readTime), listener);
    }

    /** 新用户首次登录 */
    public static void checkAndSaveLoginScore(Context context, GrandScoreListener listener) {
        grandScore(RequestParamsPool.getCheckAndSaveLoginScoreParams(), listener);
    }

    /** 分享成功后领取积分，结果只记日志 */
    public static void shareToGetScore(Context context) {
        // The listener only logs, so the caller never learns the result; a repeated share ends in
        // onGrandMultiple, which does nothing.
        grandScore(RequestParamsPool.getShareGetScoreParams(), new GrandScoreListener() {
            @Override
            public void onGrandSuccess(SignScore score) {
                // score is non-null here, because grandScore reports success only for a parsed
                // score with code "0".
                JDLog.d(TAG, "share score " + score.getGetScore());
            }

            @Override
            public void onGrandMultiple() {
            }

            @Override
            public void onGrandFail() {
                JDLog.d(TAG, "share score failed");
            }
        });
    }

    /** 取得领取阅读积分所需的分钟数 */
    public static void readGetTime(Context context, final ReadGetTimeListener listener) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getReadGetTimeParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Success needs both code "0" and a readTime key; anything else, including
                    // text that is not JSON, falls through to onGetTimeFail below.
                    if ("0".equals(object.optString("code")) && object.has("readTime")) {
                        listener.onGetTimeSuccess(object.optInt("readTime"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onGetTimeFail();
            }

            @Override
            public void onFailed() {
                listener.onGetTimeFail();
            }

            @Override
            public void onNeedLogin() {
                listener.onGetTimeFail();
            }
        });
    }

    /**
     * 记下一次未能领取积分的阅读（秒数），联网后由 requestOfflineScore 补发。
     */
    public static synchronized void saveOfflineReadTimeRecord(Context context, long readSeconds, long bookId) {
        try {
            String saved = SharedPreferencesUtils.getInstance().getString(context, KEY_OFFLINE_READ_TIME, "");
            // An empty stored value starts a new array; a stored value that is not valid JSON
            // throws, is caught below, and this record is not saved.
            JSONArray records = TextUtils.isEmpty(saved) ? new JSONArray() : new JSONArray(saved);
            JSONObject record = new JSONObject();
            record.put("bookId", bookId);
            record.put("readTime", readSeconds);
            // The date is formatted in the device's default time zone at the moment the record is
            // written.
            record.put("sendDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            records.put(record);
            SharedPreferencesUtils.getInstance().putString(context, KEY_OFFLINE_READ_TIME, records.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 补发离线阅读时长的积分；发出后清除记录，领取失败的记录重新存回 */
    public static synchronized void requestOfflineScore(final Context context) {
        String saved = SharedPreferencesUtils.getInstance().getString(context, KEY_OFFLINE_READ_TIME, "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        // The key is cleared before any request goes out, so a second call made while replies are
        // pending finds nothing and does not resend the same records; records that fail come back
        // through restoreOfflineRecord.
        SharedPreferencesUtils.getInstance().putString(context, KEY_OFFLINE_READ_TIME, "");
        try {
            JSONArray records = new JSONArray(saved);
            for (int i = 0; i < records.length(); i++) {
                final JSONObject record = records.getJSONObject(i);
                // Stored seconds become whole minutes by integer division: 150 seconds gives 2,
                // and 59 seconds gives 0.
                int minutes = (int) (record.optLong("readTime") / 60);
                // Each record is its own request and carries its stored sendDate, not today's
                // date.
                grandScore(RequestParamsPool.getOfflineReadTimeGetScoreParams(record.optLong("bookId"), minutes,
                        record.optString("sendDate")), new GrandScoreListener() {
                    @Override
                    public void onGrandSuccess(SignScore score) {
                    }

                    @Override
                    public void onGrandMultiple() {
                    }

                    @Override
                    public void onGrandFail() {
                        // Only a failure restores the record; success or an already-claimed reply
                        // drops it. This runs after requestOfflineScore has returned, so the
                        // record is appended to whatever the key holds by then.
                        restoreOfflineRecord(context, record);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one record to the stored array under the class lock, so it cannot interleave with
     * saveOfflineReadTimeRecord's read and write of the same key.
     */
    private static synchronized void restoreOfflineRecord(Context context, JSONObject record) {
        try {
            String saved = SharedPreferencesUtils.getInstance().getString(context, KEY_OFFLINE_READ_TIME, "");
            JSONArray records = TextUtils.isEmpty(saved) ? new JSONArray() : new JSONArray(saved);
            records.put(record);
            SharedPreferencesUtils.getInstance().putString(context, KEY_OFFLINE_READ_TIME, records.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
