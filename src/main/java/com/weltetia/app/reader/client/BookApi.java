/*
 * Static factories that each build one HttpRequest: the function name goes to the constructor and
 * the arguments become named parameters.
 */
package com.weltetia.app.reader.client;

import com.weltetia.app.reader.entity.BookPresentInfo;
import com.weltetia.app.reader.util.HttpRequest;

/**
 * Builds the old client's book requests (see RequestFactory).
 */
public class BookApi {
    /**
     * Function names and a starting page number for callers of these factories.
     */
    public static final String RECOMMEND_TYPE = "recommendList";
    public static final String MY_BOOKS = "myOnlineBooks";
    public static final int DEFAULT_PAGE = 1;

    /** A partner's download package: the partner and the sub-partner it passes on. */
    public static HttpRequest createRequest(String requestKey, String partnerId, String subPartner) {
        HttpRequest r = new HttpRequest("partnerDownload");
        r.putParam("key", requestKey);
        r.putParam("partnerId", partnerId);
        r.putParam("subPartnerId", subPartner);
        return r;
    }

    /**
     * A paged list of the given type; unlike the keyword overload, this request is not marked as
     * needing login.
     */
    public static HttpRequest createRequest(String functionId, int type, int page) {
        HttpRequest r = new HttpRequest(functionId);
        r.putParam("type", type);
        r.putParam("currentPage", page);
        return r;
    }

    /**
     * A keyword search page; unlike the typed list, it is marked as needing login.
     */
    public static HttpRequest createRequest(String functionId, int page, String keyword) {
        HttpRequest r = new HttpRequest(functionId);
        r.putParam("currentPage", page);
        r.putParam("keyword", keyword);
        r.setNeedLogin(true);
        return r;
    }

    /** Sends a book as a present. */
    public static HttpRequest createRequest(BookPresentInfo gift) {
        // Copies each field of the gift into its own parameter, passing whatever the getters
        // return as is.
        HttpRequest r = new HttpRequest("sendBookGift");
        r.putParam("bookId", gift.getBookId());
        r.putParam("orderId", gift.getOrderId());
        r.putParam("userId", gift.getUserId());
        r.putParam("contact", gift.getContact());
        r.putParam("type", gift.getType());
        r.putParam("anonymous", gift.getAnonymous());
        r.putParam("message", gift.getMessage());
        r.putParam("sendTime", gift.getSendTime());
        r.setNeedLogin(true);
        return r;
    }

    public static HttpRequest createSyncRequest() {
        HttpRequest r = new HttpRequest("syncBookshelf");
        // Marked as needing a session rather than a login.
        r.setNeedSession();
        return r;
    }
}
