package com.weltetia.app.reader.entity;

/**
 * A news entry of the reading news list: title and time.
 */
public class NewsInfo {
    public String title;
    public String time;
}
