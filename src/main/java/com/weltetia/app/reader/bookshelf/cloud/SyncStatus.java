/*
 * Plain holder pairing a text tag with a boolean flag. Nothing here synchronizes access; callers
 * read and set both fields themselves.
 */
package com.weltetia.app.reader.bookshelf.cloud;

/**
 * 是否正在同步的锁
 */
public class SyncStatus {
    private String text;//标记来自什么上面的
    private boolean flag;//是否同步开启

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
