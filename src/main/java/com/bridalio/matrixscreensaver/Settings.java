/*
 * Settings screen: shows a live MatrixRain preview in the preview layout, a settings fragment, and
 * banner and interstitial ads. Preference changes arrive in onPreferenceChanged, which reloads the
 * preview either fully or partly. prefsXml and reloadPending form a small navigation state: while
 * a reload is pending, back or the home button resets prefsXml to the base XML and rebuilds the UI
 * through SettingsSetup on the UI thread instead of leaving. A marker file in app storage records
 * the first launch, which decides whether the interstitial gets a listener.
 */
package com.bridalio.matrixscreensaver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Settings extends Activity {
	
	MatrixRain matrixView = null;

	InterstitialAd interstitialAd;

	SettingsFragment settingsFragment;

	boolean reloadPending = false;
	private int prefsXml = R.xml.prefs;
	private final int defaultPrefsXml = R.xml.prefs;
	
	/**
	 * Builds the banner, requests an ad with a test device registered, and appends the view to
	 * root.
	 */
	public static void addBannerAd(Context context, ViewGroup root) {
		AdView ad = new AdView(context);
		ad.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		ad.setAdSize(AdSize.g);
		AdRequest.Builder req = new AdRequest.Builder();
		req.addTestDevice("YOUR_TEST_DEVICE_ID");
		ad.loadAd(req.build());
		root.addView(ad);
	}
	
	/**
	 * Writes content in the platform default charset to a private app file, replacing earlier
	 * contents; returns false if the file can't be opened or written, closing the stream after a
	 * write failure.
	 */
	boolean writeFile(String filename, String content) {
		FileOutputStream fos;
		try {
			fos = openFileOutput(filename, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			return false;
		}
		try {
			fos.write(content.getBytes());
			fos.close();
			return true;
		} catch (IOException e) {
			try {
				fos.close();
			} catch (IOException e2) {
			}
			return false;
		}
	}
	
	private boolean fileExists(String filename) {
		File file = new File(getFilesDir().getAbsolutePath(), filename);
		return file.exists();
	}

	/**
	 * Each line comes back followed by a newline, so a file holding "true" reads as "true\n"; null
	 * if the file is missing or a read fails.
	 */
	final String readFile(String filename) {
		FileInputStream fis;
		try {
			fis = openFileInput(filename);
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Interpret a back button press.
	 * 
	 * @return true if the back button press has been consumed, false if not.
	 */
	private boolean handleBackPress() {
		// Only a pending reload consumes the press, switching back to the base preference XML and
		// rebuilding the screen.
		if(reloadPending) {
			// if there is a reload pending
			// show base preferences
			prefsXml = defaultPrefsXml;
			reloadPending = false;
			scheduleUiRefresh();
			return true;
		} else {
			// if no reload pending
			// do default behavior
			return false;
		}
	}

	/**
	 * Update the orientation of the preferences panels (Settings
	 * and Background Rain).
	 */
	private void updateOrientation() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LinearLayout linearLayout = findViewById (R.id.direction);
		// Width greater than height lays the panels side by side; square or portrait screens stack
		// them.
		linearLayout.setOrientation((metrics.widthPixels > metrics.heightPixels) ? 
			LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
	}

	/**
	 * Run the settings setup on the UI thread.
	 */
	private void scheduleUiRefresh() {
		runOnUiThread(new SettingsSetup(this));
	}
	
	public void startDelayedLoad() {
		// The Handler binds to the calling thread's looper and runs TickTask after 10 ms.
		new Handler().postDelayed(new TickTask(this), 10);
	}
	
	public void onPreferenceChanged(String key) {
		// "" shares the default branch, so the call from showSettingsFragment and any unlisted key
		// pass true to loadSettings, while the listed keys pass false.
		switch(key) {
		case "":
		default:
			matrixView.loadSettings(true);
			break;
		case "hourdim":
		case "hours":
		case "densityrate":
		case "refreshtime":
		case "traillength":
		case "backlight":
		case "easychars":
		case "displayinterval":
		case "displaytime":
		case "displaypercentage":
		case "brightness":
		case "colorpreset":
			matrixView.loadSettings(false);
			break;
		}
	}

	public boolean isFirstLaunch() {
		// Writing the marker makes later calls, including later launches, return false; if the
		// write fails, the next call reports a first launch again.
		if(fileExists("firstlaunch")) {
			return false;
		} else {
			writeFile("firstlaunch", "true");
			return true;
		}
	}
	
	public int getPrefsXml() {
		return prefsXml;
	}

	public void showSettingsFragment() {
		// settingsFragment is assigned inside replace, so setSettings below reaches the committed
		// instance; commit only schedules the transaction, so setSettings runs before the fragment
		// is attached.
		getFragmentManager()
			.beginTransaction()
			.replace(R.id.settings, settingsFragment = new SettingsFragment())
			.commit();
		settingsFragment.setSettings(this);
		onPreferenceChanged("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
		RelativeLayout r = findViewById(R.id.preview);

		// Must follow setContentView, because it looks up the direction layout in the inflated
		// view.
		updateOrientation();

		// Init preview background
		matrixView = new MatrixRain();
		// onPreferenceChanged calls matrixView, so the preview is created before the settings UI
		// is scheduled.
		matrixView.attachToActivity(this, r, true);

		// Init preference group hierarchy
		prefsXml = R.xml.prefs;
		reloadPending = false;
		scheduleUiRefresh();

		//If first launch don't display advert
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// On the first launch no listener is set, though the ad is still requested below.
		if (!isFirstLaunch())  {
			interstitialAd.setAdListener(new AdCallback(this, this));
		}
		AdRequest.Builder req = new AdRequest.Builder();
	    req.addTestDevice("YOUR_TEST_DEVICE_ID");
	    interstitialAd.loadAd(req.build());
	    
	    addBannerAd(this, findViewById(R.id.banneradvert));
	}

	@Override
	protected void onDestroy() {
		matrixView.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only when handleBackPress consumes it; otherwise default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (handleBackPress()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button follows the same rule as back.
		if (item.getItemId() == android.R.id.home) {
			if (handleBackPress()) {
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
	}


}
