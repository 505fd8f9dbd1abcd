package com.gi.remoteconfig.app;

import android.support.v4.app.FragmentActivity;

/**
 * An activity that hosts {@link com.gi.remoteconfig.app.gui.ConfirmDialogFragment}s and gets their
 * button clicks, by dialog id.
 */
public abstract class CustomFragmentActivity extends FragmentActivity {

	/**
	 * dialogId tells which dialog was clicked when one activity hosts several.
	 */
	public abstract void onDialogPositiveClick(int dialogId);

	public abstract void onDialogNegativeClick(int dialogId);
}
