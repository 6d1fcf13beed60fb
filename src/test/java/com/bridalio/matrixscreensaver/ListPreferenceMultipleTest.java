/*
 * Checks the multi-choice hours dialog that SettingsTest.click opens: the stored text decides
 * which rows start checked, and text is stored only when OK is pressed.
 */
package com.bridalio.matrixscreensaver;

import static android.os.Looper.getMainLooper;
import static com.bridalio.matrixscreensaver.DaydreamTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListPreferenceMultipleTest {

    private static AlertDialog openHours(Settings settings) {
        SettingsTest.click(settings, "hours");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dialogIgnoresUnknownValuesAndSavesOnlyOnOkAndForgetsCancelledChecks() {
        // Only 2 and " 4" are valid hours; "x" is not a number and 99 is out of range, so neither
        // checks a row.
        prefs().edit().putString("hours", "x,2, 4,99").commit();
        Settings settings = SettingsTest.open();
        AlertDialog dialog = openHours(settings);
        ListView list = dialog.getListView();
        for (int hour = 0; hour < 24; hour++)
            assertEquals("hour " + hour, hour == 2 || hour == 4, list.isItemChecked(hour));

        // Unchecking both and pressing OK stores an empty list once the looper runs the save.
        shadowOf(dialog).clickOnItem(2);
        shadowOf(dialog).clickOnItem(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", prefs().getString("hours", null));

        dialog = openHours(settings);
        assertFalse(dialog.getListView().isItemChecked(2));
        // A check made before Cancel is neither stored nor shown when the dialog opens again.
        shadowOf(dialog).clickOnItem(3);
        assertTrue(dialog.getListView().isItemChecked(3));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", prefs().getString("hours", null));
        assertFalse(openHours(settings).getListView().isItemChecked(3));
    }
}
