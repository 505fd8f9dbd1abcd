package com.gi.cocos2dgenera.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * A texture whose pixels can be read and set. It keeps its own mutable copy of the image;
 * setPixel changes the copy and updatePixels makes the texture show the changes.
 */
public class GITexture extends CCTexture2D {

	private Bitmap pixels;

	@Override
	public void initWithImage(Bitmap image) {
		// A mutable ARGB_8888 copy, so setPixel works even when the given bitmap is immutable or
		// in another format.
		pixels = image != null ? image.copy(Bitmap.Config.ARGB_8888, true) : null;
		super.initWithImage(pixels);
	}

	/** Points outside the image are ignored. */
	public void setPixel(CGPoint point, ccColor4B color) {
		// Coordinates are truncated: (2.9, 0) sets pixel (2, 0).
		if (contains(point))
			pixels.setPixel((int) point.x, (int) point.y, Color.argb(color.a, color.r, color.g, color.b));
	}

	public void updatePixels() {
		// Rebuilds the whole texture from the copy, so batch setPixel calls before one update.
		super.initWithImage(pixels);
	}

	/** The colour at the point, transparent black outside the image. */
	public ccColor4B getColorAt(CGPoint point) {
		if (!contains(point))
			return ccColor4B.ccc4(0, 0, 0, 0);
		int c = pixels.getPixel((int) point.x, (int) point.y);
		return ccColor4B.ccc4(Color.red(c), Color.green(c), Color.blue(c), Color.alpha(c));
	}

	public void release() {
		if (pixels != null)
			pixels.recycle();
		// After release contains() is false: setPixel does nothing and getColorAt gives
		// transparent black.
		pixels = null;
	}

	private boolean contains(CGPoint point) {
		return pixels != null && point.x >= 0 && point.y >= 0
				&& point.x < pixels.getWidth() && point.y < pixels.getHeight();
	}
}
