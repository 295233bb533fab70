package com.weltetia.app.reader.entity.bookshelf;

/**
 * The shelf slogan (shelfType 1 of the shelf motto response).
 */
public class MottoEntity {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
