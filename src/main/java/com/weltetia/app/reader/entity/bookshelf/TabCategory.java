package com.weltetia.app.reader.entity.bookshelf;

/**
 * A tab of a paged screen: its title and the count shown in its bubble.
 */
public class TabCategory {
    private String title;
    private int num;

    public TabCategory(String title, int num) {
        this.title = title;
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
