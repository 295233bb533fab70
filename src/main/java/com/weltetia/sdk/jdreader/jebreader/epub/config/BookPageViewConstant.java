/*
 * Shared constants for the book page view: broadcast action strings, intent extra keys and integer
 * result codes, with no behaviour of their own.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.config;

public class BookPageViewConstant {
    //自定义广播键值
    public static final String ACTION_CANCEL_BUILDING = "action_cancel_building";

    public static final String PlayListLocationKey = "PlayListLocationKey";
    public static final String ChangePageKey = "ChangePageKey";
    public static final int RESULT_VIEW_BACK = 5;
    public static final int RESULT_CHANGE_PAGE_NOTES = 7;
    public static final int RESULT_SETTING_MORE = 10;
    public static final String ACTION_SHOW_FONT_DIALOG = "action_show_font_dialog";
    public static final String ACTION_PULL_NOTE = "action_pull_note";
}
