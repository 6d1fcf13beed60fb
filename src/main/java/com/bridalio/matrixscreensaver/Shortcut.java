package com.bridalio.matrixscreensaver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public class Shortcut extends Activity {	
	
	public void openDreamSettings() {
		boolean screensaverenabled;
		{
			screensaverenabled = 
				(1 == android.provider.Settings.Secure.getInt(getContentResolver(), 
								"screensaver_enabled", -1));
		}
		
		boolean setcorrectly;
		if (screensaverenabled) {
			String comp = android.provider.Settings.Secure.getString(getContentResolver(), "screensaver_components");
			// Only an exact match with this app's Daydream counts; any other value, or none, opens
			// the settings instead.
			setcorrectly = "com.bridalio.matrixscreensaver/com.bridalio.matrixscreensaver.Daydream".equals(comp);

		} else setcorrectly = false;
		
		if (setcorrectly) {
			startActivity(new Intent(this, Settings.class));
		} else {
			// Cases :
			// Not in dream list at all, screensaver may be enabled or disabled.
			// In dream list, but screensaver or dream is disabled.
			Intent launchia;
			boolean launched = false;
		
			try {
				// The ACTION_DREAM_SETTINGS constant exists from API 18; older versions use the
				// same action by its literal string.
				if (Build.VERSION.SDK_INT >= 18) {
					launchia = new Intent(android.provider.Settings.ACTION_DREAM_SETTINGS);
				} else {
					launchia = new Intent("android.settings.DREAM_SETTINGS");
				}
				
				// The toast shows before the launch is tried, so it appears even when this
				// activity is missing.
				Toast.makeText(this, R.string.dreamsettings, Toast.LENGTH_LONG).show();
				startActivity(launchia);
				launched = true;
			}
			catch(ActivityNotFoundException a) {
				try {
					// Fallback when no activity handles dream settings.
					launchia = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
					Toast.makeText(this, R.string.displaysettings, Toast.LENGTH_LONG).show();
					startActivity(launchia);
					launched = true;
				}
				catch(ActivityNotFoundException a2) {
					launched = false;
				}        
			}
			
			if (!launched) {
				Toast.makeText(this, R.string.nosettings, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);		
		openDreamSettings();
		// This activity has no UI of its own; it closes right after starting the target.
		finish();
	}
}
