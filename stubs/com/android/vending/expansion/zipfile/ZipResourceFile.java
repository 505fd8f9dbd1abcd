// Stand-in for the APK-expansion zip library's ZipResourceFile: reads the entries of a real zip
// file with java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final ZipFile zip;

	public ZipResourceFile(String zipFileName) throws IOException {
		zip = new ZipFile(zipFileName);
	}

	/** The entry's contents, or null when the zip has no such entry. */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = zip.getEntry(assetPath);
		return entry != null ? zip.getInputStream(entry) : null;
	}
}
