/*
 * Read-only holder of an image resource id, an error resource id and a Visibility mode that
 * describes how a view is shown.
 */
package com.gi.androidutilitiesretro.gui.common;

public class ViewState {

	public enum Visibility{
		SRC,
		BACKGROUND,
		INVISIBLE,
		GONE
	}
	
	private int imageResId;
	private int errorResId;
	private Visibility visibility;
	
	public int getImageResId() {
		return imageResId;
	}
	
	public int getErrorResId() {
		return errorResId;
	}
	
	public Visibility getVisibility() {
		return visibility;
	}
	
	
	
}
