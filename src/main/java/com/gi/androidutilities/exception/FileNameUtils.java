package com.gi.androidutilities.exception;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File name helpers: the MD5 of a file and names made safe for the file system.
 */
public class FileNameUtils {

	/**
	 * @return the MD5 of the file at the path, as 32 lower-case hex digits
	 */
	public static String md5(String path) throws IOException {
		MessageDigest digest;
		try {
			// Every Java platform must provide MD5. The wrap keeps IOException as the one checked
			// exception.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		} finally {
			// Closed even when a read fails.
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// & 0xff turns the signed byte into 0..255 and %02x pads it: -1 gives "ff" and 10
			// gives "0a".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** The download services' name for {@link #md5(String)}. */
	public static String computeMd5(String path) throws IOException {
		return md5(path);
	}

	/**
	 * @return the name with every character other than a letter, a digit, '_' or '-' replaced by '_'
	 */
	public static String sanitizeName(String name) {
		// Each character is replaced on its own: "my file.txt" gives "my_file_txt". Non-ASCII
		// letters also become '_', so different names can end up the same.
		return name.replaceAll("[^A-Za-z0-9_\\-]", "_");
	}
}
