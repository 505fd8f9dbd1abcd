/*
 * Collects the device fields a push registration carries, from the Context and Android's global
 * state: the app version from the package manager, the default locale's language and time zone,
 * the OS release, the model, and a phone-or-tablet split by screen width.
 */
package com.mileren.newton.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device fields sent with a push registration.
 */
public class DeviceInfo {

	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public String getOsType() {
		return "android";
	}

	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the version is null rather than an exception, so
			// callers must accept a missing version.
			return null;
		}
	}

	public String getLanguageISO() {
		return Locale.getDefault().getLanguage();
	}

	public String getTimezone() {
		return TimeZone.getDefault().getID();
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceType() {
		// The cut is 600dp of smallest width: 600 gives "tablet" and 599 gives "phone". The
		// smaller side is used, so rotating the device does not change the answer.
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
	}

	public String getModel() {
		return Build.MODEL;
	}
}
