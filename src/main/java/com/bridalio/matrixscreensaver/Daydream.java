/*
 * Runs the rain animation as a system screen saver. On attach it loads default preferences, makes
 * the dream non-interactive and fullscreen, hides the system bars and attaches a new MatrixRain to
 * this service; on detach it stops that animation and drops it.
 */
package com.bridalio.matrixscreensaver;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.view.View;

public class Daydream extends DreamService {

	private MatrixRain matrixEffect = null;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		PreferenceManager.setDefaultValues(this, R.xml.prefs, true);
		SharedPreferences prefs = 
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setInteractive(false);
		setFullscreen(true);
		// The screen stays bright unless the "dim" preference, which defaults to the backlight
		// resource, is true.
		setScreenBright(!prefs.getBoolean("dim", getResources().getBoolean(R.bool.backlight)));
		try {
			// hide system bars
			getWindow().getDecorView().setSystemUiVisibility(
				Build.VERSION.SDK_INT < 19 ? 8 : 
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
			        View.SYSTEM_UI_FLAG_FULLSCREEN |
			        View.SYSTEM_UI_FLAG_IMMERSIVE
			);
		}
		catch (Exception e) {
			// A failure to hide the bars is only logged, so the animation still starts.
			e.printStackTrace();
		}
		
		matrixEffect = new MatrixRain();
		matrixEffect.attachToDream(this);
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Relies on onAttachedToWindow having created the animation first.
		matrixEffect.stop();
		matrixEffect = null;
		super.onDetachedFromWindow();
	}

}
