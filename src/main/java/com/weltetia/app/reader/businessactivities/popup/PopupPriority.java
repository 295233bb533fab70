/*
 * Popup priority values as public static ints, from 105 down to 55. BOOKSHELF_GUIDE copies
 * PRIORITY_1's value when the class loads; these fields are not final, so reassigning PRIORITY_1
 * later leaves it unchanged.
 */
package com.weltetia.app.reader.businessactivities.popup;

public class PopupPriority {
    public static int PRIORITY_1 = 105;
    public static int PRIORITY_2 = 100;
    public static int PRIORITY_3 = 95;
    public static int PRIORITY_4 = 91;
    public static int PRIORITY_5 = 90;
    public static int PRIORITY_6 = 85;
    public static int PRIORITY_7 = 80;
    public static int PRIORITY_8 = 76;
    public static int PRIORITY_9 = 75;
    public static int PRIORITY_10 = 70;
    public static int PRIORITY_11 = 65;
    public static int PRIORITY_12 = 60;
    public static int PRIORITY_13 = 55;
    /** The first-run guide on the shelf goes before every other popup. */
    public static int BOOKSHELF_GUIDE = PRIORITY_1;

}
