/* Stand-in for cocos2d-android's MathLib: the stand-in keeps no math tables, so destroy() has nothing to free. */
package org.cocos2d.utils.javolution;

public class MathLib {
	public static void destroy() {
	}
}
