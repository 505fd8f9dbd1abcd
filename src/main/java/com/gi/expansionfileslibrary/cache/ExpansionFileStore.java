package com.gi.expansionfileslibrary.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.gi.expansionfileslibrary.metadata.ExpansionFileInfo;

/**
 * Keeps the declared expansion files in the app's preferences, one entry per kind: "main" for the
 * file whose {@code enabled} flag is set, "patch" for the other.
 */
public class ExpansionFileStore {

	public static final String PREFS_NAME = "expansion_files";
	public static final String KEY_MAIN = "main";
	public static final String KEY_PATCH = "patch";

	public static String keyOf(ExpansionFileInfo info) {
		// The kind follows the enabled flag alone, so two files with the same flag share one entry
		// and the later save wins.
		return info.enabled ? KEY_MAIN : KEY_PATCH;
	}

	public static void save(Context context, ExpansionFileInfo[] infos) {
		if (infos == null) return;
		// Saved in array order; null elements are skipped by the single save.
		for (ExpansionFileInfo info : infos) save(context, info);
	}

	public static void save(Context context, ExpansionFileInfo info) {
		if (info == null) return;
		// A file declared without an MD5 keeps the hash its first check stored as the reference,
		// as long as the same file (version and size) is declared.
		ExpansionFileInfo stored = load(context, keyOf(info));
		if (info.name == null && stored != null && stored.version == info.version && stored.fileSize == info.fileSize) return;
		// The constructor reads "enabled:version:fileSize[:name]": a null name is left out.
		String entry = info.enabled + ":" + info.version + ":" + info.fileSize
				+ (info.name != null ? ":" + info.name : "");
		// An entry reads e.g. "true:3:1048576:x"; commit blocks until the write is stored.
		prefs(context).edit().putString(keyOf(info), entry).commit();
	}

	/** Returns null when nothing is stored under the key. */
	public static ExpansionFileInfo load(Context context, String key) {
		String entry = prefs(context).getString(key, null);
		return entry != null ? new ExpansionFileInfo(entry) : null;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
