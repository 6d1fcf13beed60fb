/*
 * Runs when the reset dialog is confirmed: it wipes all shared preferences, reloads the defaults
 * from R.xml.prefs, and shows the settings fragment again.
 */
package com.bridalio.matrixscreensaver;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

class ResetDefaultsListener implements DialogInterface.OnClickListener {
    final DefaultsClickListener parent;
    ResetDefaultsListener(DefaultsClickListener parent) { this.parent = parent; }

    public void onClick(DialogInterface dialog, int which) {
        if (parent.fragment.settings != null) {
            // commit() writes synchronously, so the cleared state is stored before the defaults
            // are applied.
            PreferenceManager.getDefaultSharedPreferences(parent.fragment.settings).edit().clear().commit();
            // readAgain set to true makes the defaults apply even if they were applied before.
            PreferenceManager.setDefaultValues(parent.fragment.settings, R.xml.prefs, true);
            parent.fragment.settings.showSettingsFragment();
        }
    }
}
