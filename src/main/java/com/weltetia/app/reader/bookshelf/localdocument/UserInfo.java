/*
 * A parcelable holder for an author's id, jd_user_name, name and avatar, so timeline screens can
 * pass it between components in an Intent or Bundle; the Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.weltetia.app.reader.bookshelf.localdocument;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a timeline entry or note as the timeline screens show it.
 */
public class UserInfo implements Parcelable {

    private String id;
    private String jd_user_name;
    private String name;
    private String avatar;

    public UserInfo() {
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; adding or reordering
     * a field needs the same change in both places, or values land in the wrong fields.
     */
    protected UserInfo(Parcel in) {
        id = in.readString();
        jd_user_name = in.readString();
        name = in.readString();
        avatar = in.readString();
    }

    /**
     * Parcelable requires this to rebuild instances from a Parcel; newArray only allocates the
     * array, and its slots start as null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJd_user_name() {
        return jd_user_name;
    }

    public void setJd_user_name(String jd_user_name) {
        this.jd_user_name = jd_user_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(jd_user_name);
        dest.writeString(name);
        dest.writeString(avatar);
    }
}
