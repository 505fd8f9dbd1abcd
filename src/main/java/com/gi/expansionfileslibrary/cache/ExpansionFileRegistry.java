/*
 * Reads the stored expansion file of a kind through the preference key ExpansionFileStore gives
 * that kind.
 */
package com.gi.expansionfileslibrary.cache;

import android.content.Context;

import com.gi.expansionfileslibrary.metadata.ExpansionFileInfo;

/** The expansion files by kind, read from {@link ExpansionFileStore}. */
public class ExpansionFileRegistry {

	public enum FileType { MAIN, PATCH }

	public static ExpansionFileInfo getFileInfo(Context context, FileType type) {
		// Any type other than MAIN, null included, reads the patch entry.
		return ExpansionFileStore.load(context,
				type == FileType.MAIN ? ExpansionFileStore.KEY_MAIN : ExpansionFileStore.KEY_PATCH);
	}
}
