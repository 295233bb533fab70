/*
 * Handles a parsed contact card with three buttons in a fixed order: add contact, dial and send
 * email. Their positions must match the cases in handleButtonPress.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 通讯录名片：加为联系人、拨号、发邮件
 */
public final class AddressBookResultHandler extends ResultHandler {

    public AddressBookResultHandler(Activity activity, ParsedResult result) {
        // The order of the button strings sets the indexes 0, 1 and 2 used below; no raw result is
        // kept.
        super(activity, result, null, R.string.result_address_book, R.string.button_add_contact, R.string.button_dial, R.string.button_email);
    }

    @Override
    public void handleButtonPress(int index) {
        AddressBookParsedResult r = (AddressBookParsedResult) getResult();
        switch (index) {
            case 0:
                addContact(r.getNames(), r.getPhoneNumbers(), r.getEmails(), r.getNote(), r.getOrg(), r.getTitle());
                break;
            case 1:
                // Dials only the first number, and does nothing when there is none.
                if (r.getPhoneNumbers() != null && r.getPhoneNumbers().length > 0) { dialPhone(r.getPhoneNumbers()[0]); }
                break;
            case 2:
                // sendEmail leaves out the recipient list when it is null or empty.
                sendEmail(r.getEmails(), null, null);
                break;
            default:
                break;
        }
    }
}
