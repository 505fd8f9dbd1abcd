/* Stand-in for cocos2d-android's BufferProvider: the stand-in allocates no native buffers, so destroy() has nothing to free. */
package org.cocos2d.utils;

public class BufferProvider {
	public static void destroy() {
	}
}
