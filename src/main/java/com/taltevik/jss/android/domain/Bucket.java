/*
 * Plain holder of one bucket's name and creation date, both kept as strings, so the date is never
 * parsed here and each stays null until set.
 */
package com.taltevik.jss.android.domain;

/**
 * A bucket as the bucket list returns it.
 */
public class Bucket {
    private String name;
    private String creationDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
}
