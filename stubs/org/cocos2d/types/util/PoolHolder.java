/* Stand-in for cocos2d-android's PoolHolder: the stand-in keeps no object pools, so destroy() has nothing to free. */
package org.cocos2d.types.util;

public class PoolHolder {
	public static void destroy() {
	}
}
