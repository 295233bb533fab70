package com.weltetia.app.reader.control;

import com.weltetia.app.reader.plugin.pdf.SettingsChangeListener;

/**
 * Holds the reading settings' listener during online reading: a change of the settings is passed
 * on to it.
 */
public class SettingsHolder {
    public SettingsChangeListener listener;

    public void notifyChanged() {
        if (listener != null) {
            listener.onSettingsChanged();
        }
    }
}
