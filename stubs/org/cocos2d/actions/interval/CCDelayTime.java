/* Stand-in for cocos2d-android's CCDelayTime: does nothing for its duration. */
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
	public static CCDelayTime action(float duration) {
		return new CCDelayTime(duration);
	}

	protected CCDelayTime(float duration) {
		super(duration);
	}
}
