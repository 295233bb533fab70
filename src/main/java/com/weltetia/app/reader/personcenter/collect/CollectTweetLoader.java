/*
 * Sends paged requests into a caller's TimeLineModel and reports the outcome through a
 * TimelineCallback. Type 0 calls loadAt_users and type 1 calls loadEntity; any other type sends
 * nothing and no callback fires. One shared listener handles every response. On success it copies
 * requestIndex into pageIndex. On both success and failure it calls initData after a first load
 * and refreshData otherwise, so the view is told either way.
 */
package com.weltetia.app.reader.personcenter.collect;

import android.content.Context;

import com.weltetia.app.reader.find.friend_circle.callback.TimelineCallback;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.sdk.jdreader.common.base.utils.my_interface.MyResponseListner;

public class CollectTweetLoader implements CollectLoader {
    private Context context;
    private int pageIndex = 1, pageSize = 30;
    /** Page of the request in flight; it becomes pageIndex once that request succeeds. */
    private int requestIndex = 1;
    /**
     * Set by loadFirstPage and cleared by the other two calls; the listener reads it to pick which
     * callback to fire.
     */
    private boolean isFirstLoad = false;
    private TimelineCallback dataCallback;

    public CollectTweetLoader(Context context, TimelineCallback dataCallback) {
        this.context = context;
        this.dataCallback = dataCallback;
    }

    @Override
    public void loadFirstPage(TimeLineModel timeLineModel, String userId, String url, int type) {
        pageIndex = requestIndex = 1;
        isFirstLoad = true;
        if(type == 0){
            timeLineModel.loadAt_users(context, 10,
                    pageIndex, pageSize, "", url, 1, responseListener);
        }else if(type == 1){
            timeLineModel.loadEntity(context, 10, pageIndex, pageSize, "",
                    url, userId, "", 1, responseListener);
        }
    }

    @Override
    public void refreshPage(TimeLineModel timeLineModel, String userId, String url, int type) {
        isFirstLoad = false;
        // An empty model falls back to a full first load, which sets isFirstLoad back to true, so
        // the callback is initData rather than refreshData.
        if (timeLineModel.getLength() == 0) {
            loadFirstPage(timeLineModel, userId, url, type);
        } else {
            // A refresh asks for page 1 and replaces the list, so the next page after it is 2.
            requestIndex = 1;
            if(type == 0){
                timeLineModel.loadAt_users(context, 11,
                        1, pageSize, "", url, 1, responseListener);
            }else if(type == 1){
                timeLineModel.loadEntity(context, 11, 1, pageSize, "",
                        url, userId, "", 1, responseListener);
            }
        }
    }

    @Override
    public void loadNextPage(TimeLineModel timeLineModel, String userId, String url, int type) {
        isFirstLoad = false;
        // Asks for the page after the last one loaded. After loadFirstPage, the first call sends
        // 2; pageIndex becomes 2 only when that page arrives.
        requestIndex = pageIndex + 1;
        if(type == 0){
            timeLineModel.loadAt_users(context, 12,
                    requestIndex, pageSize, "", url, 1, responseListener);
        }else if(type == 1){
            // Type 1 also sends the guid of the last loaded entity, so this call expects the model
            // to hold at least one entity.
            timeLineModel.loadEntity(context, 12, requestIndex,
                    pageSize, timeLineModel.getEntityAt(timeLineModel.getLength() - 1)
                            .getGuid(), url, userId, "", 1, responseListener);
        }
    }
    private MyResponseListner responseListener = new MyResponseListner() {

        @Override
        public void onSuccess() {
            // Only success moves pageIndex forward. If pageIndex is 2 and the request for page 3
            // fails, pageIndex stays 2 and the next loadNextPage asks for page 3 again.
            pageIndex = requestIndex;
            if (isFirstLoad) {
                dataCallback.initData();
            } else {
                dataCallback.refreshData();
            }
        }

        @Override
        public void onFail() {
            // Failure reaches the same callbacks as success, so the view always leaves its loading
            // state.
            if (isFirstLoad) {
                dataCallback.initData();
            } else {
                dataCallback.refreshData();
            }
        }
    };
}
