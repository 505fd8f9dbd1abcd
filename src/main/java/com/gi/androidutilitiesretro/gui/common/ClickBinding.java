package com.gi.androidutilitiesretro.gui.common;

import android.view.View;

/**
 * Pairs a view id with the click listener to set on that view when a dialog is built.
 * A null listener asks the dialog to hide the view.
 */
public class ClickBinding {

	/**
	 * Both fields are set only by the constructor and have no setters, so a binding never changes.
	 */
	private int viewId;
	private View.OnClickListener listener;

	public ClickBinding(int viewId, View.OnClickListener listener) {
		this.viewId = viewId;
		this.listener = listener;
	}

	public int getViewId() {
		return viewId;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
