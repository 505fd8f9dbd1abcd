package com.gi.adslibrary.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.gi.androidutilities.device.DeviceUtils;

import java.util.Locale;

/**
 * The device's country, which picks the publishers of the ads config, and the screen sizes in dp,
 * which pick the banner size.
 */
public class CountryCode
{
	/**
	 * @return the country of the default locale (ISO 3166 code, e.g. "ES"), or null if it has none
	 */
	public static String getCountryCode()
	{
		String country = Locale.getDefault().getCountry();
		// A locale with no country gives "", which is turned into null so callers test one case.
		return country.length() > 0 ? country : null;
	}

	public static float getWidthDp(Activity activity)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Pixels divided by density: 1080 px at density 3.0 gives 360 dp.
		return metrics.widthPixels / metrics.density;
	}

	public static float getHeightDp(Activity activity)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.heightPixels / metrics.density;
	}

	public static boolean isLargeScreen(Activity activity)
	{
		return DeviceUtils.isLargeOrAbove(activity);
	}

	/** The width available to the screen in its current orientation, in dp. */
	public static int getScreenWidthDp(Activity activity)
	{
		// Already in dp, so there is no density division here, unlike getWidthDp.
		return activity.getResources().getConfiguration().screenWidthDp;
	}
}
