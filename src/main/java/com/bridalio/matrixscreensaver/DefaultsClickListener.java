/*
 * Handles a click on the defaults preference by showing a yes/no confirmation dialog. Yes goes to
 * ResetDefaultsListener and no to EmptyClickListener.
 */
package com.bridalio.matrixscreensaver;

import android.app.AlertDialog;
import android.preference.Preference;

class DefaultsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;
    DefaultsClickListener(SettingsFragment fragment) { this.fragment = fragment; }

    public boolean onPreferenceClick(Preference arg0) {
        // The dialog uses fragment.settings as its context.
        new AlertDialog.Builder(fragment.settings)
                .setTitle(fragment.getString(R.string.defaults_conf))
                .setMessage(fragment.getString(R.string.defaults_info))
                .setPositiveButton(android.R.string.yes, new ResetDefaultsListener(this))
                .setNegativeButton(android.R.string.no, new EmptyClickListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        // Returning true marks the click as handled.
        return true;
    }
}
