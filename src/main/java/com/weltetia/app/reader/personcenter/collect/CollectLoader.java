/*
 * Defines the three paging requests a loader makes into a TimeLineModel: first page, refresh and
 * next page, each for a user, URL and type.
 */
package com.weltetia.app.reader.personcenter.collect;

import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;

public interface CollectLoader {
    void loadFirstPage(TimeLineModel timeLineModel, String userId, String url, int type);
    void refreshPage(TimeLineModel timeLineModel, String userId, String url, int type);
    void loadNextPage(TimeLineModel timeLineModel, String userId, String url, int type);
}
