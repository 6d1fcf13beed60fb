/*
 * When the hourdim preference changes, starts a delayed load on the settings activity.
 */
package com.bridalio.matrixscreensaver;

import android.preference.Preference;

class HourDimChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;
    HourDimChangeListener(SettingsFragment fragment) { this.fragment = fragment; }
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (fragment.settings != null) fragment.settings.startDelayedLoad();
        // Returning true lets the preference keep newValue, even when settings is null.
        return true;
    }
}
