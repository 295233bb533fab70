/*
 * Holds one book's purchase-related data as a mutable bean: an id, two flags, two image URL
 * strings and a price message. Each getter returns the field as last set, with defaults of 0,
 * false or null, and no setter validates its input.
 */
package com.weltetia.app.reader.personcenter.order.bean;

public class OriginalBookInfo {

    private long ebookId;
    private boolean isBuy;
    private String imageUrl;
    private boolean isAlreadyBorrow;
    private String priceMessage;
    private String newImageUrl;

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    /**
     * The boolean accessors drop the is prefix, so bean-style introspection sees properties named
     * buy and alreadyBorrow rather than the field names.
     */
    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isAlreadyBorrow() {
        return isAlreadyBorrow;
    }

    public void setAlreadyBorrow(boolean isAlreadyBorrow) {
        this.isAlreadyBorrow = isAlreadyBorrow;
    }

    public String getPriceMessage() {
        return priceMessage;
    }

    public void setPriceMessage(String priceMessage) {
        this.priceMessage = priceMessage;
    }

    public String getNewImageUrl() {
        return newImageUrl;
    }

    public void setNewImageUrl(String newImageUrl) {
        this.newImageUrl = newImageUrl;
    }
}
