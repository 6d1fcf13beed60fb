/*
 * Preference screen that loads its XML from the hosting Settings activity, hooks listeners onto
 * the defaults and hourdim preferences, and passes each shared-preference change key to settings
 * while resumed.
 */
package com.bridalio.matrixscreensaver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Stays null until setSettings is called; onSharedPreferenceChanged does nothing while it is
     * null.
     */
    Settings settings = null;
    void setSettings(Settings settings) { this.settings = settings; }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a Settings.
        addPreferencesFromResource(((Settings) getActivity()).getPrefsXml());
        Preference p = findPreference("defaults");
        // Each lookup returns null if the loaded XML has no such key, and then that listener is
        // not attached.
        if (p != null) p.setOnPreferenceClickListener(new DefaultsClickListener(this));
        Preference hp = findPreference("hourdim");
        if (hp != null) hp.setOnPreferenceChangeListener(new HourDimChangeListener(this));
    }

    @Override public void onPause() {
        // Registration follows onResume and onPause, so changes made while paused are not passed
        // on.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (settings != null) settings.onPreferenceChanged(key);
    }
}
