/*
 * Holds fixed integer resource ids for two layouts and two strings, grouped into nested classes
 * and referenced as constants.
 */
package com.gi.androidutilities;

/** Wrapper class containing resource identifiers. */
public final class ResourceIds {
	public static final class LayoutIds {
		public static final int layoutFirst = 2130968578;
		public static final int layoutSecond = 2130968583;
	}

	public static final class StringIds {
		public static final int firstString = 2131099732;
		public static final int secondString = 2131099733;
	}
}
