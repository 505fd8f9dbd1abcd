/*
 * Wraps the Android calls the SDK needs: string reads and writes in named private preference
 * files, the install's anonymous token, a network check, and checks for the Facebook SDK class,
 * LoginActivity's manifest entry and manifest meta-data. The preference helpers work on the
 * Context they are given, while the anonymous token and meta-data use the stored application
 * context.
 */
package com.mileren.newton;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.mileren.newton.oauth.flows.LoginActivity;

import java.util.UUID;

/**
 * Device and app helpers the SDK leans on: preferences, connectivity and manifest checks.
 */
public class NewtonUtils {

	private final Context context;

	public NewtonUtils(Context context) {
		// The application context lives as long as the process, so the helper holds no caller's
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Gives null when the file has no such key.
	 */
	public String getPreferenceValueStr(Context ctx, String file, String key) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public void setPreferenceValueStr(Context ctx, String file, String key, String value) {
		// apply() updates the in-memory values at once and writes the file in the background.
		ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public void deletePreferences(Context ctx, String file) {
		// Removes every key in the named file; other preference files are untouched.
		ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
	}

	/**
	 * The install's anonymous token ("A_" and a random id), made once and kept in its own
	 * preferences file, so that clearing "preffile" on logout keeps it.
	 */
	public String getAnonymousToken() {
		SharedPreferences prefs = context.getSharedPreferences("newton_anonymous", Context.MODE_PRIVATE);
		String token = prefs.getString("ANONYMOUS_TOKEN", null);
		if (token == null) {
			// A random UUID is 36 characters, so the token is 38, e.g. "A_" followed by the UUID's
			// hyphenated form.
			token = "A_" + UUID.randomUUID();
			prefs.edit().putString("ANONYMOUS_TOKEN", token).apply();
		}
		return token;
	}

	public boolean hasInternetConnection(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the service and the active network can be null, for instance with no network up;
		// either case counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isFacebookSDKAvailable() {
		try {
			// Looks the class up by name at runtime, so the SDK builds and runs without Facebook
			// on the classpath.
			Class.forName("com.facebook.FacebookSdk");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public boolean checkFacebookActivityInManifest(Activity activity) {
		try {
			// Succeeds only when LoginActivity is declared in the host app's manifest.
			activity.getPackageManager().getActivityInfo(new ComponentName(activity, LoginActivity.class.getName()), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public String getMetadataFromManifest(String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// metaData is null when the manifest has no meta-data entries; getString also gives
			// null for an absent key.
			return data == null ? null : data.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
