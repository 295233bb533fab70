package com.weltetia.app.reader.model;

import com.weltetia.app.reader.plugin.FontSettings;

/**
 * The reading settings a settings screen hands back to the reader: page turning (volume keys,
 * taps, animation, mode), screen (orientation, status bar, time and battery, standby), and font.
 */
public class ReadSettings {
    public boolean volumePage;
    public boolean volumeKeyPaging;
    public boolean volumeKeyTurnPage;
    public boolean clickTurnPage;
    public boolean lockPage;
    public boolean pageAnimation;
    public int pageMode;
    public int orientation;
    public int screenOrientation;
    public boolean showStatusBar;
    public boolean showSystemBar;
    public boolean showTimePower;
    public boolean showBatteryAndTime;
    public int screenOnTime;
    public int standbyMinutes;
    public FontSettings font;
    public boolean fontChanged;
}
