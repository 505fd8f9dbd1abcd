package com.gi.androidutilitiesretro.gui.common;

/**
 * Read-only holder of a view id and the text to show in it: a string resource, or when that is 0,
 * the plain text. Unset ids read as 0 and unset text as null.
 */
public class TextBinding {

	private int viewId;
	private int textResId;
	/**
	 * Read only when textResId is 0; null is its unset default.
	 */
	private CharSequence text;

	public int getViewId() {
		return viewId;
	}

	public int getTextResId() {
		return textResId;
	}

	public CharSequence getText() {
		return text;
	}
}
