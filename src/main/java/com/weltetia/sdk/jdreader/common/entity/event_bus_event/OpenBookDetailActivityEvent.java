/*
 * Event carrying an ebook id and an Activity for opening book details. Both are set through
 * setters, and otherwise the id is 0 and the activity is null.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

import android.app.Activity;

public class OpenBookDetailActivityEvent extends BaseEvent
{
    /**
     * Holds a strong reference to the Activity for as long as this event object lives.
     */
    private Activity mActivity;
    private long ebookId;


    public long getEbookId()
    {
        return ebookId;
    }

    public void setEbookId(long ebookId)
    {
        this.ebookId = ebookId;
    }

    public Activity getmActivity()
    {
        return mActivity;
    }

    public void setmActivity(Activity mActivity)
    {
        this.mActivity = mActivity;
    }
}
