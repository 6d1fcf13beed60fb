/*
 * Checks where the launcher Shortcut sends the user. It starts this app's Settings when the
 * Daydream is the chosen screensaver; otherwise it starts the first system settings screen it can,
 * shows a toast for each outcome, and finishes every time.
 */
package com.bridalio.matrixscreensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Shortcut launch() {
        Shortcut shortcut = Robolectric.buildActivity(Shortcut.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Every launch must finish the shortcut, whatever it starts.
        assertTrue(shortcut.isFinishing());
        return shortcut;
    }

    private String toast(int id) {
        return app.getString(id);
    }

    @Test
    public void opensSettingsWhenThisDreamIsTheScreensaver() {
        // The screensaver is turned on with this app's Daydream as its component.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "screensaver_enabled", 1);
        android.provider.Settings.Secure.putString(app.getContentResolver(), "screensaver_components",
                "com.bridalio.matrixscreensaver/com.bridalio.matrixscreensaver.Daydream");
        Intent started = shadowOf(launch()).getNextStartedActivity();
        assertEquals(Settings.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void otherwiseOpensDreamSettingsThenDisplaySettingsThenGivesUp() {
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "screensaver_enabled", 1);
        // Another dream is chosen, so the shortcut opens dream settings and says so.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "screensaver_components", "other/.Dream");
        assertEquals(android.provider.Settings.ACTION_DREAM_SETTINGS, shadowOf(launch()).getNextStartedActivity().getAction());
        assertEquals(toast(R.string.dreamsettings), ShadowToast.getTextOfLatestToast());

        // From here, startActivity fails for intents that no activity resolves, and dream settings
        // has none, so the shortcut falls back to display settings.
        shadowOf(app).checkActivities(true);
        ComponentName display = new ComponentName("android.settings", "DisplaySettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(display);
        IntentFilter filter = new IntentFilter(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
        // Implicit starts resolve only to filters that have the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(display, filter);
        assertEquals(android.provider.Settings.ACTION_DISPLAY_SETTINGS, shadowOf(launch()).getNextStartedActivity().getAction());
        assertEquals(toast(R.string.displaysettings), ShadowToast.getTextOfLatestToast());

        // With neither screen available, nothing starts and the no-settings toast shows.
        shadowOf(app.getPackageManager()).removeActivity(display);
        assertNull(shadowOf(launch()).getNextStartedActivity());
        assertEquals(toast(R.string.nosettings), ShadowToast.getTextOfLatestToast());
    }
}
