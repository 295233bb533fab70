/*
 * On click, builds the cart payload with the book screen's buildSkuJson and sends it as a POST
 * "addCart" request with a progress indicator; the reply goes to the activity's cartCallback.
 */
package com.weltetia.app.reader.activity;

import android.view.View;

import com.weltetia.app.reader.util.Request;

import org.json.JSONObject;

/**
 * Adds the book (one of its sku) to the cart.
 */
class AddCartListener implements View.OnClickListener {
    private final BookInforActivity activity;

    AddCartListener(BookInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JSONObject skus = activity.buildSkuJson();
        // A null payload means no request is sent.
        if (skus == null) {
            return;
        }
        Request r = new Request("addCart");
        r.putParam("cart", skus);
        r.setPost(true);
        r.setShowProgress(true);
        activity.sendRequest(r, activity.cartCallback);
    }
}
