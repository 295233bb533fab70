/*
 * Carries an image's URL and local path, the book's name and id, a save path, page and chapter
 * numbers and a start offset, and can pass between Android components as a Parcelable.
 * writeToParcel flattens the fields, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in the same sequence.
 */
package com.weltetia.sdk.jdreader.jebreader.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageShowEntity implements Parcelable {
    private String imageUrl;
    private String imagePath;
    private String bookName;
    private String bookid;
    private String savePath;
    private int pageNum;
    private int chaptNum;
    /**
     * Unlike pageNum and chaptNum this offset is a String and travels through the parcel with
     * writeString/readString. A null value therefore survives the round trip.
     */
    private String StartOffsetInPara;

    public ImageShowEntity() {
    }

    /**
     * Reads must mirror writeToParcel exactly, five strings, two ints, then one string. Swapping
     * any two reads would shift values into the wrong fields, or misread an int slot as a string.
     */
    protected ImageShowEntity(Parcel in) {
        imageUrl = in.readString();
        imagePath = in.readString();
        bookName = in.readString();
        bookid = in.readString();
        savePath = in.readString();
        pageNum = in.readInt();
        chaptNum = in.readInt();
        StartOffsetInPara = in.readString();
    }

    /**
     * Android unparcels this type through a public static field named CREATOR. newArray only
     * allocates an array of the given size, filled with nulls.
     */
    public static final Creator<ImageShowEntity> CREATOR = new Creator<ImageShowEntity>() {
        @Override
        public ImageShowEntity createFromParcel(Parcel in) {
            return new ImageShowEntity(in);
        }

        @Override
        public ImageShowEntity[] newArray(int size) {
            return new ImageShowEntity[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getChaptNum() {
        return chaptNum;
    }

    public void setChaptNum(int chaptNum) {
        this.chaptNum = chaptNum;
    }

    public String getStartOffsetInPara() {
        return StartOffsetInPara;
    }

    public void setStartOffsetInPara(String startOffsetInPara) {
        StartOffsetInPara = startOffsetInPara;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, and every field is written the same way whatever context the parcel is
     * written in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(imagePath);
        dest.writeString(bookName);
        dest.writeString(bookid);
        dest.writeString(savePath);
        dest.writeInt(pageNum);
        dest.writeInt(chaptNum);
        dest.writeString(StartOffsetInPara);
    }
}
