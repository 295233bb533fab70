package com.weltetia.sdk.jdreader.jebreader.epub.epub.epub;

/**
 * One entry of the book's reading order: the manifest id it refers to and the file it points at.
 * Net-text chapters also carry their name, type (0 volume, 1 chapter), VIP flag (-1 free, 1 paid),
 * whether it was bought, and their word count.
 */
public class Spine {
    public String spineIdRef;
    public String href;
    public int playOrder;
    public int netTextType = 1;
    public String chapterName;
    public int vipFlag = -1;
    public boolean buy = false;
    public int wordCount = 0;

    public Spine(String spineIdRef, String href, int playOrder) {
        this.spineIdRef = spineIdRef;
        this.href = href;
        this.playOrder = playOrder;
    }

    /**
     * A paid chapter that has not been bought.
     */
    public boolean checkCurrentChapterIsNoBuy() {
        return vipFlag == 1 && !buy;
    }
}
