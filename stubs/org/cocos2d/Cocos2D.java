/* Stand-in for cocos2d-android's Cocos2D: the stand-in holds no global GL state, so destroy() has nothing to free. */
package org.cocos2d;

public class Cocos2D {
	public static void destroy() {
	}
}
