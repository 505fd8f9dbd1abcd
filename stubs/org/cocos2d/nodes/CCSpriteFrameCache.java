/* Stand-in for cocos2d-android's CCSpriteFrameCache: reads sprite-sheet plists (a "frames" dict
 * in the Zwoptex/TexturePacker formats 0-3) and keeps the frames by name. */
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

public class CCSpriteFrameCache {
	private static CCSpriteFrameCache instance;

	private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		if (instance == null)
			instance = new CCSpriteFrameCache();
		return instance;
	}

	public static void purgeSharedSpriteFrameCache() {
		instance = null;
	}

	public CCSpriteFrame spriteFrameByName(String name) {
		return frames.get(name);
	}

	public CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}

	/** Reads an asset plist; its texture is metadata.textureFileName beside it, else the plist name with .png. */
	@SuppressWarnings("unchecked")
	public void addSpriteFrames(String plist) {
		HashMap<String, Object> dict = PlistParser.parse(plist);
		if (dict == null)
			return;
		String texturePath = null;
		Object metadata = dict.get("metadata");
		if (metadata instanceof Map && ((Map<String, Object>) metadata).get("textureFileName") instanceof String)
			texturePath = plist.substring(0, plist.lastIndexOf('/') + 1) + ((Map<String, Object>) metadata).get("textureFileName");
		else
			texturePath = (plist.lastIndexOf('.') > 0 ? plist.substring(0, plist.lastIndexOf('.')) : plist) + ".png";
		addSpriteFrames(dict, CCTextureCache.sharedTextureCache().addImage(texturePath));
	}

	@SuppressWarnings("unchecked")
	public void addSpriteFrames(HashMap<String, Object> dictionary, CCTexture2D texture) {
		Object framesDict = dictionary.get("frames");
		if (!(framesDict instanceof Map))
			return;
		for (Map.Entry<String, Object> e : ((Map<String, Object>) framesDict).entrySet()) {
			Map<String, Object> f = (Map<String, Object>) e.getValue();
			CGRect rect;
			CGPoint offset;
			CGSize source;
			boolean rotated = Boolean.TRUE.equals(f.get("rotated")) || Boolean.TRUE.equals(f.get("textureRotated"));
			if (f.containsKey("x")) { // format 0: plain numbers
				rect = CGRect.make(num(f.get("x")), num(f.get("y")), num(f.get("width")), num(f.get("height")));
				offset = CGPoint.make(num(f.get("offsetX")), num(f.get("offsetY")));
				source = CGSize.make(num(f.get("originalWidth")), num(f.get("originalHeight")));
			} else {
				float[] r = numbers(f.containsKey("frame") ? f.get("frame") : f.get("textureRect"));
				float[] o = numbers(f.containsKey("offset") ? f.get("offset") : f.get("spriteOffset"));
				float[] s = numbers(f.containsKey("sourceSize") ? f.get("sourceSize") : f.get("spriteSourceSize"));
				rect = CGRect.make(r[0], r[1], r[2], r[3]);
				offset = CGPoint.make(o[0], o[1]);
				source = s[0] == 0 && s[1] == 0 ? CGSize.make(r[2], r[3]) : CGSize.make(s[0], s[1]);
			}
			frames.put(e.getKey(), CCSpriteFrame.frame(texture, rect, rotated, offset, source));
		}
	}

	private static float num(Object o) {
		return o instanceof Number ? ((Number) o).floatValue() : o != null ? Float.parseFloat(o.toString().trim()) : 0;
	}

	/** The numbers of a "{{x,y},{w,h}}" or "{x,y}" string, padded with zeros to four. */
	private static float[] numbers(Object o) {
		float[] out = new float[4];
		if (o == null)
			return out;
		String[] parts = o.toString().replaceAll("[{}\\s]", "").split(",");
		for (int i = 0; i < parts.length && i < 4; i++)
			if (!parts[i].isEmpty())
				out[i] = Float.parseFloat(parts[i]);
		return out;
	}
}
