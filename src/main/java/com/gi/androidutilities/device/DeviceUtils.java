/*
 * Static helpers that read the default locale's language, switch the app resources to another
 * locale, classify the screen size from the configuration's screenLayout bits, and start another
 * installed package's launch activity. isTablet chooses a size test by SDK level and delegates to
 * isAboveLarge or isLargeOrAbove. The class keeps no state.
 */
package com.gi.androidutilities.device;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DeviceUtils
{
	/**
	 * get the language code of the default locale
	 * 
	 * @return the language code
	 */
	public static String getLanguage2()
	{
		String lang2 = Locale.getDefault().getLanguage();
		return lang2;
	}

	public static void setLocale(Context context, Locale locale)
	{
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The locale is set on the resources' configuration, and updateConfiguration then applies
		// it with the current display metrics, so resources looked up afterwards resolve for that
		// locale.
		conf.locale = locale;
		res.updateConfiguration(conf, dm);

	}

	@SuppressLint("NewApi")
	public static boolean isTablet(Context context)
	{
		boolean res = false;
		// Below 11 the result is always false, and from 11 to 13 always true. From 14 to 16 only
		// xlarge counts, and from 17 on large also counts. For example, a large-screen device
		// returns false on API 15 and true on API 18.
		int v = android.os.Build.VERSION.SDK_INT;
		if (v < 11)
		{
			res = false;
		}
		else if (v >= 11 && v < 14)
		{
			res = true;
		}
		else if (v >= 14 && v < 17)
		{
			res = isAboveLarge(context);
		}
		else
		{
			res = isLargeOrAbove(context);
		}

		return res;
	}

	@SuppressLint("NewApi")
	public static boolean isAboveLarge(Context context)
	{
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		// Masking keeps only the size bits, so other flags packed into screenLayout cannot affect
		// the comparison.
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size constants rise from small to xlarge, so strictly above large means xlarge.
		return screenLayout > Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@SuppressLint("NewApi")
	public static boolean isLargeOrAbove(Context context)
	{
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@SuppressLint("NewApi")
	public static boolean isLarge(Context context)
	{
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@SuppressLint("NewApi")
	public static boolean isXLarge(Context context)
	{
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Permite ejecutar la aplicacion del paquete indicado.
	 * 
	 * @param context
	 * @param packageName
	 * @throws ActivityNotFoundException
	 * @throws PackageManager.NameNotFoundException
	 */
	public static void launchApp(Context context, String packageName) throws ActivityNotFoundException,
			PackageManager.NameNotFoundException
	{
		Intent LaunchIntent = new Intent();
		PackageManager manager = context.getPackageManager();
		// This replaces the Intent created above. A null result, such as for a package with no
		// launchable activity, is reported as ActivityNotFoundException.
		LaunchIntent = manager.getLaunchIntentForPackage(packageName);
		if (LaunchIntent == null)
		{
			throw new ActivityNotFoundException();
		}
		else
		{
			context.startActivity(LaunchIntent);
		}
	}
}
