/* Stand-in for cocos2d-android's CCTextureCache: loads images into CCTexture2D objects (assets
 * through the activity's AssetManager, or files) and keeps them by key. */
package org.cocos2d.nodes;

import java.io.InputStream;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static CCTextureCache instance;

	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		if (instance == null)
			instance = new CCTextureCache();
		return instance;
	}

	public static void purgeSharedTextureCache() {
		instance = null;
	}

	/** The texture of an asset image, loaded once; null when it cannot be read. */
	public CCTexture2D addImage(String path) {
		CCTexture2D tex = textures.get(path);
		if (tex == null) {
			Context context = CCDirector.context();
			if (context == null)
				return null;
			try {
				InputStream in = context.getAssets().open(path);
				try {
					tex = store(path, BitmapFactory.decodeStream(in));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				System.err.println("CCTextureCache: cannot load asset " + path + ": " + e);
			}
		}
		return tex;
	}

	/** Keeps a copy of the bitmap (the caller may recycle its own) under the key. */
	public CCTexture2D addImage(Bitmap image, String key) {
		CCTexture2D tex = textures.get(key);
		if (tex == null && image != null)
			tex = store(key, image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, true));
		return tex;
	}

	/** The texture of an image file on the file system, loaded once; null when it cannot be read. */
	public CCTexture2D addImageExternal(String path) {
		CCTexture2D tex = textures.get(path);
		if (tex == null)
			tex = store(path, BitmapFactory.decodeFile(path));
		return tex;
	}

	public void removeTexture(CCTexture2D texture) {
		textures.values().remove(texture);
	}

	private CCTexture2D store(String key, Bitmap bitmap) {
		if (bitmap == null)
			return null;
		CCTexture2D tex = new CCTexture2D();
		tex.initWithImage(bitmap);
		textures.put(key, tex);
		return tex;
	}
}
