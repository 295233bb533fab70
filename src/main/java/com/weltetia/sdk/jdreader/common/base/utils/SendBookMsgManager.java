/*
 * Looks up, for one e-book, a received-book record and an enterprise send message, first from the
 * local database and, on a cache miss, from a POST request whose JSON reply is then saved locally.
 * Each lookup hands its result to an optional listener, either at once from the cache or later
 * from the response callback. The listener is not called when there is no network, when the
 * request fails or needs login, or when the JSON cannot be parsed.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.text.TextUtils;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.SendBookReceiveInfo;
import com.weltetia.sdk.jdreader.common.TobMessageIndex;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SendBookMsgManager {
    /**
     * Callback for getSendBookReceiveInfo; it receives either a cached record, a record parsed
     * from the server, or a blank record built for the book and user.
     */
    public interface OnSendBookReceiveListener {
        void OnSendBookReceiveListener(SendBookReceiveInfo sendBookReceiveInfo);
    }

    /**
     * Callback for getTobSendMessage; it receives the stored index row after its message and
     * nickname are present or have just been updated.
     */
    public interface OnTobSendMessageListener {
        void OnTobSendMessageListener(TobMessageIndex tobMessageIndex);
    }

    /**
     * A cached record for this book and the logged-in user pin wins; otherwise the server is asked
     * once and its answer, or a blank record on a non-zero code, is stored so the result can be
     * reused.
     */
    public static void getSendBookReceiveInfo(final long eBookId, final OnSendBookReceiveListener listener) {
        SendBookReceiveInfo sendBookReceiveInfo = CommonDaoManager.getSendBookReceiveInfoDaoManager().getSendBookReceiveInfo(eBookId,
                JDReadApplicationLike.getInstance().getLoginUserPin());
        if (sendBookReceiveInfo != null) {
            if (listener != null) {
                listener.OnSendBookReceiveListener(sendBookReceiveInfo);
            }
        } else {
            // With no connection nothing is requested and the listener is never called, so callers
            // must not wait on it.
            if (NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
                WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getReceiveInfoParams(String.valueOf(eBookId)), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject rootObject;
                            rootObject = new JSONObject(result);
                            String code = rootObject.optString("code");
                            // Only code "0" is treated as success; any other value, including a
                            // missing key that optString turns into "", goes to the blank-record
                            // branch.
                            if ("0".equals(code)) {
                                SendBookReceiveInfo sendBookReceiveInfo = GsonUtils.fromJson(rootObject.toString(), SendBookReceiveInfo.class);
                                if (sendBookReceiveInfo != null) {
                                    // The parsed JSON carries no book id or user pin, so both are
                                    // set here to link the stored row to this lookup.
                                    sendBookReceiveInfo.setEbookId(eBookId);
                                    sendBookReceiveInfo.setUserPin(JDReadApplicationLike.getInstance().getLoginUserPin());
                                    CommonDaoManager.getBookReceiveInfoDaoManager().addSendBookReceiveInfo(sendBookReceiveInfo);
                                    if (listener != null) {
                                        listener.OnSendBookReceiveListener(sendBookReceiveInfo);
                                    }
                                }
                            } else {
                                SendBookReceiveInfo sendBookReceiveInfo = new SendBookReceiveInfo();
                                sendBookReceiveInfo.setEbookId(eBookId);
                                sendBookReceiveInfo.setUserPin(JDReadApplicationLike.getInstance().getLoginUserPin());
                                // The id comes from the clock, e.g. 1700000000000 ms, since no
                                // server id exists for a failed lookup.
                                sendBookReceiveInfo.setId(System.currentTimeMillis());
                                CommonDaoManager.getBookReceiveInfoDaoManager().addSendBookReceiveInfo(sendBookReceiveInfo);
                                if (listener != null) {
                                    listener.OnSendBookReceiveListener(sendBookReceiveInfo);
                                }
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
        }
    }

    /**
     * Runs only for the company version, and looks up the message index stored for this user,
     * company, department and book.
     */
    public static void getTobSendMessage(final long eBookId, final OnTobSendMessageListener listener) {
        if (JDReadApplicationLike.getInstance().getIsCompanyVersion()) {
            // Within the outer company check, the path continues only when the version status
            // equals LauncherActivity.VERSION_ENTERPRISE.
            if (!JDReadApplicationLike.getInstance().getIsCompanyVersion() || LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
                // No stored index means the book has no enterprise message, so nothing happens and
                // the listener is not called.
                final TobMessageIndex tobMessageIndex = CommonDaoManager.getTobMessageIndexManager().getTobMessageIndexByBookId(userPin, companyId, deptId, eBookId);
                if (tobMessageIndex != null) {
                    final String columnId = tobMessageIndex.getColumnId();
                    // The column id is needed to build the request, so an index without one is
                    // skipped.
                    if (!TextUtils.isEmpty(columnId)) {
                        // Both message and nickname must be non-empty to count as cached; if
                        // either is empty the server is asked again.
                        if (!TextUtils.isEmpty(tobMessageIndex.getSendMsg()) && !TextUtils.isEmpty(tobMessageIndex.getSendNickName())) {
                            if (listener != null) {
                                listener.OnTobSendMessageListener(tobMessageIndex);
                            }
                        } else {
                            if (NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
                                WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getTobRecommendMessage(columnId, eBookId), new ResponseCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        try {
                                            JSONObject rootObject = new JSONObject(s);
                                            String code = rootObject.optString("code");
                                            if ("0".equals(code)) {
                                                // getString throws when a key is absent, so a
                                                // success reply missing either field ends in the
                                                // catch and the listener is not called.
                                                String sendMsg = rootObject.getString("sendMsg");
                                                String sendNickName = rootObject.getString("sendNickName");
                                                // The stored row is updated before the listener gets
                                                // the same tobMessageIndex object.
                                                CommonDaoManager.getTobMessageIndexManager().updateTobMessageIndex(tobMessageIndex, sendNickName, sendMsg);
                                                if (listener != null) {
                                                    listener.OnTobSendMessageListener(tobMessageIndex);
                                                }
                                            } else {
                                                // 清空消息，使之失效不再查询网络。
                                                CommonDaoManager.getTobMessageIndexManager().deleteTobMessageIndex(tobMessageIndex);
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
                        }
                    }
                }
            }
        }
    }
}
