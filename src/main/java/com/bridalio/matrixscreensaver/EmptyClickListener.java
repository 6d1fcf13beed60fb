/*
 * Dialog click listener that ignores every click and only keeps the DefaultsClickListener passed
 * to its constructor.
 */
package com.bridalio.matrixscreensaver;

import android.content.DialogInterface;

// implements OnClickListener
class EmptyClickListener implements DialogInterface.OnClickListener
{
	final DefaultsClickListener owner;

	EmptyClickListener(DefaultsClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
	}
}
