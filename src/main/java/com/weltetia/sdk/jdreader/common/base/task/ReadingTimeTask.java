/*
 * Counts reading time for one book. A baseline total, lastUploadTime, is loaded once from the
 * server or the local database, and the time gathered in this session is added to it. The sum is
 * passed to the listener, in milliseconds. Set the book ids before calling getAllReadingTime,
 * because they decide whether the server or the local path is taken. When neither id is set,
 * requestDocumentServerIDTask first fills serverDocumentId. The local load runs on its own thread
 * and reaches the listener through mHandler. A lastUploadTime of 0 means the baseline is not
 * loaded yet, so loaded values are raised to at least 1.
 */
package com.weltetia.sdk.jdreader.common.base.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.ReadingTimeData;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读书时长统计类
 *
 */
public class ReadingTimeTask {

    /**
     * onGetTimeSuccess passes a sum of millisecond values, not seconds;
     * requestDocumentServerIDTask always passes 0.
     */
    public interface OnReadingTimeListener {
        void onSuccess(long totalSecond);
    }

    /**
     * 书id
     */
    private long ebookId;

    /**
     * documentId(local)
     */
    private long documentId;

    /**
     * documentId(server)
     */
    private long serverDocumentId;

    /**
     * 书名
     */
    private String bookName;

    /**
     * 书MD5
     */
    private String opfMd5;

    /**
     * 回调
     */
    private OnReadingTimeListener onReadingTimeListener;

    /**
     * 本地读书时长管理类
     */
    private ReadingTimeManager mReadingTimeManager;

    /**
     * 上次同步读书时长
     */
    private long lastUploadTime;

    /**
     * 上次同步读书时间点
     */
    private long lastUploadTimePoint;

    /**
     * 当次阅读时长
     */
    private long currentTime;

    /**
     * 当次阅读总时长 = 上次同步读书时长 + 当次阅读时长
     */
    private long currentAllTime;

    /**
     * 主线程handler
     */
    private Handler mHandler;

    public ReadingTimeTask(Context context) {
        init(context);
    }

    public void setEbookId(long bookId) {
        this.ebookId = bookId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public void setServerDocumentId(long serverDocumentId) {
        this.serverDocumentId = serverDocumentId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setOpfMd5(String opfMd5) {
        this.opfMd5 = opfMd5;
    }

    private void init(Context context) {
        // Counting starts at construction, so time before the first onResume is included.
        lastUploadTimePoint = System.currentTimeMillis();
        mReadingTimeManager = new ReadingTimeManager(context);
        // A Handler built without a Looper uses the constructing thread's looper, so the task must
        // be created on a thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onGetTimeSuccess();
            }

        };
    }

    /**
     * 读取当次阅读总时长
     *
     */
    public void getAllReadingTime(OnReadingTimeListener setListener) {
        // The listener is stored first so that later asynchronous callbacks reach the newest one.
        onReadingTimeListener = setListener;
        // 只获取一次
        if (lastUploadTime == 0) {

            // 获取document_id
            if (serverDocumentId != 0 || ebookId != 0) {
                // 获取正式阅读时长
                Map<String, String> params = RequestParamsPool.getServerReadingData(ebookId, serverDocumentId);
                // A null parameter map means no server request can be built, so only the local
                // baseline is loaded.
                if (params == null) {
                    getLocalReadingTime(true);
                } else {
                    getServerReadingTime(params, true);
                }
            } else {
                // 获取正式document_id
                requestDocumentServerIDTask(new OnReadingTimeListener() {
                    @Override
                    public void onSuccess(long totalSecond) {
                        Map<String, String> params = RequestParamsPool.getServerReadingData(ebookId, serverDocumentId);
                        if (params == null) {
                            getLocalReadingTime(true);
                        } else {
                            getServerReadingTime(params, true);
                        }
                    }
                });
            }
        } else {
            // The baseline is already loaded, so the listener is called at once with the baseline
            // plus the session time.
            onGetTimeSuccess();
        }
    }

    /**
     * 计最新获取当次阅读时长
     *
     */
    private long getCurrentTime() {
        // A point of 0 means paused (see onPause), so nothing is added. Otherwise the time since
        // the last resume or reset is added to currentTime without moving the point.
        if (lastUploadTimePoint != 0) {
            currentTime += System.currentTimeMillis() - lastUploadTimePoint;
        }
        return currentTime;
    }

    /**
     * 重置当次阅读时长
     *
     */
    private void resetCurrentTime() {
        currentTime = 0;
        // Restarts the session from now, so time before the baseline was loaded is not counted
        // twice.
        lastUploadTimePoint = System.currentTimeMillis();
    }

    private void getLocalReadingTime(final boolean isCallBack) {
        new Thread() {
            @Override
            public void run() {
                // serverDocumentId is passed as the document id, matching the key used by
                // saveReadingTime.
                ReadingTimeData readingTimeData = mReadingTimeManager.getReadingTimeData(ebookId, serverDocumentId);
                if (readingTimeData == null) {
                    // When there is no stored row, the baseline becomes 1 rather than 0 so that it
                    // counts as loaded, and it is saved at once.
                    lastUploadTime = 1;
                    saveReadingTime(lastUploadTime);
                } else {
                    lastUploadTime = readingTimeData.getLength();
                }
                resetCurrentTime();
                if (isCallBack) {
                    // The message is handled on mHandler's thread, which then calls
                    // onGetTimeSuccess.
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();

    }

    private void getServerReadingTime(Map<String, String> params, final boolean isCallBack) {
        String url = URLText.JD_BASE_URL;
        WebRequestHelper.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    if ("0".equals(data.optString("code"))) {
                        // The server returns seconds: 90 becomes 90000 ms, and 0 becomes 1 so the
                        // baseline still counts as loaded.
                        lastUploadTime = data.optLong("total_time_in_seconds") * 1000;
                        if (lastUploadTime == 0) {
                            lastUploadTime = 1;
                        }

                        resetCurrentTime();
                        // The server value is saved locally so that a later offline load starts
                        // from it.
                        saveReadingTime(lastUploadTime);
                        if (isCallBack) onGetTimeSuccess();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A non-zero code or a parse error falls back to the local value only when a
                // listener is waiting.
                if (isCallBack) {
                    getLocalReadingTime(isCallBack);
                }
            }

            @Override
            public void onFailed() {
                if (isCallBack) {
                    // Refreshes with isCallBack false do nothing on network failure, so the old
                    // baseline stays.
                    getLocalReadingTime(isCallBack);
                }
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }

    private void saveReadingTime(long readingTime) {
        // Nothing is saved when both ids are 0, which ReadingTimeManager could not key anyway.
        if (ebookId != 0 || serverDocumentId != 0) {
            // 保存本地读书时长
            ReadingTimeData data = new ReadingTimeData();
            data.setLength(readingTime);
            data.setEbookId(ebookId);
            data.setDocumentId(serverDocumentId);
            String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
            if (TextUtils.isEmpty(pin)) {
                pin = "";
            }
            data.setUserPin(pin);
            mReadingTimeManager.insertReadingTimeData(data);
        }
    }

    private void onGetTimeSuccess() {
        if (onReadingTimeListener != null) {
            // Calling getCurrentTime here adds the running interval to currentTime.
            onReadingTimeListener.onSuccess(lastUploadTime + getCurrentTime());
        }
    }

    /**
     * 阅读书籍时请调用，启动时长统计
     */
    public void onResume() {
        // Starts a new interval; currentTime keeps what earlier intervals added.
        lastUploadTimePoint = System.currentTimeMillis();
    }

    /**
     * 阅读书籍时请调用，暂停时长统计
     */
    public void onPause() {
        if (lastUploadTimePoint != 0) {
            // The open interval is folded into currentTime, and a point of 0 stops further
            // counting until onResume.
            currentTime += System.currentTimeMillis() - lastUploadTimePoint;
        }
        lastUploadTimePoint = 0;
    }

    /**
     * 登录时，调用，刷新时长数据
     */
    public void freshReadingTimeWithLogin() {
        if (serverDocumentId != 0 || ebookId != 0) {
            // 获取正式阅读时长
            Map<String, String> params = RequestParamsPool.getServerReadingData(ebookId, serverDocumentId);
            // false means the listener is not called and there is no local fallback; only the
            // baseline and the stored row change.
            if (params != null) getServerReadingTime(params, false);
        } else {
            // 获取正式document_id
            requestDocumentServerIDTask(new OnReadingTimeListener() {
                @Override
                public void onSuccess(long totalSecond) {
                    Map<String, String> params = RequestParamsPool.getServerReadingData(ebookId, serverDocumentId);
                    if (params != null) {
                        getServerReadingTime(params, false);
                    }
                }
            });

        }
    }

    public void freshReadingTimeWithNoLogin() {
        if (lastUploadTime == 0) {
            // When the baseline was never loaded, it is loaded from the database without notifying
            // the listener.
            getLocalReadingTime(false);
        } else {
            long allTime = lastUploadTime + getCurrentTime();
            if (allTime != 0) {
                // 保存本地读书时长
                saveReadingTime(allTime);
            }
        }
    }

    /**
     * 获取document_id
     *
     */
    protected void requestDocumentServerIDTask(OnReadingTimeListener listener) {
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        // When logged out, the local documentId is copied into serverDocumentId and the listener
        // is called at once.
        if (TextUtils.isEmpty(pin)) {
            // 未登录，仍使用业务逻辑的documentId
            serverDocumentId = documentId;
            if (listener != null) {
                listener.onSuccess(0);
            }
            return;
        }

        // 获取document_id未返回前，保持使用业务逻辑的documentId
        if (serverDocumentId == 0) {
            Map<String, String> params = RequestParamsPool.getDocBindParams(bookName, opfMd5);

            WebRequestHelper.post(URLText.synServerId, params, new ResponseCallback() {
                @Override
                public void onSuccess(final String response) {
                    try {
                        JSONObject data = new JSONObject(response);
                        // getLong throws when document_id is missing, and then the listener is
                        // never called.
                        serverDocumentId = data.getLong("document_id");

                        if (listener != null) {
                            listener.onSuccess(0);
                        }
                        return;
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
