package com.weltetia.app.reader.entity.extra;

/**
 * One alert of the account's notification centre: its text, when it was made (epoch seconds as a
 * decimal string), the link it opens ("" for none) and whether it was read (0 unread).
 */
public class AlertItem {
    private String id = "";
    private String text = "";
    private String created_at_timestamp = "0";
    private String link = "";
    private int is_read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public void setCreated_at_timestamp(String created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
