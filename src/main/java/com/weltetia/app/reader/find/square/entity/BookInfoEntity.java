/*
 * Mutable holder for one book's data, with no behaviour. It holds flags for buying, free reading
 * and borrowing, the bought and borrowed state, the borrow times, the e-book and paper-book ids,
 * display text, image URLs, file size and prices.
 */
package com.weltetia.app.reader.find.square.entity;

public class BookInfoEntity {
    //价格信息
    public boolean isBuy;
    public boolean isFree;
    public boolean isBorrow;
    //UserId对已购已借
    public boolean isAlreadyBuy;
    public boolean isAlreadyBorrow;
    //借阅时间
    public String borrowStartTime;
    public String borrowEndTime;
    public String currentTime;
    //闪电借书
    public boolean isUserCanFluentRead;
    public boolean isUserFluentReadAddToCard;

    public long ebookId;
    public long paperBookId;
    public boolean isEBook;
    public boolean isFluentRead;
    public String format;
    public String name;
    public String author;
    public String publisher;
    public String imageUrl;
    public String largeImageUrl;
    public String info;
    public String priceMessage;
    public double fileSize;
    public double jdPrice;
    public double price;
    /**
     * This is a second borrow window, separate from borrowStartTime/borrowEndTime; no code here
     * links the two.
     */
    public String userBorrowStartTime;
    public String userBorrowEndTime;

    public int good;
    public int star;
}
