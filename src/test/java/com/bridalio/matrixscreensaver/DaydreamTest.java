/*
 * Drives the Daydream from start to finish under Robolectric. Each test writes preferences, starts
 * the dream through DreamHost, then advances the paused main looper with idle() and checks the
 * MatrixRain that the dream holds. The looper clock stands in for real time, so every step that
 * depends on timing is reached by idling a set number of milliseconds.
 */
package com.bridalio.matrixscreensaver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DaydreamTest {

    /**
     * Default shared preferences of the test application; tests write here before starting the
     * dream and read back what it stored.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Moves the main looper's clock forward by the given milliseconds and runs every message that
     * falls due, which is how rain ticks and delayed posts get to run.
     */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds the battery-changed intent the rain reads, with status, level and scale extras.
     */
    private static Intent battery(int status, int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    @Test
    public void startsWithDefaultsFullscreenAndAGridForTheScreen() throws Exception {
        // With dim on, the dream must not ask for a bright screen.
        prefs().edit().putBoolean("dim", true).commit();
        DreamHost host = DreamHost.start();

        // Starting the dream stores the defaults, such as density 10 and brightness 200, which the
        // grid alpha below reflects as 200 / 255.
        assertEquals("10", prefs().getString("density", null));
        assertEquals(200, prefs().getInt("brightness", 0));
        assertFalse(host.dream.isInteractive());
        assertTrue(host.dream.isFullscreen());
        assertFalse(host.dream.isScreenBright());
        assertTrue((host.dream.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Robolectric's screen is 320 x 470 px at 160 dpi: a diagonal of 3.55 in, so density 10
        // gives ceil(320 * 3.55 / 2000 * 10) = 6 columns and ceil(470 * ...) = 9 rows.
        MatrixRain rain = host.rain();
        GridLayout grid = host.dream.findViewById(R.id.grid);
        assertSame(grid, rain.grid);
        assertEquals(6, rain.cells.length);
        assertEquals(9, rain.cells[0].length);
        assertEquals(54, grid.getChildCount());
        assertEquals(200 / 255f, grid.getAlpha(), 1e-6);
    }

    @Test
    public void dropsFallWithFadingTrailsInThePresetColours() throws Exception {
        prefs().edit().putString("colorpreset", "2").putString("densityrate", "100").commit();
        MatrixRain rain = DreamHost.start().rain();
        // Seeded after start so that the drops from here on follow the same pattern on each run.
        MatrixRain.random = new Random(7);
        idle(6 * 60);

        PorterDuffColorFilter head = new PorterDuffColorFilter(MatrixRain.getColor(1), PorterDuff.Mode.MULTIPLY);
        PorterDuffColorFilter trail = new PorterDuffColorFilter(MatrixRain.getColor(0), PorterDuff.Mode.MULTIPLY);
        // The search looks for a head with two trail cells above it and one row below it, so the
        // next step has room to move down.
        int x = -1, y = -1;
        for (int i = 0; i < rain.cells.length && y < 0; i++)
            for (int j = 2; j < rain.cells[i].length - 1 && y < 0; j++)
                if (head.equals(rain.cells[i][j].getColorFilter()) && trail.equals(rain.cells[i][j - 1].getColorFilter())
                        && trail.equals(rain.cells[i][j - 2].getColorFilter())) {
                    x = i;
                    y = j;
                }
        // y stays -1 if no such head was found.
        assertTrue(y > 0);
        MatrixCharView[] column = rain.cells[x];
        assertEquals(255, column[y].getImageAlpha());
        int above = column[y - 1].getImageAlpha();
        assertTrue(above > 0 && above < 255);

        // One more step moves the head down a row; the old head turns into fading trail and the
        // cell above keeps fading.
        idle(60);
        assertEquals(head, column[y + 1].getColorFilter());
        assertEquals(255, column[y + 1].getImageAlpha());
        assertEquals(trail, column[y].getColorFilter());
        assertTrue(column[y].getImageAlpha() < 255);
        assertTrue(column[y - 1].getImageAlpha() < above);
        // Preset 2 is red; the head is a lighter red.
        assertEquals(Color.RED, MatrixRain.getColor(0));
        assertTrue(Color.green(MatrixRain.getColor(1)) > 0);

        // Preset 0 takes its colour from color_hue, and loadSettings applies it to the running
        // rain.
        prefs().edit().putString("colorpreset", "0").putInt("color_hue", 170).commit();
        rain.loadSettings(false);
        // Custom hue 170 of 255 is 240 degrees: blue.
        int custom = MatrixRain.getColor(0);
        assertTrue(Color.blue(custom) > 200 && Color.red(custom) < 5 && Color.green(custom) < 5);
    }

    private static void assertTextLaid(MatrixRain rain, String text) {
        // The cursor's row is private, so it is read by reflection.
        int row = ReflectionHelpers.getField(rain.cursor, "row");
        for (int i = 0; i < text.length(); i++) {
            // The text runs along one row from the cursor's start column, one character per cell,
            // and each cell's drawable must come from that character's resource.
            MatrixCharView cell = rain.cells[rain.cursor.getStartColumn() + i][row];
            assertEquals(text + " at " + i, MatrixRain.getCharDrawable(text.charAt(i)),
                    shadowOf(cell.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void writesTheBatteryAndTheTimeIntoTheRain() throws Exception {
        // Sent sticky before the start, so the dream reads it when it registers: 47 of 50 is 94%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 47, 50));
        prefs().edit().putString("displayinterval", "3000").putString("refreshtime", "50").putString("densityrate", "100").commit();
        MatrixRain rain = DreamHost.start().rain();

        // After one 50 ms refresh the cursor is the percentage text, which has three characters.
        idle(50);
        MatrixColumn percentage = rain.cursor;
        assertEquals(3, percentage.size());
        // Within 1.5 s every character of that text has been handed out.
        idle(1500);
        assertTrue(percentage.isExhausted());
        assertTextLaid(rain, "94%");

        // Waits until the cursor moves on to the next text, the clock.
        while (rain.cursor == percentage)
            idle(50);
        // Keeps only digits and colons, so a clock showing "9:05 PM" gives "9:05".
        String time = rain.clockView.getText().toString().replaceAll("[^0-9:]", "");
        idle(1500);
        assertTextLaid(rain, time);
    }

    @Test
    public void batteryBroadcastsKeepThePercentageCurrent() throws Exception {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 30, 100));
        DreamHost host = DreamHost.start();
        assertEquals("30%", host.rain().percentText);

        // A full status reads as 100% whatever the level; idle(0) delivers the broadcast to the
        // registered receiver.
        host.dream.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL, 97, 100));
        idle(0);
        assertEquals("100%", host.rain().percentText);
    }

    @Test
    public void dimsTheChosenHoursAndChecksAgainEachHour() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The current hour is in the list, so the rain starts dimmed to 50 percent of its
        // brightness alpha.
        prefs().edit().putString("hours", "3," + hour).putInt("hourdim", 50).putString("refreshtime", "60000").commit();
        MatrixRain rain = DreamHost.start().rain();
        assertEquals(200 / 255f * 0.5f, rain.grid.getAlpha(), 1e-6);

        // Undoing the dim by hand shows whether the hourly check puts it back.
        rain.grid.setAlpha(1f);
        // 61 minutes is sure to cross an hour boundary.
        idle(61 * 60 * 1000);
        assertEquals(200 / 255f * 0.5f, rain.grid.getAlpha(), 1e-6);

        // Only the next hour is listed now, so reloading lifts the dim.
        prefs().edit().putString("hours", String.valueOf((hour + 1) % 24)).commit();
        rain.loadSettings(false);
        assertEquals(200 / 255f, rain.grid.getAlpha(), 1e-6);
    }

    @Test
    public void rebuildsTheGridWhenTheLayoutChangesSize() throws Exception {
        DreamHost host = DreamHost.start();
        MatrixRain rain = host.rain();
        View main = host.dream.findViewById(R.id.main);

        // The diagonal stays the screen's 3.55 in while the sizes follow the layout: ceil(200 *
        // 3.55 / 2000 * 10) = 4 columns and ceil(300 * 3.55 / 2000 * 10) = 6 rows.
        main.layout(0, 0, 200, 300);
        MatrixCharView[][] resized = rain.cells;
        assertEquals(4, resized.length);
        assertEquals(6, resized[0].length);
        assertEquals(24, rain.grid.getChildCount());

        // Moving the layout without resizing it keeps the same cells.
        main.layout(10, 10, 210, 310);
        assertSame(resized, rain.cells);
    }

    @Test
    public void detachingStopsTheRain() throws Exception {
        DreamHost host = DreamHost.start();
        MatrixRain rain = host.rain();
        // A running rain keeps exactly one tick queued.
        assertEquals(1, DreamHost.pendingTicks());

        host.detach();
        assertEquals(0, rain.grid.getChildCount());
        assertEquals(0, DreamHost.pendingTicks());
        // No MatrixReceiver may stay registered after detach.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof MatrixReceiver));
    }
}
