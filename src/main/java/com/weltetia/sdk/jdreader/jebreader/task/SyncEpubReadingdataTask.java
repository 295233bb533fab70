/*
 * Keeps an EPUB reader's local reading progress, its reading sessions and the server copies in
 * step. startReadingTime marks the start of a session. syncReadingdataToServer then refreshes
 * progress, takes the end snapshot and stores a ReadingData row when start precedes end. It
 * uploads every stored row when a pin exists, and restarts timing if asked. A successful or failed
 * upload leads on to a points claim checked against a server threshold, with offline records as
 * the fallback. syncBookMarkAndProgressToServer saves the current progress and posts it with
 * bookmarks, and a background task merges the reply into the local bookmark store.
 */
package com.weltetia.sdk.jdreader.jebreader.task;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.BookMark;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.ReadingData;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentServiceManage;
import com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.ProgressDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.task.ReadingTimeTask;
import com.weltetia.sdk.jdreader.common.base.utils.CustomToast;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.SignScore;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.epub.activity.EPubActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.domain.EBookInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.CoverPage;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.FinishPage;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步阅读信息
 */
public class SyncEpubReadingdataTask {
    /**
     * Refreshes reading-time UI. syncReadingdataToServer calls it without a null check when no pin
     * is logged in, so it must be set before that call; after a successful upload it is checked
     * for null first.
     */
    private ReadingTimeTask mReadingTimeTask;

    public ReadingTimeTask getReadingTimeTask() {
        return mReadingTimeTask;
    }

    public void setReadingTimeTask(ReadingTimeTask mReadingTimeTask) {
        this.mReadingTimeTask = mReadingTimeTask;
    }

    /**
     * 主动触发进度和书签上传
     */
    public void syncBookMarkAndProgressToServer(EBookInfo eBookInfo, long ownDocId, EPubActivity.BookPagerAdapter adapter) {
        if (eBookInfo == null || adapter == null) {
            return;
        }
        // When isJDProgress() is false, progress is recomputed from the visible page and saved;
        // otherwise the stored progress is sent as it is.
        if (!eBookInfo.isJDProgress()) {
            updateProgress(adapter.currentPage, eBookInfo);
        }
        // Only a non-empty login pin reaches the upload; uploadReadProgressAndBookMark also checks
        // login state, a saved update time and the network.
        if (!TextUtils.isEmpty(JDReadApplicationLike.getInstance().getLoginUserPin())) {
            uploadReadProgressAndBookMark(eBookInfo, ownDocId);
        }
    }

    /**
     * 主动触发同步阅读信息
     */
    public void syncReadingdataToServer(EBookInfo eBookInfo, EPubActivity.BookPagerAdapter adapter, boolean isRestart) {
        if (eBookInfo == null || adapter == null) {
            return;
        }
        // The pin is read once, before any step, and the branch below relies on that value.
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        if (!eBookInfo.isJDProgress()) {
            updateProgress(adapter.currentPage, eBookInfo);
        }
        // Order matters: updateProgress stamps progress with the current time first,
        // stopReadingTime copies that into the end snapshot, and saveReadingData needs both
        // snapshots to decide whether to store a row.
        stopReadingTime(eBookInfo);
        saveReadingData(eBookInfo, adapter);

        if (!TextUtils.isEmpty(pin)) {
            requestUploadReadingData(eBookInfo);
        } else {
            mReadingTimeTask.freshReadingTimeWithNoLogin();
        }
        // Restarting takes a fresh start snapshot, so the next sync measures only the time after
        // this point.
        if (isRestart) {
            startReadingTime(eBookInfo);
        }
    }

    /**
     * 记录开始阅读的时间
     */
    public void startReadingTime(EBookInfo eBookInfo) {
        if (eBookInfo != null && eBookInfo.getReadProgressInfo() != null) {
            // The start snapshot comes from the current progress and is then given the current
            // time, replacing the update time it carried.
            eBookInfo.getReadProgressInfo().setStartProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));
            // Times are whole seconds (millis / 1000), the same unit updateProgress uses, so every
            // session length is in seconds.
            eBookInfo.getReadProgressInfo().getStartProgress().setUpdateTime(System.currentTimeMillis() / 1000);
        }
    }

    /**
     * 记录停止阅读的时间
     */
    public void stopReadingTime(EBookInfo eBookInfo) {
        if (eBookInfo != null && eBookInfo.getReadProgressInfo() != null) {
            // No time is stamped here: the end time is whatever update time progress last got,
            // normally from updateProgress. If that is older than the start, for example start
            // 1000 and progress stamped at 990, saveReadingData stores nothing.
            eBookInfo.getReadProgressInfo().setEndProgress(ProgressDaoManager.clone(eBookInfo.getReadProgressInfo().getProgress()));
        }
    }

    /**
     * 开始时间、结束时间完整才进行保存，并且必须开始时间小于结数时间
     */
    public void saveReadingData(EBookInfo eBookInfo, EPubActivity.BookPagerAdapter adapter) {
        // eBookInfo must be non-null, because it is used before any check. A row is kept only when
        // both snapshots have positive times and start is strictly earlier: start 1000 and end
        // 1600 is saved, start 1000 and end 1000 is not.
        if (eBookInfo.getReadProgressInfo() != null
                && eBookInfo.getReadProgressInfo().getStartProgress() != null
                && eBookInfo.getReadProgressInfo().getEndProgress() != null
                && eBookInfo.getReadProgressInfo().getStartProgress().getUpdateTime() != null
                && eBookInfo.getReadProgressInfo().getEndProgress().getUpdateTime() != null
                && eBookInfo.getReadProgressInfo().getStartProgress().getUpdateTime() > 0
                && eBookInfo.getReadProgressInfo().getEndProgress().getUpdateTime() > 0
                && eBookInfo.getReadProgressInfo().getStartProgress().getUpdateTime() < eBookInfo.getReadProgressInfo().getEndProgress().getUpdateTime()) {
            // 保存阅读数据
            Page currPage = null;
            if (adapter != null) {
                currPage = adapter.currentPage;
            }
            // On the finish page the previous page gives the percent; a cover page is not
            // redirected here, unlike in updateProgress.
            if (currPage != null && currPage instanceof FinishPage) { // 结束页脚上一页的阅读进度
                currPage = ((FinishPage) currPage).getPrevPage();
            }
            double percent = 0;
            if (currPage != null && currPage.getChapter() != null) {
                // The percent is the page's place in the whole book, for example offset 4 and 10
                // pages give (4+1)/10 = 0.5. If either value is -1, the chapter's index over the
                // chapter count is used without adding one, so index 2 of 5 gives 0.4, while
                // updateProgress would give 0.6.
                int offset = currPage.getChapter().getPageOffset(currPage);
                int maxPage = currPage.getChapter().getBookPageCount();
                if (offset != -1 && maxPage != -1) {
                    percent = (float) (offset + 1) / (float) maxPage;
                } else {
                    percent = (float) eBookInfo.getChapterList().indexOf(currPage.getChapter())/(float) eBookInfo.getChapterList().size();
                }
            }
            // Rows stay in the local table until a successful upload deletes them all.
            ReadingData readingData = packageReadingData(eBookInfo, percent);
            if (readingData != null) {
                DaoManageUtils.getReadingDataDaoManage().insertObject(readingData);
            }
        }
    }

    /**
     * 打包阅读信息
     */
    protected ReadingData packageReadingData(EBookInfo eBookInfo, double percent) {
        // Returns null only when eBookInfo or its progress info is null. Otherwise it reads both
        // snapshots without checks, so the caller must make sure they exist, as saveReadingData
        // does.
        ReadingData readingData = null;
        if (eBookInfo != null && eBookInfo.getReadProgressInfo() != null) {
            // The pin here comes from LoginUser.getpin(), not from the application's
            // getLoginUserPin() used elsewhere in this class.
            String pin = LoginUser.getpin();
            readingData = new ReadingData();
            readingData.setEbookId(eBookInfo.getJdEBookId());
            readingData.setDocumentId(eBookInfo.getOwnDocumentId());
            readingData.setUserPin(pin);
            long endTime = 0;
            long startTime = 0;
            if (eBookInfo.getReadProgressInfo().getEndProgress().getUpdateTime() != null) {
                endTime = eBookInfo.getReadProgressInfo().getEndProgress().getUpdateTime();
            }
            if (eBookInfo.getReadProgressInfo().getStartProgress().getUpdateTime() != null) {
                startTime = eBookInfo.getReadProgressInfo().getStartProgress().getUpdateTime();
            }
            readingData.setStartTime(startTime);
            readingData.setStartChapter(eBookInfo.getReadProgressInfo().getStartProgress().getChapterItemRef());
            // A missing paragraph index or PDF page is stored as 0, for both the start and the end
            // snapshots.
            readingData.setStartParaIdx(eBookInfo.getReadProgressInfo().getStartProgress().getParaIdx() != null ? eBookInfo.getReadProgressInfo().getStartProgress().getParaIdx().intValue() : 0);
            readingData.setStartPdfPage(eBookInfo.getReadProgressInfo().getStartProgress().getPdfPage() != null ? eBookInfo.getReadProgressInfo().getStartProgress().getPdfPage().intValue() : 0);
            readingData.setEndTime(endTime);
            readingData.setEndChapter(eBookInfo.getReadProgressInfo().getEndProgress().getChapterItemRef());
            readingData.setEndParaIdx(eBookInfo.getReadProgressInfo().getEndProgress().getParaIdx() != null ? eBookInfo.getReadProgressInfo().getEndProgress().getParaIdx().intValue() : 0);
            readingData.setEndPdfPage(eBookInfo.getReadProgressInfo().getEndProgress().getPdfPage() != null ? eBookInfo.getReadProgressInfo().getEndProgress().getPdfPage().intValue() : 0);
            // Length is in seconds, since both stamps are seconds: 1000 to 1600 gives 600.
            readingData.setLength(endTime - startTime);
            readingData.setPercent(percent);

            // The company and department ids are set only for the company version, and each only
            // when it is non-empty; otherwise ReadingData keeps its default for them.
            CompanyInfoEntity info = JDReadApplicationLike.getInstance().getCompanInfoEntity();
            if (info != null && info.isCompanyVersion){
                String companyId = info.companyId;
                String deptId = info.deptId;
                if (!TextUtils.isEmpty(companyId)){
                    readingData.setCompanyId(companyId);
                }
                if (!TextUtils.isEmpty(deptId)){
                    readingData.setDeptId(deptId);
                }
            }
        }
        return readingData;
    }

    /**
     * 更新进度数据
     */
    void updateProgress(Page currentPage, EBookInfo eBookInfo) {
        // A null page leaves progress unchanged. getReadProgressInfo() is assumed non-null below.
        if (currentPage == null) {
            return;
        }
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        Progress progress = eBookInfo.getReadProgressInfo().getProgress();
        // 封面页取下一页、结束页取上一页作为进度位置
        if (currentPage instanceof CoverPage) {
            // The cover page maps to the next page with percent 0, and the finish page maps to the
            // previous page with percent 1. The page swapped in may be null, which the check
            // before saving handles.
            currentPage = ((CoverPage) currentPage).getNextPage();
            progress.setPercent(0f);
        } else if (currentPage instanceof FinishPage) {
            currentPage = ((FinishPage) currentPage).getPrevPage();
            progress.setPercent(1f);
        } else if (eBookInfo.getJdEBook() != null && eBookInfo.getJdEBook().getFormat() != null && 4 == eBookInfo.getJdEBook().getFormat()) {
            // For books whose format is 4, the page reports its own progress; a negative value
            // leaves the earlier percent in place.
            if(currentPage.getPageProgress() >= 0) {
                progress.setPercent(currentPage.getPageProgress());
            }
        } else {
            int offset =currentPage.getChapter().getPageOffset(currentPage);
            int maxPage = currentPage.getChapter().getBookPageCount();
            // Normally percent is (offset + 1) / pages, so offset 4 of 10 gives 0.5. Otherwise it
            // falls back to (chapter index + 1) / chapter count, so index 1 of 4 gives 0.5; a
            // chapter not in the list gives index -1 and so 0, and an empty or null list gives 0.
            if (offset != -1 && maxPage != -1 && maxPage > 0) {
                progress.setPercent((float) (offset + 1) / (float) maxPage);
            } else {
               if(eBookInfo.getChapterList() != null && eBookInfo.getChapterList().size() > 0){
                   progress.setPercent((float) (eBookInfo.getChapterList().indexOf(currentPage.getChapter()) + 1) / (float) eBookInfo.getChapterList().size());
               }else{
                   progress.setPercent(0f);
               }
            }
        }

        // The ids and pin are written even when the substituted page is null, but position fields,
        // time and saving need a page.
        progress.setEbookId(eBookInfo.getJdEBookId());
        progress.setDocumentId(eBookInfo.getOwnDocumentId());
        progress.setUserPin(pin);
        if (currentPage != null) {
            progress.setChapterItemRef(currentPage.getChapter().getSpine().spineIdRef);
            progress.setChapterId(currentPage.getPlayOrder());
            progress.setParaIdx(currentPage.getParaIndex());
            progress.setOffsetInPara(currentPage.getOffsetInPara());
            progress.setChapterTitle(currentPage.getPageHead());
            // This stamp becomes the session end time when stopReadingTime copies progress.
            progress.setUpdateTime(System.currentTimeMillis() / 1000);

            // The stored show-all-notes flag is carried over into progress, with 0L standing for a
            // missing book or document id.
            boolean isShowAllNotes = DaoManageUtils.getProgressDaoManage().isShowAllNotes(pin, eBookInfo.getJdEBook() == null ? 0L : eBookInfo.getJdEBook().getBookId(), eBookInfo.getDocument() == null ? 0L : eBookInfo.getDocument().getId().longValue());
            if (isShowAllNotes) {
                progress.setShowAllNotes(1);
            } else {
                progress.setShowAllNotes(0);
            }
            // 保存最新的阅读进度
            if (eBookInfo.getJdEBook() != null) {
                // A JD ebook is keyed by its book id with document 0; otherwise a document is
                // keyed by its id with book 0. With neither, nothing is saved.
                DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(pin, eBookInfo.getJdEBook().getBookId(), 0L, progress);
            } else if (eBookInfo.getDocument() != null) {
                DaoManageUtils.getProgressDaoManage().insertOrUpdateReadProgress(pin, 0L, eBookInfo.getDocument().getId(), progress);
            }
        }
    }

    //上传阅读数据
    private void requestUploadReadingData(final EBookInfo eBookInfo) {
        // Uploads every stored row, not only this book's, so rows left over from earlier failed
        // uploads go too.
        List<ReadingData> readingDatas = DaoManageUtils.getReadingDataDaoManage().getAllReadingData();

        if (readingDatas == null || readingDatas.size() == 0) {
            return;
        }
        Map<String, String> param = RequestParamsPool.getUploadReadingData(readingDatas);
        WebRequestHelper.post(URLText.JD_BASE_URL, param, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code "0" clears the local rows; any other code keeps them for the next
                    // sync and skips the points claim.
                    if ("0".equals(json.optString("code"))) {
                        DaoManageUtils.getReadingDataDaoManage().deleteReadingData();
                        //阅读时长获得积分
                        getSendScoreTime(eBookInfo);
                        //更新参与公益活动的狀態
                        PublicBenefitActivitiesEntity.DataBean dataBean = JDReadApplicationLike.getInstance().getDataBean();
                        // The public-benefit service is notified only when the activity status is
                        // 1 and the user is logged in.
                        if (null != dataBean && dataBean.getActivityStatus() == 1 && JDReadApplicationLike.getInstance().isLogin()) {
                            PublicBenefitSwitchIntentServiceManage.sendPublicBenefitSwitchIntentService(1001, JDReadApplicationLike.getInstance().isLogin());
                        }
                        //登录时刷新阅读时长UI
                        if (mReadingTimeTask != null) {
                            mReadingTimeTask.freshReadingTimeWithLogin();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // A failed request still tries to claim points, which may end in an offline
                // record.
                getSendScoreTime(eBookInfo);
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 获得推送积分
     */
    private void getSendScoreTime(EBookInfo eBookInfo) {
        // The book id is the JD ebook id, or the own document id when that is 0.
        if (eBookInfo.getJdEBook() == null && eBookInfo.getDocument() == null) {
            return;
        }
        final long book_id = eBookInfo.getJdEBookId() == 0 ? eBookInfo.getOwnDocumentId() : eBookInfo.getJdEBookId();
        long startUpdateTime = 0;
        long endUpdateTime = 0;
        if (eBookInfo.getReadProgressInfo().getStartProgress() != null && eBookInfo.getReadProgressInfo().getEndProgress() != null) {
            if (eBookInfo.getReadProgressInfo().getStartProgress().getUpdateTime() != null) {
                startUpdateTime = eBookInfo.getReadProgressInfo().getStartProgress().getUpdateTime();
            }
            if (eBookInfo.getReadProgressInfo().getEndProgress().getUpdateTime() != null) {
                endUpdateTime = eBookInfo.getReadProgressInfo().getEndProgress().getUpdateTime();
            }
        } else {
            return;
        }

        // The value is in seconds, because both stamps are: 1000 to 1900 gives 900.
        final long readTimeMills = endUpdateTime - startUpdateTime;
        // Missing, non-positive or out-of-order times end the claim without any record.
        if (startUpdateTime <= 0 || endUpdateTime <= 0 || startUpdateTime >= endUpdateTime) {
            return;
        }

        // 已登录但无网络时记录离线阅读时长
        if (LoginUser.getInstance() != null && LoginUser.sLoginState == 1 &&
                !TextUtils.isEmpty(LoginUser.getpin()) &&
                !NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            // A logged-in user with no network gets an offline record of the session and no server
            // call.
            IntegrationAPI.saveOfflineReadTimeRecord(JDReadApplicationLike.getInstance().getApplication(), readTimeMills, book_id);
            return;
        }
        IntegrationAPI.readGetTime(JDReadApplicationLike.getInstance().getApplication(), new IntegrationAPI.ReadGetTimeListener() {
            @Override
            public void onGetTimeSuccess(final int readTime) {
                // The threshold is cached in minutes under "read_get_score_time".
                SharedPreferencesUtils.getInstance().putInt(JDReadApplicationLike.getInstance().getApplication(), "read_get_score_time", readTime);
                // The threshold in minutes is turned into seconds: readTime 15 needs at least 900,
                // and a session of 899 returns with no claim and no offline record.
                if (readTimeMills < readTime * 60) {
                    return;
                }
                IntegrationAPI.readTimeGetScore(JDReadApplicationLike.getInstance().getApplication(), book_id, readTime, new IntegrationAPI.GrandScoreListener() {
                    @Override
                    public void onGrandSuccess(SignScore signScore) {
                        String str = "恭喜您今日阅读达到" + readTime + "分钟，获得" + signScore.getGetScore() + "积分";
                        SpannableString spannableString = new SpannableString(str);
                        //设置积分数字为红色粗体
                        int startIndexNum = 9 + 5 + String.valueOf(readTime).length();
                        int endIndexNum = startIndexNum + String.valueOf(signScore.getGetScore()).length();
                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), startIndexNum, endIndexNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndexNum, endIndexNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        CustomToast.showToast(JDReadApplicationLike.getInstance().getApplication(), spannableString);
                        // The event lets subscribers refresh user info after points are granted.
                        EventBus.getDefault().post(new UpdateUserInfoEvent());
                    }

                    @Override
                    public void onGrandMultiple() {
                    }

                    @Override
                    public void onGrandFail() {
                        // A refused grant keeps the session as an offline record, just as a failed
                        // threshold fetch does.
                        IntegrationAPI.saveOfflineReadTimeRecord(JDReadApplicationLike.getInstance().getApplication(), readTimeMills, book_id);
                    }
                });
            }

            @Override
            public void onGetTimeFail() {
                IntegrationAPI.saveOfflineReadTimeRecord(JDReadApplicationLike.getInstance().getApplication(), readTimeMills, book_id);
            }
        });
    }

    /**
     * Sends the saved progress and bookmarks for either a JD ebook or an own document. The
     * response is handled off the main thread by UploadServerReadProgress, and request failures
     * are ignored.
     */
    protected void uploadReadProgressAndBookMark(final EBookInfo eBookInfo, final long ownDocId) {
        if (eBookInfo.getJdEBook() == null && eBookInfo.getDocument() == null) {
            return;
        }
        //判断是登录状态才上传
        if (!JDReadApplicationLike.getInstance().isLogin()) {
            return;
        }
        // Progress that was never saved has a null or 0 update time and is not uploaded.
        if (eBookInfo.getReadProgressInfo().getProgress().getUpdateTime() == null || eBookInfo.getReadProgressInfo().getProgress().getUpdateTime() == 0) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            return;
        }
        Map<String, String> params;
        if (eBookInfo.getJdEBook() != null) {
            params = RequestParamsPool.getUploadEBookReadProgressBookMark(eBookInfo.getJdEBook());
        } else {
            // The document path also needs a non-zero ownDocId; the ebook path does not check it.
            if (eBookInfo.getDocument() == null || ownDocId == 0L) {
                return;
            }
            params = RequestParamsPool.getUploadDocumentReadProgressBookMark(eBookInfo.getDocument());
        }
        WebRequestHelper.post(URLText.JD_BOOK_READ_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                UploadServerReadProgress uploadServerReadProgress = new UploadServerReadProgress();
                // The ids are passed as strings and parsed back to longs. THREAD_POOL_EXECUTOR
                // lets the task run in parallel instead of on the serial default executor.
                uploadServerReadProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response, String.valueOf(eBookInfo.getJdEBookId()), String.valueOf(eBookInfo.getOwnDocumentId()));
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
     * Merges the server's bookmark list into the local store. It expects the response text, the
     * ebook id and the own document id, in that order.
     */
    protected class UploadServerReadProgress extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // With fewer than three arguments nothing happens. A JSONException from a missing
                // key is printed, and deletions already applied stay applied.
                if (strings.length >= 3) {
                    String jsonResponse = strings[0];
                    long ebookId = Long.valueOf(strings[1]);
                    long ownDocId = Long.valueOf(strings[2]);
                    if (!TextUtils.isEmpty(jsonResponse)) {
                        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
                        JSONObject json = new JSONObject(jsonResponse);
                        String code = json.optString("code");
                        if ("0".equals(code)) {
                            // Only the first entry of bookList is read, and its version is later
                            // stored as the sync time.
                            JSONArray array = json.getJSONArray("bookList");
                            // 获取书签信息
                            if (array != null && array.length() > 0) {
                                JSONObject bookMarkObj = array.getJSONObject(0);
                                JSONArray markArray = bookMarkObj.getJSONArray("list");
                                long bookMarkVersion = bookMarkObj.getLong("version");
                                List<BookMark> createBookMarks = new ArrayList<BookMark>();
                                for (int i = 0; i < markArray.length(); i++) {
                                    JSONObject markObj = markArray.getJSONObject(i);
                                    // Only entries with dataType 1 are processed; 0 is skipped and
                                    // any other value is ignored.
                                    if (markObj.getInt("dataType") == 0) {
                                        continue;
                                    }
                                    if (markObj.getInt("dataType") == 1) {
                                        // valid 0 deletes at once, as an ebook mark when ebookId
                                        // is non-zero, otherwise as a document mark. valid 1 is
                                        // collected for insertion, and any other value is ignored.
                                        int vaild = markObj.getInt("valid");
                                        BookMark bookMark = DaoManageUtils.getBookMarkDaoManage().fromJSON(markObj);
                                        if (vaild == 0) {  // 删除状态
                                            if (ebookId != 0L) {
                                                DaoManageUtils.getBookMarkDaoManage().deleteEbookMark(pin, bookMark);
                                            } else if (ownDocId != 0L) {
                                                DaoManageUtils.getBookMarkDaoManage().deleteDocumentMark(pin, bookMark);
                                            }
                                        } else if (vaild == 1) {
                                            // Collected marks take the own document id, are marked
                                            // as synced, and get operation state 0.
                                            bookMark.setDocId(ownDocId);
                                            bookMark.setIsSync(1);
                                            bookMark.setOperationState(0); // 本地同步最新数据
                                            createBookMarks.add(bookMark);
                                        }
                                    }
                                }

                                // The sync version is written before the collected marks are
                                // inserted or updated.
                                DaoManageUtils.getBookMarkSyncDaoManage().insertOrUpdateBookMarkSyncTime(JDReadApplicationLike.getInstance().getLoginUserPin(), ebookId, ownDocId, bookMarkVersion);
                                for (BookMark bookMark : createBookMarks) {
                                    DaoManageUtils.getBookMarkDaoManage().insertOrUpdateBookMark(bookMark);
                                }
                                DaoManageUtils.getBookMarkDaoManage().cleanBookMarks();
                            }
                        } else if ("5".equals(code) || "80".equals(code)) {
                            // For codes 5 and 80 the server message is shown through
                            // showToastInThread, because this runs on a background thread.
                            ToastUtil.showToastInThread(json.optString("message"), Toast.LENGTH_SHORT);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
