/* Stand-in for cocos2d-android's CCTexture2D: keeps the image Bitmap and its size; nothing is
 * uploaded to GL. */
package org.cocos2d.opengl;

import android.graphics.Bitmap;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
	private static Bitmap.Config defaultAlphaPixelFormat = Bitmap.Config.ARGB_8888;
	private static int lastName;

	protected Bitmap bitmap;
	protected int width, height;
	protected Bitmap.Config pixelFormat = defaultAlphaPixelFormat;
	private final int name = ++lastName;

	public CCTexture2D() {
	}

	/** Pixel format given to textures created from now on. */
	public static void setDefaultAlphaPixelFormat(Bitmap.Config format) {
		if (format != null)
			defaultAlphaPixelFormat = format;
	}

	public void initWithImage(Bitmap image) {
		bitmap = image;
		width = image != null ? image.getWidth() : 0;
		height = image != null ? image.getHeight() : 0;
		// Only recorded; the library converts the pixels to this format on load.
		pixelFormat = defaultAlphaPixelFormat;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap.Config pixelFormat() {
		return pixelFormat;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}

	/** A unique id standing in for the GL texture name. */
	public int name() {
		return name;
	}
}
