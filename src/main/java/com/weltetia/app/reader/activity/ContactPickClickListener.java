package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Picks the receiver from the device's contacts (the result comes back for request code 2).
 */
class ContactPickClickListener implements View.OnClickListener {
    private final BookPresentSettingActivity activity;

    ContactPickClickListener(BookPresentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(intent, 2);
    }
}
