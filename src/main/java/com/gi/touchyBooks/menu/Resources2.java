package com.gi.touchyBooks.menu;

import com.tb.touchybooksstandalone.R;

/**
 * Resource ids of the book's menu icon and banner.
 */
public final class Resources2 {

	public static final class Drawables {
		public static final int lockIcon = R.drawable.lock_icon;
		public static final int defaultIcon = R.drawable.default_icon;
	}
}
