/*
 * BaseFrameLayout subclass whose constructor only passes the Context up.
 */
package com.gi.touchybooksmotor.views;

import android.content.Context;

public class InfoFrameLayout extends BaseFrameLayout {

	public InfoFrameLayout(Context context) {
		super(context);
	}

}
