package com.gi.androidutilities.gui;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

	/**
	 * @return a new bitmap that fits in a square of the given side, keeping the aspect ratio; the
	 *         source is left as it is, so the caller may recycle it
	 */
	public static Bitmap scale(Bitmap source, int size) {
		// The smaller ratio makes both sides fit: 400x200 into 100 uses min(0.25, 0.5) = 0.25,
		// giving 100x50. Smaller sources are scaled up.
		float ratio = Math.min((float) size / source.getWidth(), (float) size / source.getHeight());
		// At least 1 px, since createScaledBitmap rejects a zero width or height.
		int width = Math.max(1, Math.round(source.getWidth() * ratio));
		int height = Math.max(1, Math.round(source.getHeight() * ratio));
		Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
		// createScaledBitmap may return the source itself when the size is unchanged. The copy
		// keeps the result separate from the source.
		return scaled == source ? source.copy(source.getConfig(), false) : scaled;
	}
}
