/* Stand-in for cocos2d-android's PlistParser: parses property lists (XML, binary or ASCII, via
 * dd-plist) into dict -> HashMap, array -> ArrayList, string -> String, real -> Float,
 * integer -> Integer (Long if larger), bool -> Boolean, date -> Date, data -> byte[]. */
package org.cocos2d.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSSet;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import org.cocos2d.nodes.CCDirector;

public class PlistParser {
	/**
	 * The root dictionary of the plist in the stream; null (with a message on stderr) when the
	 * stream cannot be read or the root is not a dictionary. Malformed content throws
	 * IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(InputStream in) {
		NSObject root;
		try {
			root = PropertyListParser.parse(in);
		} catch (java.io.IOException e) {
			System.err.println("PlistParser: cannot read plist: " + e);
			return null;
		} catch (Exception e) {
			throw new IllegalArgumentException("PlistParser: malformed plist: " + e.getMessage(), e);
		}
		Object value = convert(root);
		if (!(value instanceof HashMap)) {
			System.err.println("PlistParser: plist root is not a dictionary");
			return null;
		}
		return (HashMap<String, Object>) value;
	}

	/** Parses an asset plist, read through CCDirector.theApp's (or the attached view's) AssetManager. */
	public static HashMap<String, Object> parse(String assetPath) {
		Context context = CCDirector.theApp;
		if (context == null && CCDirector.sharedDirector().getOpenGLView() != null)
			context = CCDirector.sharedDirector().getOpenGLView().getContext();
		if (context == null) {
			System.err.println("PlistParser: no Context to read asset " + assetPath);
			return null;
		}
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			System.err.println("PlistParser: cannot open asset " + assetPath + ": " + e);
			return null;
		}
	}

	public static void destroy() {
	}

	private static Object convert(NSObject o) {
		if (o instanceof NSDictionary) {
			HashMap<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, NSObject> e : ((NSDictionary) o).entrySet())
				map.put(e.getKey(), convert(e.getValue()));
			return map;
		}
		if (o instanceof NSArray || o instanceof NSSet) {
			NSObject[] items = o instanceof NSArray ? ((NSArray) o).getArray() : ((NSSet) o).allObjects();
			ArrayList<Object> list = new ArrayList<Object>(items.length);
			for (NSObject item : items)
				list.add(convert(item));
			return list;
		}
		if (o instanceof NSString)
			return ((NSString) o).getContent();
		if (o instanceof NSNumber) {
			NSNumber n = (NSNumber) o;
			if (n.isBoolean())
				return n.boolValue();
			if (n.isInteger()) {
				long v = n.longValue();
				if (v == (int) v)
					return Integer.valueOf((int) v);
				return Long.valueOf(v);
			}
			return n.floatValue();
		}
		if (o instanceof NSDate)
			return ((NSDate) o).getDate();
		if (o instanceof NSData)
			return ((NSData) o).bytes();
		return o == null ? null : o.toJavaObject();
	}
}
