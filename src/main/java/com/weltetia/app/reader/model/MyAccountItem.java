package com.weltetia.app.reader.model;

/**
 * An entry of the account menu: its code (what it opens) and icon.
 */
public class MyAccountItem {
    public final String code;
    public final int iconId;

    public MyAccountItem(String code, int iconId) {
        this.code = code;
        this.iconId = iconId;
    }
}
