/*
 * A plain bean holding a book's list data, read and written through its getters and setters; none
 * of them checks or converts a value.
 */
package com.weltetia.app.reader.book;

/**
 * A book as the intermediate version's lists show it: a store book (with price, rating and
 * borrowing) or a book of the user's own device.
 */
public class Book {
    /**
     * Starts at 0 until a store or device id is set.
     */
    private long bookId;
    /**
     * Text fields start as empty strings rather than null, so a fresh Book has text to show; the
     * setters can still store null.
     */
    private String title = "";
    private String author = "";
    private String coverUrl = "";
    /**
     * Price and score start at 0.
     */
    private double price;
    /**
     * NaN marks "no rating". Test it with Double.isNaN, because NaN == NaN is false, so a
     * comparison against Double.NaN never matches.
     */
    private double rating = Double.NaN;
    private double score;
    /**
     * All four flags start false until set.
     */
    private boolean inBookstore;
    private boolean borrowable;
    private boolean hidden;
    private boolean localBook;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /** The user's rating; NaN when there is none (the store's score is shown then), -1 hides it. */
    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isInBookstore() {
        return inBookstore;
    }

    public void setInBookstore(boolean inBookstore) {
        this.inBookstore = inBookstore;
    }

    public boolean isBorrowable() {
        return borrowable;
    }

    public void setBorrowable(boolean borrowable) {
        this.borrowable = borrowable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocalBook() {
        return localBook;
    }

    public void setLocalBook(boolean localBook) {
        this.localBook = localBook;
    }
}
