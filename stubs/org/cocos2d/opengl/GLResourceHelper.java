/* Stand-in for cocos2d-android's GLResourceHelper: no GL resources exist in the stand-in, so destroy() has nothing to free. */
package org.cocos2d.opengl;

public class GLResourceHelper {
	public static void destroy() {
	}
}
