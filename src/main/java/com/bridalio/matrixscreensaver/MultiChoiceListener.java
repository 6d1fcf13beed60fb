/*
 * Copies each checkbox toggle from the multi-choice dialog into the preference's checkedItems at
 * the clicked row, where onDialogClosed later reads the selection.
 */
package com.bridalio.matrixscreensaver;

import android.content.DialogInterface;

/**
 * Interacts with clicks on the multi-select dialog list.
 */
class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final ListPreferenceMultiple preference;

	MultiChoiceListener(ListPreferenceMultiple preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean val) {
		preference.checkedItems[which] = val;
	}
}
