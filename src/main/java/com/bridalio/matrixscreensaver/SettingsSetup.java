/*
 * Runnable that sets up the Settings screen: it sets the action bar's up button from
 * reloadPending, then replaces the settings container with a new SettingsFragment, stores it on
 * the host and hands it the host. A missing action bar's NullPointerException is caught so the
 * fragment still loads.
 */
package com.bridalio.matrixscreensaver;

import android.app.ActionBar;
import android.app.FragmentTransaction;

class SettingsSetup implements Runnable {
    final Settings host;

    SettingsSetup(Settings host) {
        this.host = host;
    }

    @Override
    public void run() {
        final ActionBar actionBar = host.getActionBar();
        try {
            actionBar.setDisplayHomeAsUpEnabled(host.reloadPending);
        } catch (NullPointerException ignored) {

        }
        FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
        host.settingsFragment = new SettingsFragment();
        transaction.replace(R.id.settings, host.settingsFragment).commit();
        if (host.settingsFragment != null)
            host.settingsFragment.setSettings(host);
    }
}
