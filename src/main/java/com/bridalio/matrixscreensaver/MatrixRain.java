/*
 * Renders a grid of MatrixCharView cells inside either an Activity's ViewGroup or a DreamService,
 * and branches on whether activity is set to pick the host. attachToActivity and attachToDream
 * store the host and call initialize. initialize reads preferences through loadSettings, measures
 * the display, registers a battery receiver, builds the cells in rebuildGrid, adds a layout
 * listener, posts the first RainTickRunnable and, when usesActivity is false, an
 * HourlyAlphaRunnable. Colors, refresh time, trail length, cycle length and easyChars are static,
 * so the static getters and drawable lookups serve other classes without an instance. release
 * undoes what initialize registers, and loadSettings(true) runs the two in that order to apply
 * changed preferences.
 */
package com.bridalio.matrixscreensaver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextClock;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MatrixRain {
    // Timing
    static int refreshTime;
    float offset;
    int screenWidth;

    boolean active;

    // Properties
    private final int lineCount = 2;
    /**
     * Both colors are derived in loadSettings from one HSL value and returned by getColor; being
     * static, the most recently loaded instance sets them for every caller.
     */
    private static int brightColor;
    private static int baseColor;
    private static boolean easyChars;
    int displayInterval;
    private static int trailLength;

    /**
     * Percentage preference divided by 100, so 25 becomes 0.25; it feeds cycleLength.
     */
    float densityRate;
    /**
     * Multiplies the screen size, after dpiScale, to give the grid's column and row counts.
     */
    int density;

    /**
     * Brightness preference from 0 to 255 scaled to 0 to 1 and used as the grid alpha.
     */
    float brightness;

    private int hue, saturation, lightness, colorPreset;
    private boolean showPercentage;
    private boolean showTime;
    /**
     * displayInterval plus ceil(100 / densityRate), computed in loadSettings.
     */
    private static int cycleLength;

    // Character data
    int displayCount;

    ArrayList<Integer> activeColumns = null;
    /**
     * Holds 0 for the battery percentage and 1 for the time, in that order, for whichever are
     * enabled; empty when neither is.
     */
    ArrayList<Integer> displayTypes = null;

    int layoutWidth, layoutHeight;
    int randomSpawnsLeft;
    /**
     * Battery text such as "74%"; just "%" until updateBattery runs.
     */
    String percentText;
    MatrixColumn cursor;
    private BroadcastReceiver batteryReceiver;
    /**
     * Indexed by hour of day 0 to 23; loadSettings rebuilds it from the "hours" preference.
     */
    private boolean hourEnabled[] = new boolean[24];

    // Screen refresh stuff
    Handler uiHandler;
    Handler timerHandler;
    int displayTypeIndex;
    /**
     * Incremented by each tick and handed to that tick's DelayedAlphaTask.
     */
    long refreshCount;

    /**
     * Screen diagonal in inches divided by 2000; rebuildGrid multiplies pixel sizes by it.
     */
    private float dpiScale;
    int screenHeight;

    public static Random random;
    private Context appContext;
    GridLayout grid;
    private LinearLayout mainLayout;
    private LayoutChangeListener layoutListener;
    TextClock clockView;

    /**
     * Indexed [column][row] and sized by rebuildGrid.
     */
    MatrixCharView[][] cells;
    private ViewGroup container;

    // Context
    Activity activity = null;
    private DreamService dreamService = null;

    // Hourly dim for dream service
    private boolean usesActivity;
    /**
     * Preference percentage over 100; the default 20 gives 0.2.
     */
    float hourDim;

    static public int getRefreshTime() {
        return refreshTime;
    }

    static public int getTrailLength() {
        return trailLength;
    }

    static public int getCycleLength() {
        return cycleLength;
    }

    /**
     * Undoes initialize's registrations, namely the tick loop, the battery receiver and the layout
     * listener, then empties the grid. The cells array and the settings fields keep their values.
     */
    private void release() {
        // Drops the pending tick, which ends the loop: RainTickRunnable posts each next one itself.
        uiHandler.removeCallbacksAndMessages(null);

        // The receiver is unregistered through the same host that registered it in initialize.
        if (activity != null)
            activity.unregisterReceiver(batteryReceiver);
        else
            dreamService.unregisterReceiver(batteryReceiver);
        // initialize() adds the layout listener again on each reload.
        mainLayout.removeOnLayoutChangeListener(layoutListener);
        grid.removeAllViews();
    }

    /**
     * Builds percentText from a battery-changed intent. A null intent counts as charging at level
     * 0 of 100, giving "0%". A full status forces 100; otherwise level 37 with scale 50 gives
     * floor(3700 / 50) = 74, so "74%".
     */
    void updateBattery(Intent battery) {
        int status;
        int level;
        int scale;

        if (battery != null) {
            status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        } else {
            status = BatteryManager.BATTERY_STATUS_CHARGING;
            level = 0;
            scale = 100;
        }

        boolean full = status == BatteryManager.BATTERY_STATUS_FULL;

        int percentage;
        if (full)
            percentage = 100;
        else
            percentage = (int) Math.floor((100.0f * level) / scale);

        percentText = percentage + "%";
    }

    /**
     * Resolves a view in whichever host's window holds the layout, so the layout must be set
     * first.
     */
    private View findView(int id) {
        if (activity != null)
            return activity.findViewById(id);
        else
            return dreamService.findViewById(id);
    }

    /**
     * Returns a value in [0, max), or 0 for a zero or negative max, which Random.nextInt would
     * reject with IllegalArgumentException. Uses the static random created in initialize.
     */
    final int randomInt(int max) {
        if (max <= 0)
            return 0;

        return random.nextInt(max);
    }

    /**
     * Sets active from the flag for the current hour of day; at 14:30 it reads hourEnabled[14].
     * With no hours chosen every flag is false, so active stays false.
     */
    final void updateActiveState() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour == 0 || hour == 24)
            active = hourEnabled[0];
        else
            active = hour >= 0 && hour <= 24 && hourEnabled[hour];
    }

    /**
     * Layer 1 gives the bright color; every other layer value gives the base color.
     */
    static public int getColor(int layer) {
        if (layer == 1)
            return brightColor;
        else
            return baseColor;
    }

    /**
     * Maps digits and the '.', ':' and '%' characters to drawables; with easyChars the digits 2,
     * 3, 4, 5, 6 and 9 use the e variants. Any other character gives cnone.
     */
    static public int getCharDrawable(char chr) {
        switch (chr) {
            case '0':
                return R.drawable.c0;
            case '1':
                return R.drawable.c1;
            case '2':
                return easyChars ? R.drawable.e2 : R.drawable.c2;
            case '3':
                return easyChars ? R.drawable.e3 : R.drawable.c3;
            case '4':
                return easyChars ? R.drawable.e4 : R.drawable.c4;
            case '5':
                return easyChars ? R.drawable.e5 : R.drawable.c5;
            case '6':
                return easyChars ? R.drawable.e6 : R.drawable.c6;
            case '7':
                return R.drawable.c7;
            case '8':
                return R.drawable.c8;
            case '9':
                return easyChars ? R.drawable.e9 : R.drawable.c9;
            case '.':
                return R.drawable.cperiod;
            case ':':
                return R.drawable.ccolon;
            case '%':
                return R.drawable.cpercent;
        }
        return R.drawable.cnone;
    }

    /**
     * Glyphs 0 to 25 map to drawables ca through cz, 26 maps to cnone, and 27 to 36 map to the
     * drawables getCharDrawable gives for '0' to '9', so 30 matches '3'. Any other value gives ca.
     */
    static public int getGlyphDrawable(int glyph) {
        switch (glyph) {
            case 0:
                return R.drawable.ca;
            case 1:
                return R.drawable.cb;
            case 2:
                return R.drawable.cc;
            case 3:
                return R.drawable.cd;
            case 4:
                return R.drawable.ce;
            case 5:
                return R.drawable.cf;
            case 6:
                return R.drawable.cg;
            case 7:
                return R.drawable.ch;
            case 8:
                return R.drawable.ci;
            case 9:
                return R.drawable.cj;
            case 10:
                return R.drawable.ck;
            case 11:
                return R.drawable.cl;
            case 12:
                return R.drawable.cm;
            case 13:
                return R.drawable.cn;
            case 14:
                return R.drawable.co;
            case 15:
                return R.drawable.cp;
            case 16:
                return R.drawable.cq;
            case 17:
                return R.drawable.cr;
            case 18:
                return R.drawable.cs;
            case 19:
                return R.drawable.ct;
            case 20:
                return R.drawable.cu;
            case 21:
                return R.drawable.cv;
            case 22:
                return R.drawable.cw;
            case 23:
                return R.drawable.cx;
            case 24:
                return R.drawable.cy;
            case 25:
                return R.drawable.cz;
            case 26:
                return R.drawable.cnone;
            case 27:
                return R.drawable.c0;
            case 28:
                return R.drawable.c1;
            case 29:
                return easyChars ? R.drawable.e2 : R.drawable.c2;
            case 30:
                return easyChars ? R.drawable.e3 : R.drawable.c3;
            case 31:
                return easyChars ? R.drawable.e4 : R.drawable.c4;
            case 32:
                return easyChars ? R.drawable.e5 : R.drawable.c5;
            case 33:
                return easyChars ? R.drawable.e6 : R.drawable.c6;
            case 34:
                return R.drawable.c7;
            case 35:
                return R.drawable.c8;
            case 36:
                return easyChars ? R.drawable.e9 : R.drawable.c9;
        }
        return R.drawable.ca;
    }

    /**
     * Preset 0 converts the custom 0 to 255 preferences to HSL ranges. Example: hue 85 becomes 360
     * * 85 / 255 = 120 degrees, and saturation and lightness each become x / 255. Unknown presets
     * fall through to green.
     */
    private void computeHsl(float[] hsl) {
        switch (colorPreset) {
            case 0:
                hsl[0] = 360.0f * hue / 255.0f;
                hsl[1] = saturation / 255.0f;
                hsl[2] = lightness / 255.0f;
                break;

            default:
            case 1: // Green
                hsl[0] = 120;
                hsl[1] = 1.0f;
                hsl[2] = 0.5f;
                break;
            case 2: // Red
                hsl[0] = 0;
                hsl[1] = 1.0f;
                hsl[2] = 0.5f;
                break;
            case 3: // Blue
                hsl[0] = 240;
                hsl[1] = 1.0f;
                hsl[2] = 0.63f;
                break;
            case 4: // Yellow
                hsl[0] = 55;
                hsl[1] = 1.0f;
                hsl[2] = 0.6f;
                break;
            case 5: // Orange
                hsl[0] = 30;
                hsl[1] = 1.0f;
                hsl[2] = 0.5f;
                break;
            case 6: // Purple
                hsl[0] = 300;
                hsl[1] = 1.0f;
                hsl[2] = 0.5f;
                break;
            case 7: // Amethyst
                hsl[0] = 280;
                hsl[1] = 1.0f;
                hsl[2] = 0.5f;
                break;
            case 8: // Flamingo
                hsl[0] = 330;
                hsl[1] = 1.0f;
                hsl[2] = 0.80f;
                break;
            // Saturation 0 makes the hue irrelevant, so this preset is a grey at lightness 0.85.
            case 9: // White
                hsl[0] = 120;
                hsl[1] = 0.0f;
                hsl[2] = 0.85f;
                break;
        }
    }

    /**
     * Order matters: settings load first, the battery receiver supplies an initial reading, the
     * views are found before rebuildGrid uses them, and the tick loop starts last.
     */
    private void initialize() {
        active = false;
        cursor = new MatrixColumn(0, 0);
        percentText = "%";
        // With grid null, loadSettings skips its alpha update; rebuildGrid sets the alpha once the
        // grid is found.
        grid = null;
        loadSettings(false);

        DisplayMetrics dm = new DisplayMetrics();

        if (activity != null)
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        else
            dreamService.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height in inches are pixels over dpi. Example: 1080 by 1920 pixels at 420 dpi
        // gives 2.571 and 4.571 inches, a 5.245 inch diagonal and a dpiScale of about 0.002623.
        float x = dm.widthPixels / dm.xdpi;
        float y = dm.heightPixels / dm.ydpi;
        dpiScale = (float) Math.sqrt(x * x + y * y) / 2000.0f;

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        batteryReceiver = new MatrixReceiver(this);

        Intent battery;
        // Registering for the sticky battery broadcast returns the current battery intent or null,
        // and updateBattery handles both, so percentText is filled before any broadcast arrives.
        if (activity != null)
            battery = activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        else
            battery = dreamService.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateBattery(battery);

        // random is static and replaced on every initialize, reloads included.
        random = new Random();

        layoutWidth = layoutHeight = 0;
        clockView = (TextClock) findView(R.id.clock);
        mainLayout = (LinearLayout) findView(R.id.main);
        grid = (GridLayout) findView(R.id.grid);

        rebuildGrid();

        layoutListener = new LayoutChangeListener(this);
        mainLayout.addOnLayoutChangeListener(layoutListener);

        uiHandler = new Handler();
        uiHandler.postDelayed(new RainTickRunnable(this), refreshTime);

        int minutes = Calendar.getInstance().get(Calendar.MINUTE);

        timerHandler = new Handler();

        // The first hourly run is aimed at half a minute past the next hour: at minute 20 the
        // delay is 40.5 minutes, or 2,430,000 ms. Seconds within the current minute are not
        // counted.
        if (!usesActivity)
            timerHandler.postDelayed(new HourlyAlphaRunnable(this), (int) Math.ceil((60.5 - minutes) * 60 * 1000));
    }

    /**
     * noHourlyDim is stored in usesActivity. When it is true, the hourly runnable is never scheduled
     * and the grid alpha ignores hourDim. The layout is inflated without attaching to viewGroup
     * and is then added explicitly.
     */
    public void attachToActivity(Activity activity, ViewGroup viewGroup, boolean noHourlyDim) {
        this.usesActivity = noHourlyDim;
        container = viewGroup;
        this.activity = activity;
        // appContext must be set before initialize, since loadSettings reads preferences and
        // resources through it.
        appContext = this.activity.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View view = inflater.inflate(R.layout.main, viewGroup, false);
        viewGroup.addView(view);
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // activity is already set here, so findView and the receiver calls take the activity path.
        initialize();
    }

    /**
     * The dream's content view is set before initialize so findView can locate the clock, main and
     * grid views. usesActivity is false, so a dream always gets the hourly runnable.
     */
    public void attachToDream(DreamService service) {
        usesActivity = false;
        dreamService = service;
        appContext = dreamService.getApplicationContext();
        dreamService.setContentView(R.layout.main);
        initialize();
    }

    /**
     * With reload true it releases and re-runs initialize, which in turn calls this method with
     * false; the reload branch itself reads no preferences.
     */
    public void loadSettings(boolean reload) {
        if (reload) {
            release();
            initialize();
            return;
        }

        // Writes the XML defaults for unset preferences before they are read.
        if (activity != null)
            PreferenceManager.setDefaultValues(activity, R.xml.prefs, true);
        else
            PreferenceManager.setDefaultValues(dreamService, R.xml.prefs, true);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        // These list preferences are stored as strings and parsed; a value that is not an integer
        // throws NumberFormatException out of this method.
        displayInterval = Integer.parseInt(sharedPref.getString("displayinterval", appContext.getResources().getString(R.string.displayinterval)));
        refreshTime = Integer.parseInt(sharedPref.getString("refreshtime", appContext.getResources().getString(R.string.refreshtime)));
        density = Integer.parseInt(sharedPref.getString("density", appContext.getResources().getString(R.string.density)));
        densityRate = Integer.parseInt(sharedPref.getString("densityrate", appContext.getResources().getString(R.string.densityrate))) / 100.0f;
        trailLength = Integer.parseInt(sharedPref.getString("traillength", appContext.getResources().getString(R.string.traillength)));
        brightness = sharedPref.getInt("brightness", appContext.getResources().getInteger(R.integer.brightness)) / 255.0f;
        hue = sharedPref.getInt("color_hue", appContext.getResources().getInteger(R.integer.color_hue));
        saturation = sharedPref.getInt("color_sat", appContext.getResources().getInteger(R.integer.color_sat));
        lightness = sharedPref.getInt("color_bri", appContext.getResources().getInteger(R.integer.color_bri));
        colorPreset = Integer.parseInt(sharedPref.getString("colorpreset", appContext.getResources().getString(R.string.colorpreset)));
        showPercentage = sharedPref.getBoolean("displaypercentage", appContext.getResources().getBoolean(R.bool.displaypercentage));
        showTime = sharedPref.getBoolean("displaytime", appContext.getResources().getBoolean(R.bool.displaytime));
        easyChars = sharedPref.getBoolean("easychars", appContext.getResources().getBoolean(R.bool.easychars));

        // Example: displayInterval 10 and densityRate 0.25 give 100 / 0.25 = 400, so a cycle
        // length of 410.
        cycleLength = displayInterval + (int) Math.ceil(100.0f / densityRate);
        displayCount = displayInterval;
        // "hours" is a comma-separated list such as "0,7,23", which enables those three indices.
        // An empty string leaves all 24 hours off.
        String hoursString = sharedPref.getString("hours", "");
        String[] split = hoursString.split(",");
        for (int n = 0; n < 24; n++)
            hourEnabled[n] = false;
        if (!hoursString.isEmpty()) {
            for (int n = 0; n < split.length; n++) {
                int hour = -1;
                try {
                    // A non-numeric entry prints the parse error and leaves hour at -1, so it also
                    // takes the out-of-range branch.
                    hour = Integer.parseInt(split[n]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The exception for a bad entry is only printed, not thrown, so that entry is
                // skipped and parsing continues.
                if (hour >= 0 && hour < 24)
                    hourEnabled[hour] = true;
                else
                    new IndexOutOfBoundsException("Chosen hour \"" + split[n] + "\" not within 24 hour limit.").printStackTrace();
            }
        }
        hourDim = sharedPref.getInt("hourdim", 20) / 100.0f;

        if (activeColumns != null)
            activeColumns.clear();
        if (displayTypes != null)
            displayTypes.clear();

        // Fresh lists replace the old ones once those are cleared.
        activeColumns = new ArrayList<>();
        displayTypes = new ArrayList<>();

        // The enabled overlays are queued in this fixed order, and displayTypeIndex starts at the
        // first.
        if (showPercentage)
            displayTypes.add(0);
        if (showTime)
            displayTypes.add(1);

        displayTypeIndex = 0;

        final float[] baseHsl = new float[3];
        final float[] brightHsl = new float[3];
        computeHsl(baseHsl);

        brightHsl[0] = baseHsl[0];
        brightHsl[1] = baseHsl[1];
        // The bright layer is the base color with its lightness multiplied by 1.8. Example: green 0.5
        // becomes 0.9.
        brightHsl[2] = baseHsl[2] * 1.8f;

        baseColor = ColorUtils.HSLToColor(baseHsl);
        brightColor = ColorUtils.HSLToColor(brightHsl);
        offset = 0;
        randomSpawnsLeft = 0;

        updateActiveState();

        // On the first load grid is still null. Otherwise, with brightness 255 and hourdim 20, an
        // active dream gets alpha 0.2 and every other case gets 1.0.
        if (grid != null)
            grid.setAlpha(active && !usesActivity ? hourDim * brightness : brightness);
    }

    /**
     * It calls activity.runOnUiThread, so it needs the activity host. Each call forces active to
     * true.
     */
    public void tick() {
        active = true;
        // Each DelayedAlphaTask gets the count as it stood when posted and runs two seconds later.
        refreshCount++;
        (new Handler()).postDelayed(new DelayedAlphaTask(this, refreshCount), 2000);
        activity.runOnUiThread(new FadeRunnable(this));
    }

    public void stop() {
        release();
    }

    public void rebuildGrid() {
        // The cursor is reset and active columns cleared only when a cursor already exists;
        // initialize always creates one first.
        if (cursor != null) {
            cursor = new MatrixColumn(0, 0);
            if (activeColumns != null)
                activeColumns.clear();
        }

        clockView.setTextColor(Color.TRANSPARENT);

        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        grid.setLayoutParams(params);

        // Example: with a dpiScale of 0.002623 and density 10, 1080 by 1920 pixels gives
        // ceil(28.3) = 29 columns and ceil(50.4) = 51 rows.
        int columns = (int) Math.ceil(screenWidth * dpiScale * density);
        int rows = (int) Math.ceil(screenHeight * dpiScale * density);

        cells = new MatrixCharView[columns][rows];

        updateActiveState();
        grid.removeAllViews();

        grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        grid.setRowCount(rows);
        grid.setColumnCount(columns);

        grid.setAlpha(active && !usesActivity ? hourDim * brightness : brightness);

        // Since params hold the screen size, this reduces to ceil(1 / (dpiScale * density)); the
        // example above gives ceil(38.1) = 39 pixels per cell in both directions.
        int charWidth = (int) Math.ceil(params.width / ((dpiScale * screenWidth) * density));
        int charHeight = (int) Math.ceil(params.height / ((dpiScale * screenHeight) * density));

        // Rows are built from the bottom up so each cell can be linked to the already-created cell
        // in row y + 1; the last row gets null.
        for (int y = rows - 1; y >= 0; y--) {
            for (int x = 0; x < columns; x++) {
                LinearLayout layout = new LinearLayout(appContext);
                layout.setGravity(Gravity.FILL);

                // Each cell is placed by its row and column spec, so the order it is added in does
                // not move it.
                GridLayout.LayoutParams listParams = new GridLayout.LayoutParams(GridLayout.spec(y), GridLayout.spec(x));
                listParams.width = charWidth;
                listParams.height = charHeight;
                layout.setLayoutParams(listParams);

                cells[x][y] = new MatrixCharView(appContext);
                cells[x][y].setGridPosition(x, y, charWidth, charHeight, (y < rows - 1) ? cells[x][y + 1] : null);
                cells[x][y].reset();
                layout.addView(cells[x][y]);
                grid.addView(layout);
            }
        }
    }
}
