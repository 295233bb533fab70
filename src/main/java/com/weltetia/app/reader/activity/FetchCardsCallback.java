package com.weltetia.app.reader.activity;

/**
 * The user is signed in: the card order goes out.
 */
class FetchCardsCallback implements Runnable {
    private final OnlineReadCardActivity activity;
    private final String skuIds;
    private final String usid;

    FetchCardsCallback(OnlineReadCardActivity activity, String skuIds, String usid) {
        this.activity = activity;
        this.skuIds = skuIds;
        this.usid = usid;
    }

    @Override
    public void run() {
        activity.submitOrder(skuIds, usid);
    }
}
