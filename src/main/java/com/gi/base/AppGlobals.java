/*
 * Process-wide static holder of an Android Context; HttpRequest skips its network check while it
 * is null.
 */
package com.gi.base;

import android.content.Context;

public class AppGlobals {

	public static final String TAG = AppGlobals.class.getSimpleName();

	public static Context context;
	
}
