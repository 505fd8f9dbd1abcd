package com.gi.cocos2dgenera.opengl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

/**
 * A label drawn with a bitmap font: the glyph metrics come from a text .fnt file and the glyphs
 * from its .png page. The node is sized to the text laid out with those metrics.
 */
public class BitmapFontAtlasBase extends CCNode {

	/** Line height and per-character advance read from a .fnt file. */
	public static class FntConfig {
		/**
		 * Stays 0 until a "common" line sets it, so a file without one gives nodes height 0.
		 */
		public float lineHeight;
		/**
		 * Keyed by character code; a character missing here advances by 0 in setString.
		 */
		public final HashMap<Integer, Float> advances = new HashMap<Integer, Float>();
	}

	protected final FntConfig config;
	protected CCTexture2D texture;
	protected String string;

	/**
	 * Reads the "common lineHeight" and "char id ... xadvance" entries of a text .fnt file, from
	 * the assets or, when it is not there, from the file system. Returns null when it can't be read.
	 */
	public static FntConfig FNTConfigLoadFile(String fntFile, boolean autorelease) {
		FntConfig config = new FntConfig();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(open(fntFile), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					HashMap<String, String> fields = new HashMap<String, String>();
					// Tokens without '=', or starting with it, are dropped; only key=value pairs
					// are kept.
					for (String token : line.trim().split("\\s+")) {
						int eq = token.indexOf('=');
						if (eq > 0) fields.put(token.substring(0, eq), token.substring(eq + 1));
					}
					// Matched by prefix, and the trailing space keeps a "chars" line out. A
					// malformed number throws NumberFormatException, which is not caught here.
					if (line.startsWith("common") && fields.containsKey("lineHeight"))
						config.lineHeight = Float.parseFloat(fields.get("lineHeight"));
					else if (line.startsWith("char ") && fields.containsKey("id") && fields.containsKey("xadvance"))
						config.advances.put(Integer.parseInt(fields.get("id")), Float.parseFloat(fields.get("xadvance")));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Null covers a file found nowhere and a read error alike.
			return null;
		}
		return config;
	}

	public BitmapFontAtlasBase(FntConfig config, CharSequence text, String imageFile) {
		this.config = config;
		this.texture = CCTextureCache.sharedTextureCache().addImage(imageFile);
		// A null text becomes empty: 0 wide and one line height tall.
		setString(text != null ? text.toString() : "");
	}

	public BitmapFontAtlasBase(FntConfig config, CCTexture2D texture, CharSequence text, String imageFile)
			throws IOException {
		this.config = config;
		this.texture = texture;
		setString(text != null ? text.toString() : "");
	}

	/** Sets the text and sizes the node to it: the widest line by the lines' height. */
	public void setString(String text) {
		string = text;
		float width = 0, lineWidth = 0;
		// An empty string still counts as one line.
		int lines = 1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines++;
				lineWidth = 0;
				continue;
			}
			Float advance = config != null ? config.advances.get((int) c) : null;
			lineWidth += advance != null ? advance : 0;
			// The widest line wins: "ab\nc" with advances 10, 12 and 30 gives width 30 and two
			// line heights.
			width = Math.max(width, lineWidth);
		}
		// Without a config the node is sized 0 by 0.
		setContentSize(width, config != null ? lines * config.lineHeight : 0);
	}

	private static InputStream open(String path) throws IOException {
		// CCDirector.theApp first, else the GL view's context; with neither, only the file system
		// is tried.
		Context context = CCDirector.theApp;
		if (context == null && CCDirector.sharedDirector().getOpenGLView() != null)
			context = CCDirector.sharedDirector().getOpenGLView().getContext();
		if (context != null) {
			try {
				return context.getAssets().open(path);
			} catch (IOException e) {
				// not an asset: try the file system
			}
		}
		return new FileInputStream(new File(path));
	}
}
