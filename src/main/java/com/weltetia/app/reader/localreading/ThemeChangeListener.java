/*
 * Handles a change of the reading background preference: the value is parsed as a mode, stored in
 * LocalReadingState.backgroundMode, and mode 3 also opens the settings activity's image picker.
 */
package com.weltetia.app.reader.localreading;

import android.preference.Preference;

/**
 * The background choice of the reading settings: mode 3 (own picture) asks for an image first.
 */
public class ThemeChangeListener implements Preference.OnPreferenceChangeListener {
    private final BookSettingsActivity activity;

    public ThemeChangeListener(BookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int mode;
        try {
            mode = Integer.parseInt(String.valueOf(newValue));
        } catch (NumberFormatException e) {
            // Returning false rejects a value that is not a whole number, so the preference keeps
            // its old value.
            return false;
        }
        LocalReadingState.backgroundMode = mode;
        if (mode == 3) {
            BookSettingsActivity.pickBackgroundImage(activity);
        }
        return true;
    }
}
