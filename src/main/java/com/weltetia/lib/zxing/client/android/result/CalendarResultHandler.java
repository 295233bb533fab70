/*
 * Handles a parsed calendar event with a single button that opens the system calendar's insert
 * screen, filled in from the event.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 日程：加入日历
 */
public final class CalendarResultHandler extends ResultHandler {

    public CalendarResultHandler(Activity activity, ParsedResult result) {
        super(activity, result, null, R.string.result_calendar, R.string.button_add_calendar);
    }

    @Override
    public void handleButtonPress(int index) {
        CalendarParsedResult r = (CalendarParsedResult) getResult();
        switch (index) {
            case 0:
                addEvent(r);
                break;
            default:
                break;
        }
    }

    private void addEvent(CalendarParsedResult r) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, r.getStartTimestamp());
        // The end time is set only when it is positive, so an event without one is passed with
        // just a start time.
        if (r.getEndTimestamp() > 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, r.getEndTimestamp());
        }
        // These three call Intent.putExtra directly, so null values are still added, unlike the
        // ResultHandler helper that skips them.
        intent.putExtra(CalendarContract.Events.TITLE, r.getSummary());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, r.getLocation());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, r.getDescription());
        // launchIntent shows a toast when no app can take the insert.
        launchIntent(intent);
    }
}
