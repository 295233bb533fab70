/*
 * Builds the request objects of the old client, each naming one server function and carrying its
 * parameters. Most methods return a Request made by create; the start-screen call returns a
 * RequestSetting, and the partner-login and bookshelf-sync calls return an HttpSetting. Each
 * method marks whether the call needs a signed-in user and whether it is posted. None of them
 * sends anything, so the caller adds a listener and sends the request.
 */
package com.weltetia.app.reader.client;

import com.weltetia.app.reader.util.HttpSetting;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestSetting;

/**
 * Builds the old client's gateway requests: one functionId each, with its body values.
 */
public class RequestFactory {
    /** First page and page size of the list requests. */
    public static int pageIndex = 1;
    public static int pageSize = 10;

    /**
     * The single place where a Request gets its function id; no listener is set here.
     */
    private static Request create(String functionId) {
        return new Request(functionId);
    }

    /**
     * The account, summary and balance calls send no parameters and all require login.
     */
    public static Request getAccountInfo() {
        Request r = create("myAccount");
        r.setNeedLogin(true);
        return r;
    }

    public static Request getAccountSummary() {
        Request r = create("myAccountSummary");
        r.setNeedLogin(true);
        return r;
    }

    public static Request getBalance() {
        Request r = create("myBalance");
        r.setNeedLogin(true);
        return r;
    }

    /**
     * bookId is sent exactly as the given string.
     */
    public static Request getBookDetail(String bookId) {
        Request r = create("ebookDetail");
        r.putParam("bookId", bookId);
        return r;
    }

    /** A section of a book's introduction: "1" content, "2" author, "3" catalog. */
    public static Request getBookIntroSection(String bookId, String section) {
        Request r = create("ebookIntroSection");
        r.putParam("bookId", bookId);
        r.putParam("type", section);
        return r;
    }

    /**
     * Paging is explicit: page and size go into currentPage and pageSize, and the static defaults
     * above are not applied here.
     */
    public static Request getCategoryBookList(int categoryId, int level, int sortType, int bookType, int page, int size) {
        Request r = create("categoryBookList");
        r.putParam("catId", categoryId);
        r.putParam("level", level);
        r.putParam("sortType", sortType);
        r.putParam("bookType", bookType);
        r.putParam("currentPage", page);
        r.putParam("pageSize", size);
        return r;
    }

    /** The user's collected books of a type (1 e-books, 2 media). */
    public static Request getCollectedBooks(int type, int page, int size) {
        Request r = create("myCollectList");
        r.putParam("type", type);
        r.putParam("currentPage", page);
        r.putParam("pageSize", size);
        r.setNeedLogin(true);
        return r;
    }

    public static Request createCollectRequest(String bookId) {
        Request r = create("addCollect");
        r.putParam("bookId", bookId);
        r.setNeedLogin(true);
        return r;
    }

    public static Request getNewsDetailRequest(String title) {
        Request r = create("newsDetail");
        r.putParam("title", title);
        return r;
    }

    /** An order of the skus (one of each), answered with the token of the pay page. */
    public static Request getOrderRequest(String skuIds) {
        // Posted and login-bound; skuIds is sent as one string, as given.
        Request r = create("submitOrder");
        r.putParam("skuIds", skuIds);
        r.setNeedLogin(true);
        r.setPost(true);
        return r;
    }

    public static Request getReadCardListRequest() {
        return create("readCardList");
    }

    public static Request getRsaKeyRequest() {
        return create("getRsaPublicKey");
    }

    /**
     * Posted with clientKey under that name; unlike the account calls, it needs no login.
     */
    public static Request getRsaEncodeRequest(String clientKey) {
        Request r = create("exchangeSessionKey");
        r.putParam("clientKey", clientKey);
        r.setPost(true);
        return r;
    }

    /**
     * Carries only the paging values and searchType.
     */
    public static Request getSearchRequest(int page, int searchType, int size) {
        Request r = create("search");
        r.putParam("currentPage", page);
        r.putParam("searchType", searchType);
        r.putParam("pageSize", size);
        return r;
    }

    public static Request getSearchCountRequest(int searchType) {
        Request r = create("searchCount");
        r.putParam("searchType", searchType);
        return r;
    }

    public static RequestSetting createStartScreenSetting() {
        return new RequestSetting("startScreen");
    }

    /**
     * Partner login sends ticket and partnerId, puts the signature under the key sign, and does
     * not require login.
     */
    public static HttpSetting createPartnerRequest(String ticket, String partnerId, String signature) {
        HttpSetting r = new HttpSetting("partnerLogin");
        r.putParam("ticket", ticket);
        r.putParam("partnerId", partnerId);
        r.putParam("sign", signature);
        return r;
    }

    /**
     * Bookshelf sync sends no parameters and requires login.
     */
    public static HttpSetting createSyncRequest() {
        HttpSetting r = new HttpSetting("syncBookshelf");
        r.setNeedLogin(true);
        return r;
    }
}
