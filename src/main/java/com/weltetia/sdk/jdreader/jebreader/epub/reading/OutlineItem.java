package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a book's table of contents (or a PDF outline): its title, level and the page it
 * points at. Parcelable so the list can travel in an intent.
 */
public class OutlineItem implements Parcelable {
    public String title;
    public int level;
    public int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }

    protected OutlineItem(Parcel in) {
        title = in.readString();
        level = in.readInt();
        page = in.readInt();
    }

    public static final Creator<OutlineItem> CREATOR = new Creator<OutlineItem>() {
        @Override
        public OutlineItem createFromParcel(Parcel in) {
            return new OutlineItem(in);
        }

        @Override
        public OutlineItem[] newArray(int size) {
            return new OutlineItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(level);
        dest.writeInt(page);
    }
}
