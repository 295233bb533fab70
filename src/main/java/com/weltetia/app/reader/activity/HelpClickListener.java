package com.weltetia.app.reader.activity;

import android.view.View;

import com.weltetia.app.reader.entity.CardBook;
import com.weltetia.app.reader.login.UserSession;

/**
 * The buy button of a reading-card row (the card rides on the button's tag): orders the card once
 * the user is signed in.
 */
class HelpClickListener implements View.OnClickListener {
    private final OnlineReadCardActivity activity;

    HelpClickListener(OnlineReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CardBook) {
            activity.fetchCards(((CardBook) tag).skuId, UserSession.getUserId());
        }
    }
}
