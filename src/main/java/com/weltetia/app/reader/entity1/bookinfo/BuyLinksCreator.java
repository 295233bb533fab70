package com.weltetia.app.reader.entity1.bookinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a BuyLinks back from a parcel in the order it writes itself: name, price, link.
 */
public class BuyLinksCreator implements Parcelable.Creator<BuyLinks> {

    @Override
    public BuyLinks createFromParcel(Parcel source) {
        BuyLinks links = new BuyLinks();
        links.setName(source.readString());
        links.setPrice(source.readString());
        links.setLink(source.readString());
        return links;
    }

    @Override
    public BuyLinks[] newArray(int size) {
        return new BuyLinks[size];
    }
}
