/* Stand-in for cocos2d-android's TextBuilder: the stand-in keeps no text pools, so destroy() has nothing to free. */
package org.cocos2d.utils.javolution;

public class TextBuilder {
	public static void destroy() {
	}
}
