package com.gi.androidutilities.utils.encoding;

import com.gi.androidutilities.exception.UtilityException;

/**
 * Base64 decoding that reports bad input as a {@link UtilityException}.
 */
public class Base64 {

	public static byte[] decode(String encoded) throws UtilityException {
		try {
			// The MIME decoder skips line breaks and other characters outside the alphabet, so
			// wrapped keys decode.
			return java.util.Base64.getMimeDecoder().decode(encoded);
		} catch (IllegalArgumentException e) {
			throw new UtilityException(e.getMessage());
		}
	}
}
