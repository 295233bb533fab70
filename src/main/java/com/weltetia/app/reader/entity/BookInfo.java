package com.weltetia.app.reader.entity;

/**
 * A store book as its detail page and the readers see it: names, prices, what the user may do
 * with it (buy, try, read online, get free) and its file.
 */
public class BookInfo {
    public long bookId;
    public String bookName;
    public String title;
    public String name;
    public String author;
    public String publisher;
    public String version;
    public String publishDate;
    public String introduction;
    public String coverUrl;
    public String picUrl;
    public String bigPicUrl;
    public String homePic;
    public String fileUrl;
    public String format;
    public String jdPrice;
    public String lastComment;
    public String size;
    public String likeCount = "0";
    public String noLikeCount = "0";
    public String okCount = "0";
    public int bookType;
    public long fileSize;
    public long orderId;
    public float score;
    public boolean canBuy;
    public boolean canFreeDownload;
    public boolean canFreeGet;
    public boolean canReadOnline;
    public boolean canTryRead;
    public boolean isFree;
    public boolean purchased;
    public boolean showFreePrice;

    /** The cover to show: the big picture when there is one, else the small one. */
    public String getPic() {
        if (bigPicUrl != null && bigPicUrl.length() > 0) {
            return bigPicUrl;
        }
        return picUrl != null ? picUrl : coverUrl;
    }
}
