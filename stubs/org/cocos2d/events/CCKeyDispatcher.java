/* Stand-in for cocos2d-android's CCKeyDispatcher: the stand-in dispatches no key events, so destroy() has nothing to free. */
package org.cocos2d.events;

public class CCKeyDispatcher {
	public static void destroy() {
	}
}
