/*
 * Builds a timeline book either from a JSON object through fromJson or from a Parcel, and writes
 * itself back to a Parcel so it can travel between Android components. The Parcel constructor and
 * writeToParcel must read and write the same eight fields in the same order, since a Parcel
 * carries no field names.
 */
package com.weltetia.app.reader.entity.bookshelf.LocalBook;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The book a timeline entry (note, comment, share) is about: its store id, title, author,
 * publisher, cover, star rating and whether the viewer may read it (pass) or has bought it.
 */
public class Book implements Parcelable {
    private long bookId;
    private String title;
    private String authorName;
    private String publisher;
    public String cover;
    private double star;
    public boolean pass;
    public boolean isAlreadyBuy;

    public Book() {
    }

    /**
     * Reads in writeToParcel's order, so a field reordered or added on one side only shifts every
     * later read. The two flags come back true for any nonzero byte, and writeToParcel writes them
     * as 1 or 0.
     */
    protected Book(Parcel in) {
        bookId = in.readLong();
        title = in.readString();
        authorName = in.readString();
        publisher = in.readString();
        cover = in.readString();
        star = in.readDouble();
        pass = in.readByte() != 0;
        isAlreadyBuy = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild a Book from a Parcel; newArray only
     * makes an empty array of the given size.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    /**
     * A book object of the timeline JSON: book_id, title, author_name, publisher, image_url (or
     * cover), star, pass, is_already_buy.
     */
    public static Book fromJson(JSONObject json) {
        // A null object gives a null Book, not one with default fields.
        if (json == null) {
            return null;
        }
        Book book = new Book();
        // The fallback key is read first and used only when the main key is absent, so {"id": 42,
        // "name": "X"} gives bookId 42 and title "X", and a missing id as well gives 0.
        book.bookId = json.optLong("book_id", json.optLong("id"));
        book.title = json.optString("title", json.optString("name", null));
        book.authorName = json.optString("author_name", json.optString("author", null));
        book.publisher = json.optString("publisher", null);
        book.cover = json.optString("image_url", json.optString("cover", null));
        // A missing star gives 0, and a missing pass or is_already_buy gives false.
        book.star = json.optDouble("star", 0);
        book.pass = json.optBoolean("pass");
        book.isAlreadyBuy = json.optBoolean("is_already_buy");
        return book;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getStar() {
        return star;
    }

    public void setStar(double star) {
        this.star = star;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
        dest.writeString(title);
        dest.writeString(authorName);
        dest.writeString(publisher);
        dest.writeString(cover);
        dest.writeDouble(star);
        dest.writeByte((byte) (pass ? 1 : 0));
        dest.writeByte((byte) (isAlreadyBuy ? 1 : 0));
    }
}
