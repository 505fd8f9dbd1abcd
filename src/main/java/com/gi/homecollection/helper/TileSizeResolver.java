/*
 * Resolves a tile count once and keeps it in the static cachedSize. Mode 0 gives 3 and mode 1
 * gives 4 on tablets and phones alike. Changing layoutMode has no effect until cachedSize is set
 * back to null.
 */
package com.gi.homecollection.helper;

import android.content.Context;

import com.gi.androidutilities.device.DeviceUtils;

public class TileSizeResolver {

	private static final String logTag = TileSizeResolver.class.getSimpleName();

	public static Integer layoutMode = 0;

	public static Integer cachedSize = null;
	
	public static int resolveSize(Context context) {

		if (cachedSize == null) {

			switch (layoutMode) {
				case 0:
					if (DeviceUtils.isTablet(context)) {
						cachedSize = 3;
					}
					else {
						cachedSize = 3;
					}
					break;
				case 1:
					if (DeviceUtils.isTablet(context)) {
						cachedSize = 4;
					}
					else {
						cachedSize = 4;
					}
					break;
			}

		}

		return cachedSize;
	}

}
