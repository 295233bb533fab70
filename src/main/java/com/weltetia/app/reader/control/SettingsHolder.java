package com.weltetia.app.reader.control;

import com.weltetia.app.reader.plugin.pdf.SettingsChangeListener;

/**
 * Holds the reading settings' listener during online reading.
 */
public class SettingsHolder {
    public SettingsChangeListener listener;
}
