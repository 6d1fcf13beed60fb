/*
 * Exercises the Settings activity and its live rain preview. launch() builds the activity and
 * idles the looper, click() taps a preference row, and the tests then read dialogs, toasts,
 * preferences and the preview's MatrixRain. Some preference changes apply to the preview at once,
 * and others rebuild it only after the main looper is idled. The @Before hook makes
 * SharedPreferences behave as on a target-29 device, which changes what listeners are told when
 * preferences are cleared.
 */
package com.bridalio.matrixscreensaver;

import static android.os.Looper.getMainLooper;
import static com.bridalio.matrixscreensaver.DaydreamTest.idle;
import static com.bridalio.matrixscreensaver.DaydreamTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppCompatCallbacks;
import android.content.DialogInterface;
import android.preference.PreferenceScreen;
import android.preference.SeekBarPreference;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A device turns off the compat changes that come after an app's target SDK; Robolectric turns
     * on all. Like a device for target 29, Editor.clear() then tells the listeners no null key.
     */
    @Before
    public void targetSdk29Host() {
        AppCompatCallbacks.install(new long[] {119147584L /* SharedPreferencesImpl.CALLBACK_ON_CLEAR_CHANGE */}, new long[0]);
    }

    static ActivityController<Settings> launch() {
        // Idling after setup runs the work the activity posted while starting.
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    static Settings open() {
        return launch().get();
    }

    /** Clicks a preference in the fragment's list, as a tap on its row does. */
    static void click(Settings settings, String key) {
        // Walks the adapter to find the row whose item is the preference with this key, then
        // clicks it by position, so the preference's own click handling runs.
        ListView list = settings.settingsFragment.getView().findViewById(android.R.id.list);
        PreferenceScreen screen = settings.settingsFragment.getPreferenceScreen();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == screen.findPreference(key))
                list.performItemClick(null, i, i);
        // Idled so that whatever the click posted has run before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensWithThePreviewBesideEveryPreferenceAndStopsItOnDestroy() {
        ActivityController<Settings> controller = launch();
        Settings settings = controller.get();
        ViewGroup preview = settings.findViewById(R.id.preview);
        assertSame(settings.findViewById(R.id.main), preview.getChildAt(0));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) settings.findViewById(R.id.direction)).getOrientation());
        assertTrue(((ViewGroup) settings.findViewById(R.id.banneradvert)).getChildAt(0) instanceof AdView);
        ListView list = settings.settingsFragment.getView().findViewById(android.R.id.list);
        assertEquals(17, list.getAdapter().getCount());
        // The preview runs one tick loop, and destroying the activity must stop it.
        assertEquals(1, DreamHost.pendingTicks());

        controller.pause().stop().destroy();
        assertEquals(0, DreamHost.pendingTicks());
    }

    @Test
    @Config(qualifiers = "land")
    public void liesSideBySideOnAWideScreen() {
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) open().findViewById(R.id.direction)).getOrientation());
    }

    @Test
    public void listedKeysReloadTheSettingsAndOthersRebuildThePreview() {
        Settings settings = open();
        MatrixRain rain = settings.matrixView;
        MatrixCharView[][] cells = rain.cells;
        // The colour preset and brightness apply to the running preview without making new cells.
        prefs().edit().putString("colorpreset", "2").putInt("brightness", 100).commit();
        assertSame(cells, rain.cells);
        assertEquals(android.graphics.Color.RED, MatrixRain.getColor(0));
        assertEquals(100 / 255f, rain.grid.getAlpha(), 1e-6);

        // Density rebuilds the grid after a looper pass; density 5 gives fewer columns than the
        // default 10, and there is still a single tick loop.
        prefs().edit().putString("density", "5").commit();
        shadowOf(getMainLooper()).idle();
        assertTrue(rain.cells.length < cells.length);
        assertEquals(1, DreamHost.pendingTicks());
    }

    @Test
    public void hourDimFlashesThePreviewForTwoSeconds() {
        Settings settings = open();
        SeekBarPreference hourdim = (SeekBarPreference) settings.settingsFragment.findPreference("hourdim");
        SeekBar bar = new SeekBar(settings);
        bar.setProgress(50);
        // Simulates a user drag to 50: within 10 ms the preview shows half of its brightness
        // alpha.
        hourdim.onProgressChanged(bar, 50, true);
        idle(10);
        float bright = 200 / 255f;
        assertEquals(bright * 0.5f, settings.matrixView.grid.getAlpha(), 1e-6);

        // The second change, at 1010 ms, restarts the two-second flash: 1500 ms later the grid
        // still shows 40 percent, and 2100 ms after the change the full alpha is back.
        idle(1000);
        bar.setProgress(40);
        hourdim.onProgressChanged(bar, 40, true);
        idle(1500);
        assertEquals(bright * 0.4f, settings.matrixView.grid.getAlpha(), 1e-6);
        idle(600);
        assertEquals(bright, settings.matrixView.grid.getAlpha(), 1e-6);
        assertEquals(40, prefs().getInt("hourdim", 0));
    }

    @Test
    public void hoursAreChosenInAMultiChoiceDialog() {
        prefs().edit().putString("hours", "3,5").commit();
        Settings settings = open();
        // Kept to show that saving the hours reloads the preview's active columns.
        Object before = settings.matrixView.activeColumns;
        click(settings, "hours");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.getListView().isItemChecked(3));
        assertTrue(dialog.getListView().isItemChecked(5));
        assertFalse(dialog.getListView().isItemChecked(4));

        // The stored text lists the checked hours joined by commas.
        shadowOf(dialog).clickOnItem(7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("3,5,7", prefs().getString("hours", null));
        assertNotSame(before, settings.matrixView.activeColumns);
    }

    @Test
    public void defaultsAreRestoredOnlyAfterYes() {
        Settings settings = open();
        prefs().edit().putString("density", "5").putBoolean("easychars", true).commit();
        click(settings, "defaults");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.defaults_conf), shadowOf(dialog).getTitle().toString());
        // No keeps the changed density.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("5", prefs().getString("density", null));

        SettingsFragment fragment = settings.settingsFragment;
        MatrixCharView[][] cells = settings.matrixView.cells;
        // Yes restores the defaults, swaps in a new resumed fragment and rebuilds the preview at
        // density 10, which has more columns than density 5.
        click(settings, "defaults");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("10", prefs().getString("density", null));
        assertFalse(prefs().getBoolean("easychars", true));
        assertNotSame(fragment, settings.settingsFragment);
        assertTrue(settings.settingsFragment.isResumed());
        assertTrue(settings.matrixView.cells.length > cells.length);
    }

    @Test
    public void backLeavesUnlessAReloadIsPending() {
        Settings settings = open();
        // With a reload pending, home is consumed: it clears the flag and swaps in a new fragment
        // instead of leaving.
        settings.reloadPending = true;
        SettingsFragment fragment = settings.settingsFragment;
        assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertFalse(settings.reloadPending);
        assertNotSame(fragment, settings.settingsFragment);

        settings.reloadPending = true;
        // Back likewise only clears a pending reload, and the next back finishes the activity.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(settings.isFinishing());
        assertFalse(settings.reloadPending);

        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void interstitialAdAndTheNoAdsToastWaitForTheSecondLaunch() {
        Settings first = open();
        // App files last for the whole test, so each open() is a later launch. The first launch
        // records "true" and shows no toast, the second shows the no-ads toast and records
        // "false", and later launches show no more toasts.
        assertEquals("true\n", first.readFile("firstlaunch"));
        assertEquals(0, ShadowToast.shownToastCount());

        Settings second = open();
        assertEquals(first.getString(R.string.noads), ShadowToast.getTextOfLatestToast());
        assertEquals("false\n", second.readFile("firstlaunch"));

        open();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(open().isFirstLaunch());
    }
}
