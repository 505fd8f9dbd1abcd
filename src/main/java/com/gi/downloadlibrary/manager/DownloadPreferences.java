/*
 * Returns the private preferences file named by a fixed prefix joined with the download id and the
 * version, or null when either is missing.
 */
package com.gi.downloadlibrary.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPreferences extends ManagerBase {

	public static SharedPreferences getPreferences(Context context, Long downloadId, String version) {

		if(downloadId != null && version != null){

			return context.getSharedPreferences("shared_preferences_zip" + downloadId.toString() + version, Context.MODE_PRIVATE);
		}
		return null;
	}
}
