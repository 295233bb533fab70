/*
 * Parcelable holder of a book's name, price and link strings. parseJson fills them from a JSON
 * object string, and writeToParcel writes them in the fixed order name, price, link.
 */
package com.weltetia.app.reader.entity1.bookinfo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyLinks implements Parcelable {

    /**
     * 书籍参考购买
     */
    private String name;
    private String price;
    private String link;

    /**
     * Keys absent from the JSON become empty strings through optString. Malformed text throws
     * JSONException, which is only printed, so the fields keep their earlier values.
     */
    public void parseJson(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setName(jsonObject.optString("name"));
            setPrice(jsonObject.optString("price"));
            setLink(jsonObject.optString("link"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public static final Parcelable.Creator<BuyLinks> CREATOR = new BuyLinksCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
        // Any reader of the parcel must read the three strings back in this same order.
        arg0.writeString(name);
        arg0.writeString(price);
        arg0.writeString(link);

    }

}
