/*
 * Plain holder for a book given as a present, filled and read through its getters and setters. It
 * checks nothing, so ids and numbers stay 0 and text fields stay null until they are set.
 */
package com.weltetia.app.reader.entity;

/**
 * A book given as a present: the book and order, who sends it to whom (by contact and type), the
 * message and whether the sender stays anonymous (1) or not (2).
 */
public class BookPresentInfo {
    private long bookId;
    private String bookName;
    private long orderId;
    private String userId;
    private String sender;
    private String receiver;
    private String contact;
    private int type;
    /**
     * Stays 0 until setAnonymous is called, and 0 is neither of the two meanings the class comment
     * gives.
     */
    private int anonymous;
    private String message;
    /**
     * Kept as text; this class does not parse it into a date.
     */
    private String sendTime;

    public long getBookId() { return bookId; }
    public void setBookId(long bookId) { this.bookId = bookId; }
    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public long getOrderId() { return orderId; }
    public void setOrderId(long orderId) { this.orderId = orderId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public String getReceiver() { return receiver; }
    public void setReceiver(String receiver) { this.receiver = receiver; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getAnonymous() { return anonymous; }
    public void setAnonymous(int anonymous) { this.anonymous = anonymous; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getSendTime() { return sendTime; }
    public void setSendTime(String sendTime) { this.sendTime = sendTime; }

    /**
     * Leaves out the book name, user id, sender, receiver and message. The string shows only the
     * ids, type, contact, anonymity flag and send time.
     */
    @Override
    public String toString() {
        return "BookPresentInfo{bookId=" + bookId + ", orderId=" + orderId + ", type=" + type + ", contact=" + contact
                + ", anonymous=" + anonymous + ", sendTime=" + sendTime + "}";
    }
}
