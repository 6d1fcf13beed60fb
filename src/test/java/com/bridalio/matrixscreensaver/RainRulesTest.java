/*
 * Tests single rules of the rain one at a time: which hours count, how battery extras become a
 * percentage, which glyph table is in use, how a text column hands out characters, how a falling
 * head treats a held cell, and that reloading keeps a single tick loop.
 */
package com.bridalio.matrixscreensaver;

import static com.bridalio.matrixscreensaver.DaydreamTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RainRulesTest {

    @Test
    public void hoursSkipBadAndOutOfRangeEntries() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Non-numbers and hours outside 0 to 23 are skipped, so only the current hour counts and
        // the rain is active.
        prefs().edit().putString("hours", "x,24,-1," + hour).commit();
        MatrixRain rain = DreamHost.start().rain();
        assertTrue(rain.active);

        prefs().edit().putString("hours", "x,24,-1," + (hour + 1) % 24).commit();
        rain.loadSettings(false);
        assertFalse(rain.active);

        // An empty list makes no hour active.
        prefs().edit().putString("hours", "").commit();
        rain.loadSettings(false);
        assertFalse(rain.active);
    }

    @Test
    public void batteryPercentageRoundsDownAndFullOrNoIntentAreFixed() {
        // Built directly, without a dream, to test updateBattery alone.
        MatrixRain rain = new MatrixRain();
        // 47 / 51 is 92.16, rounded down to 92%.
        rain.updateBattery(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 47).putExtra(BatteryManager.EXTRA_SCALE, 51));
        assertEquals("92%", rain.percentText);
        // A full status gives 100% whatever the level, and a null intent gives 0%.
        rain.updateBattery(new Intent().putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals("100%", rain.percentText);
        rain.updateBattery(null);
        assertEquals("0%", rain.percentText);
    }

    @Test
    public void glyphTablesUseTheEasyDigitsOnlyWhenChosen() throws Exception {
        MatrixRain rain = DreamHost.start().rain();
        // By default, digit '9' and glyph 36 share c9, while glyph 26 and lower-case 'a' map to
        // cnone.
        assertEquals(R.drawable.c9, MatrixRain.getCharDrawable('9'));
        assertEquals(R.drawable.c9, MatrixRain.getGlyphDrawable(36));
        assertEquals(R.drawable.cz, MatrixRain.getGlyphDrawable(25));
        assertEquals(R.drawable.cnone, MatrixRain.getGlyphDrawable(26));
        assertEquals(R.drawable.ca, MatrixRain.getGlyphDrawable(37));
        assertEquals(R.drawable.cnone, MatrixRain.getCharDrawable('a'));

        // With easychars the digits switch to the e drawables, but '7' keeps c7.
        prefs().edit().putBoolean("easychars", true).commit();
        rain.loadSettings(false);
        assertEquals(R.drawable.e9, MatrixRain.getCharDrawable('9'));
        assertEquals(R.drawable.e2, MatrixRain.getGlyphDrawable(29));
        assertEquals(R.drawable.c7, MatrixRain.getCharDrawable('7'));
    }

    @Test
    public void columnHandsOutEachCharacterOnce() {
        // Two characters starting at column 2, row 5 fill columns 2 and 3 of that row, so (3, 5)
        // is index 1, while column 1, column 4 and row 4 fall outside.
        MatrixColumn column = new MatrixColumn(2, 5);
        column.addChar(R.drawable.c4);
        column.addChar(R.drawable.cpercent);
        assertEquals(-1, column.findIndex(1, 5));
        assertEquals(-1, column.findIndex(4, 5));
        assertEquals(-1, column.findIndex(3, 4));
        assertEquals(1, column.findIndex(3, 5));

        // Taking a character a second time returns -1, and a taken character is no longer found.
        assertEquals(R.drawable.cpercent, column.takeChar(1));
        assertEquals(-1, column.takeChar(1));
        assertEquals(-1, column.findIndex(3, 5));
        assertFalse(column.isExhausted());
        assertEquals(R.drawable.c4, column.takeChar(0));
        assertTrue(column.isExhausted());
    }

    @Test
    public void headSkipsAHeldCellAndKeepsItsCharacter() throws Exception {
        MatrixRain rain = DreamHost.start().rain();
        MatrixCharView[] cells = rain.cells[0];
        // A text column at column 0, row 1 holds c5; cell 1 is activated with it, and cell 0 with
        // an empty column at row 0.
        MatrixColumn text = new MatrixColumn(0, 1);
        text.addChar(R.drawable.c5);
        cells[1].activateRandomly(text);
        cells[0].activateRandomly(new MatrixColumn(0, 0));

        // Advancing from cell 0 makes the head jump over the held cell 1 to cell 2, which gets
        // full alpha and the head colour.
        cells[0].advanceFade(text);
        assertEquals(R.drawable.c5, shadowOf(cells[1].getDrawable()).getCreatedFromResId());
        assertEquals(255, cells[2].getImageAlpha());
        assertEquals(new PorterDuffColorFilter(MatrixRain.getColor(1), PorterDuff.Mode.MULTIPLY), cells[2].getColorFilter());
    }

    @Test
    public void reloadingKeepsOneTickLoop() throws Exception {
        MatrixRain rain = DreamHost.start().rain();
        // Two reloads in a row must replace the tick loop, not add to it.
        rain.loadSettings(true);
        rain.loadSettings(true);
        assertEquals(1, DreamHost.pendingTicks());
    }
}
