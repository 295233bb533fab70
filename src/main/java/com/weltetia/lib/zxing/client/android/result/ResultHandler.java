/*
 * Base class for the result handlers, one per result type. It holds the parsed result, the
 * optional raw result, a title string resource and an ordered list of button string resources. The
 * capture screen reads the title, contents and buttons, and a button press calls handleButtonPress
 * with that button's position. Subclasses respond by calling the intent helpers here, and each
 * helper that starts an activity does so through launchIntent.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 一种扫描结果的处理：标题、显示的内容、几个按钮和按下按钮时做的事（打开网页、拨号、发短信、加联系人……）
 */
public abstract class ResultHandler {

    private final ParsedResult result;
    private final Activity activity;
    private final Result rawResult;
    private final int displayTitle;
    /**
     * Positions in this array are the indexes that subclasses switch on in handleButtonPress; an
     * empty array means no buttons.
     */
    private final int[] buttons;

    /**
     * @param displayTitle 结果类型的标题（字符串资源）
     * @param buttons      各按钮的文字（字符串资源），按下时以其位置调用 handleButtonPress
     */
    ResultHandler(Activity activity, ParsedResult result, Result rawResult, int displayTitle, int... buttons) {
        this.result = result;
        this.activity = activity;
        this.rawResult = rawResult;
        this.displayTitle = displayTitle;
        this.buttons = buttons;
    }

    public final ParsedResult getResult() {
        return result;
    }

    public final Result getRawResult() {
        return rawResult;
    }

    final Activity getActivity() {
        return activity;
    }

    /** 显示的内容，去掉回车 */
    public CharSequence getDisplayContents() {
        // Strips carriage returns only, so "a\r\nb" becomes "a\nb".
        return result.getDisplayResult().replace("\r", "");
    }

    /** 结果类型的标题（字符串资源） */
    public final int getDisplayTitle() {
        return displayTitle;
    }

    public final int getButtonCount() {
        return buttons.length;
    }

    /** 第 index 个按钮的文字（字符串资源） */
    public final int getButtonText(int index) {
        // An index outside 0 to getButtonCount() - 1 throws ArrayIndexOutOfBoundsException.
        return buttons[index];
    }

    public abstract void handleButtonPress(int index);

    final void openURL(String url) {
        // A null url is ignored instead of opening an empty view.
        if (url == null) {
            return;
        }
        launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    final void webSearch(String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra("query", query);
        launchIntent(intent);
    }

    final void dialPhone(String number) {
        launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    final void sendEmail(String[] to, String subject, String body) {
        // A bare mailto: leaves the address to the EXTRA_EMAIL array, which is added only when it
        // has entries.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (to != null && to.length > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        putExtra(intent, Intent.EXTRA_SUBJECT, subject);
        putExtra(intent, Intent.EXTRA_TEXT, body);
        launchIntent(intent);
    }

    final void sendSMS(String number, String body) {
        // A null number gives "smsto:", so the user picks the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        putExtra(intent, "sms_body", body);
        launchIntent(intent);
    }

    final void shareBySMS(String contents) {
        // Shares the content with no recipient set.
        sendSMS(null, contents);
    }

    final void shareByEmail(String contents) {
        sendEmail(null, null, contents);
    }

    final void openMap(String geoURI) {
        launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(geoURI)));
    }

    final void addContact(String[] names, String[] phoneNumbers, String[] emails, String note, String org, String title) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // Only the first name, number and email are used, and null or empty arrays add nothing.
        putExtra(intent, ContactsContract.Intents.Insert.NAME, names != null && names.length > 0 ? names[0] : null);
        putExtra(intent, ContactsContract.Intents.Insert.PHONE, phoneNumbers != null && phoneNumbers.length > 0 ? phoneNumbers[0] : null);
        putExtra(intent, ContactsContract.Intents.Insert.EMAIL, emails != null && emails.length > 0 ? emails[0] : null);
        putExtra(intent, ContactsContract.Intents.Insert.NOTES, note);
        putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
        putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);
        launchIntent(intent);
    }

    private static void putExtra(Intent intent, String key, String value) {
        // Null and empty strings are skipped, so the target screen gets no blank fields.
        if (value != null && !value.isEmpty()) {
            intent.putExtra(key, value);
        }
    }

    /** 没有能处理的应用时提示 */
    final void launchIntent(Intent intent) {
        // The launched activity is cleared from the task when the task is reset, so returning to
        // the app from the launcher does not land in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.msg_intent_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
