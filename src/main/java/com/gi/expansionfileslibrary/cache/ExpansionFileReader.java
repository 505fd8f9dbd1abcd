/*
 * Opens entries inside the app's expansion zip archives, trying the patch archive first and
 * falling back to the main one. The enum's single constant keeps one open ZipResourceFile per
 * archive type in a map, which is filled on first use. Each request looks up the archive's stored
 * info in ExpansionFileRegistry, builds the storage path with Helpers from that info's enabled
 * flag and version, and reads the entry as a stream.
 */
package com.gi.expansionfileslibrary.cache;

import android.content.Context;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.gi.expansionfileslibrary.metadata.ExpansionFileInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public enum ExpansionFileReader {
	
	INSTANCE;

	private HashMap<ExpansionFileRegistry.FileType, ZipResourceFile> zipFiles;
	
	private ExpansionFileReader() {
		zipFiles = new HashMap<ExpansionFileRegistry.FileType, ZipResourceFile>();
	}
	
	/**
	 * The main archive is tried only when the patch lookup gives null, for example when no info is
	 * registered for the patch type.
	 */
	public InputStream openFromExpansion(Context context, String fileName)
	throws IOException {
		
		InputStream input = openPatchFile(context, fileName);
		if (input == null) input = openMainFile(context, fileName);
		return input;
	}
	
	public InputStream openMainFile(Context context, String fileName)
	throws IOException {
		
		return openFileOfType(context, fileName, ExpansionFileRegistry.FileType.MAIN);
	}

	public InputStream openPatchFile(Context context, String fileName)
	throws IOException {
		
		return openFileOfType(context, fileName, ExpansionFileRegistry.FileType.PATCH);
	}	

	private InputStream openFileOfType(
			Context context, String fileName, ExpansionFileRegistry.FileType fileType)
	throws IOException {

		final ExpansionFileInfo info = ExpansionFileRegistry.getFileInfo(context, fileType);
		if (info != null) {
			final String path =
					Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, info.enabled, info.version));

			// After the first open for a type, the cached archive is reused, so the path built
			// above only matters on that first call.
			ZipResourceFile zf = null;
			if (zipFiles.get(fileType) == null) {
				zf = new ZipResourceFile(path);
				zipFiles.put(fileType, zf);
			}
			else zf = zipFiles.get(fileType);

			if (zf != null) return zf.getInputStream(fileName);
		}
		return null;
	}
}
