package com.weltetia.app.reader.http;

import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;

import java.util.Map;

/**
 * Request parameters of the intermediate version's screens; the team bookstore's requests take the
 * same parameters as this version's (RequestParamsPool).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    public RequestParams() {
        super();
    }

    public RequestParams(Map<String, String> source) {
        super(source);
    }

    /**
     * The categories of the team bookstore.
     */
    public static RequestParams getTobSortParams() {
        return new RequestParams(RequestParamsPool.getCategoryListParams());
    }

    /**
     * One page of the books of a category of the team bookstore, newest or hottest first (sort).
     */
    public static RequestParams getTobBookListParams(int page, int pageSize, String sort, int categoryId) {
        return new RequestParams(RequestParamsPool.getTobMallReadListParams(page, pageSize, sort, categoryId));
    }
}
