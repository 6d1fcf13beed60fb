package com.bridalio.matrixscreensaver;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * A custom preference based on {@link ListPreference} that
 * can persist multiple selected items as a comma-separated string.
 */
public class ListPreferenceMultiple extends ListPreference {

	boolean[] checkedItems;
	
	public ListPreferenceMultiple(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sized from the entries; it must equal the entryValues length or onPrepareDialogBuilder
		// throws.
		checkedItems = new boolean[getEntries().length];
	}

	/**
	 * Called when the dialog is dismissed and should be used to
	 * save data to the {@link SharedPreferences}.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		CharSequence[] entryValues = getEntryValues();
		if(positiveResult && entryValues != null) {
			// Each checked value gets a trailing comma: checked "a" and "c" build "a,c,", saved as
			// "a,c".
			StringBuffer selectedValues = new StringBuffer();
			for(int i = 0; i < entryValues.length; i++) {
				if(checkedItems[i]) {
					selectedValues.append(entryValues[i]);
					selectedValues.append(",");
				}
			}
			// The listener receives the buffer still holding the trailing comma, not the saved
			// string.
			if(callChangeListener(selectedValues)) {
				String val = selectedValues.toString();
				// Nothing checked leaves an empty string, which is saved as is.
				if(!val.isEmpty())
					val = val.substring(0, val.length() - 1);
				setValue(val);
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();
		
		if(entries == null || entryValues == null || checkedItems.length != entryValues.length) {
			throw new IllegalStateException(
				"ListPreferenceMultiple entry and value array mismatch.");
		}
		
		// Stored values are trimmed and matched exactly; values not in entryValues are ignored.
		// Flags left from a cancelled dialog or a value reset elsewhere are cleared first.
		Arrays.fill(checkedItems, false);
		String[] chosen = "".equals(getValue()) ? null : getValue().split(",");
		
		if(chosen != null) {
			for(int i = 0; i < chosen.length; i++) {
				chosen[i] = chosen[i].trim();
				for(int j = 0; j < entryValues.length; j++) {
					if(entryValues[j].equals(chosen[i])) {
						checkedItems[j] = true;
						break;
					}
				}
			}
		}
		
		// The dialog and MultiChoiceListener both write to this same array, which onDialogClosed
		// reads.
		builder.setMultiChoiceItems(entries, checkedItems, new MultiChoiceListener(this));
	}
	
	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		// Resizing drops every flag; setEntryValues marks the stored values again.
		checkedItems = new boolean[entries.length];
	}
	
	@Override
	public void setEntryValues(CharSequence[] entryValues) {
		super.setEntryValues(entryValues);
		
		CharSequence[] allValues = getEntryValues();
		String[] chosen = "".equals(getValue()) ? null : getValue().split(",");

		if(allValues != null && chosen != null) {
			for(int i = 0; i < chosen.length; i++) {
				chosen[i] = chosen[i].trim();
				for(int j = 0; j < allValues.length; j++) {
					if(allValues[j].equals(chosen[i])) {
						checkedItems[j] = true;
						break;
					}
				}
			}
		}
		
	}
	
}
