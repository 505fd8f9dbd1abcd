/* Stand-in for cocos2d-android's CCFormatter: the stand-in keeps no formatter caches, so destroy() has nothing to free. */
package org.cocos2d.utils;

public class CCFormatter {
	public static void destroy() {
	}
}
