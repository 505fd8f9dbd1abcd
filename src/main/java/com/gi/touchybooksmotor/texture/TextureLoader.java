/*
 * Builds cocos2d sprites and textures from PNG images that can sit in app assets, external
 * storage, an expansion file or Android drawable resources. createSprite tries the engine's
 * configured storage first and then the other locations in a fixed order, using ResourceFacade to
 * build and test each path. If nothing is found it returns a blank GISprite rather than null.
 * Expansion and drawable images are decoded to Bitmaps and registered in the shared CCTextureCache
 * through createTextureFromBitmap, while external files go straight to the cache. getImageSize
 * reads only an image's dimensions from the same storage choices.
 */
package com.gi.touchybooksmotor.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gi.expansionfileslibrary.cache.ExpansionFileReader;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceLocation;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.views.InfoFrameLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class TextureLoader {

	/**
	 * Reads only the width and height. Returns null when no stream is opened or an IOException is
	 * raised. Any storage other than assets or expansion files treats name as a plain file system
	 * path.
	 */
	public static CGSize getImageSize(String name) {
		CGSize result = null;
		try {
			InputStream is = null;
			if (TouchyEngine.getInstance().getStorage() == FacadeTypes.ResourceLocation.In_assets) {
				is = TouchyEngine.getInstance().getOverlayView().getContext().getAssets().open(name);
			} else if (TouchyEngine.getInstance().getStorage() == FacadeTypes.ResourceLocation.In_expansion_files) {
				is = ExpansionFileReader.INSTANCE.openFromExpansion(TouchyEngine.getInstance().getContext(), name);
			} else {
				is = new FileInputStream(name);
			}

			if (is != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
				// outWidth and outHeight. If the data cannot be decoded those stay at -1, giving a
				// size of (-1, -1).
				opts.inJustDecodeBounds = true;

				BitmapFactory.decodeStream(is, null, opts);
				is.close();

				result = CGSize.make(opts.outWidth, opts.outHeight);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Never returns null. Search order depends on the configured storage, e.g. In_external_storage
	 * tries external storage, then assets, then expansion files, then drawable resources.
	 * In_resources tries resources first and then assets, external storage and expansion files.
	 */
	public static GISprite createSprite(String spriteName) {
		// Gets resource Facade
		ResourceFacade rf = ResourceFacade.getInstance();
		GISprite result = null;
		// This initial path matters only when the storage matches no case (default branch), where
		// it is the path shown in the not-found log.
		String imagePath = rf.getResourcePath(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage);

		try {
			switch (TouchyEngine.getInstance().getStorage()) {
			case In_assets:
				imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_assets);
				if (rf.exists(imagePath, ResourceLocation.In_assets)) {
					result = spriteFromAssets(imagePath);
				} else {
					imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_external_storage);
					if (rf.exists(imagePath, ResourceLocation.In_external_storage)) {
						result = spriteFromExternalStorage(imagePath);
					} else {
						imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_expansion_files);
						if (rf.exists(imagePath, ResourceLocation.In_expansion_files)) {
							result = spriteFromExpansionFiles(imagePath);
						} else {
							// For drawable resources, existence is tested with the bare spriteName
							// and the drawable is looked up through resolveImageName(spriteName).
							// The imagePath built here is therefore used only by the not-found
							// log.
							imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage,
									ResourceLocation.In_resources);
							if (rf.exists(spriteName, ResourceLocation.In_resources)) {
								result = spriteFromResources(resolveImageName(spriteName));
							}
						}
					}
				}
				break;

			case In_external_storage:
				imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_external_storage);
				if (rf.exists(imagePath, ResourceLocation.In_external_storage)) {
					result = spriteFromExternalStorage(imagePath);
				} else {
					imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_assets);
					if (rf.exists(imagePath, ResourceLocation.In_assets)) {
						result = spriteFromAssets(imagePath);
					} else {
						imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_expansion_files);
						if (rf.exists(imagePath, ResourceLocation.In_expansion_files)) {
							result = spriteFromExpansionFiles(imagePath);
						} else {
							imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_resources);
							if (rf.exists(spriteName, ResourceLocation.In_resources)) {
								result = spriteFromResources(resolveImageName(spriteName));
							}
						}
					}
				}
				break;

			case In_expansion_files:
				imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_expansion_files);
				if (rf.exists(imagePath, ResourceLocation.In_expansion_files)) {
					result = spriteFromExpansionFiles(imagePath);
				} else {
					imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_assets);
					if (rf.exists(imagePath, ResourceLocation.In_assets)) {
						result = spriteFromAssets(imagePath);
					} else {
						imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_external_storage);
						if (rf.exists(imagePath, ResourceLocation.In_external_storage)) {
							result = spriteFromExternalStorage(imagePath);
						} else {
							imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_resources);
							if (rf.exists(spriteName, ResourceLocation.In_resources)) {
								result = spriteFromResources(resolveImageName(spriteName));
							}
						}
					}
				}
				break;

			case In_resources:
				imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_resources);
				if (rf.exists(spriteName, ResourceLocation.In_resources)) {
					result = spriteFromResources(resolveImageName(spriteName));
				} else {
					imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_assets);
					if (rf.exists(imagePath, ResourceLocation.In_assets)) {
						result = spriteFromAssets(imagePath);
					} else {
						imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_external_storage);
						if (rf.exists(imagePath, ResourceLocation.In_external_storage)) {
							result = spriteFromExternalStorage(imagePath);
						} else {
							imagePath = rf.getResourcePathIn(rf.withExtension(spriteName, "png"), ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_expansion_files);
							if (rf.exists(imagePath, ResourceLocation.In_expansion_files)) {
								result = spriteFromExpansionFiles(imagePath);
							}
						}
					}
				}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		// Also reached when a drawable exists by name but getIdentifier finds no id. The log
		// reports the last path tried, under the NodeFactory tag.
		if (result == null) {
			result = new GISprite();

			Log.e(NodeFactory.class.getSimpleName(), "Texture " + imagePath + " not found in this scene");
		}

		return result;
	}

	/**
	 * Create GISprite from external storage location
	 * 
	 * @param imagePath
	 *            : path to the image existing in external storage
	 */
	private static GISprite spriteFromExternalStorage(String imagePath) throws Exception {
		GISprite result = new GISprite(loadExternalTexture(imagePath));
		return result;
	}

	/**
	 * Create GISprite from expansion files
	 * 
	 * @param imagePath
	 *            : path to the image existing in the expansion files
	 */
	private static GISprite spriteFromExpansionFiles(String imagePath) throws Exception {
		GISprite result = new GISprite(loadExpansionTexture(imagePath));
		return result;
	}

	/**
	 * Create GISprite from assets
	 * 
	 * @param imagePath
	 *            : path to the image existing in assets
	 */
	private static GISprite spriteFromAssets(String imagePath) throws Exception {
		// Unlike the other locations, the asset path itself is passed to the GISprite constructor
		// rather than a preloaded texture.
		GISprite result = new GISprite(imagePath);
		return result;
	}

	/**
	 * Create GISprite from a drawable resource, or null if there is none
	 * 
	 * @param imagePath
	 *            : image name of the drawable resource
	 */
	private static GISprite spriteFromResources(String imagePath) throws Exception {
		// Stays null when there is no overlay view or no matching drawable. createSprite then
		// substitutes its placeholder.
		GISprite result = null;
		InfoFrameLayout infoLayer = TouchyEngine.getInstance().getOverlayView();
		if (infoLayer != null) {
			Context ctx = infoLayer.getContext().getApplicationContext();
			// The drawable name is everything before the first dot, e.g. "cover_hd.png" becomes
			// "cover_hd". getIdentifier returns 0 when no such drawable exists.
			int imageResourceId = ctx.getResources().getIdentifier(imagePath.split("\\.")[0], "drawable", ctx.getPackageName());
			if (imageResourceId != 0) {
				result = new GISprite(loadResourceTexture(ctx, imageResourceId, imagePath));
			}
		}
		return result;
	}

	/**
	 * Appends "_hd" to the image name (before its extension) on iPad devices.
	 * 
	 * @param imageName
	 *            : image name with optional extension
	 */
	public static String resolveImageName(String imageName) {
		String resultImageName = null;
		if (imageName != null) {

			String deviceModel = TouchyEngine.getInstance().getSystemName();
			String[] tokens = imageName.split("\\.");
			resultImageName = tokens[0];
			if (deviceModel.equalsIgnoreCase("iPad")) {
				resultImageName += "_hd";
			}
			if (tokens.length > 1) {
				resultImageName += "." + tokens[1];
			}
		}
		return resultImageName;
	}

	/**
	 * Load texture from external storage location.
	 * 
	 * @param path
	 *            : image path in external storage
	 */
	public static CCTexture2D loadExternalTexture(String path) {
		CCTexture2D tex = new CCTexture2D();
		// The empty texture created above is discarded. The method returns whatever the shared
		// cache gives back for this path.
		tex = CCTextureCache.sharedTextureCache().addImageExternal(path);
		return tex;
	}

	/**
	 * Load texture from expansion ZIP file.
	 * 
	 * @param path
	 *            : image path in expansion file
	 */
	public static CCTexture2D loadExpansionTexture(String path) {
		// This empty texture is returned unchanged if the stream cannot be opened or decoding
		// fails, so callers still receive a texture object.
		CCTexture2D tex = new CCTexture2D();
		InputStream is = null;
		try {
			Context ctx = TouchyEngine.getInstance().getContext();
			is = ExpansionFileReader.INSTANCE.openFromExpansion(ctx, path);
			if (is != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDensity = ctx.getResources().getDisplayMetrics().densityDpi;
				tex = createTextureFromBitmap(BitmapFactory.decodeStream(is, null, options), path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so it is released whether decoding succeeds or
			// throws.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return tex;
	}

	/**
	 * Decodes the drawable with the resource id resolved by spriteFromResources. On any failure it
	 * returns an empty CCTexture2D.
	 */
	private static CCTexture2D loadResourceTexture(Context ctx, int resId, String path) {
		CCTexture2D tex = new CCTexture2D();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = ctx.getResources().getDisplayMetrics().densityDpi;
			tex = createTextureFromBitmap(BitmapFactory.decodeResource(ctx.getResources(), resId, options), path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tex;
	}

	/**
	 * Makes a mutable copy of the decoded bitmap, keeping its config or falling back to ARGB_8888
	 * when the config is null. The copy is added to the shared cache under path plus "_new", e.g.
	 * "img/p1.png_new". A null bitmap from a failed decode throws a NullPointerException at
	 * getConfig; both callers catch it and return their empty texture.
	 */
	private static CCTexture2D createTextureFromBitmap(Bitmap image, String path) {
		CCTexture2D tex = new CCTexture2D();
		Bitmap.Config imageConfig = image.getConfig();
		Bitmap tmpBitmap = image.copy(imageConfig != null ? imageConfig : Bitmap.Config.ARGB_8888, true);
		if (tmpBitmap != null) {
			tex = CCTextureCache.sharedTextureCache().addImage(tmpBitmap, path + "_new");
			if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
				tmpBitmap.recycle();
			}
		}

		return tex;
	}
}
