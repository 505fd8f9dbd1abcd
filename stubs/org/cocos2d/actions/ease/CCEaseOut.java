/* Stand-in for cocos2d-android's CCEaseOut: decelerates with t^(1/rate) (default rate 2). */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseOut extends CCEaseRateAction {
	public static CCEaseOut action(CCIntervalAction action) {
		return new CCEaseOut(action, 2);
	}

	public static CCEaseOut action(CCIntervalAction action, float rate) {
		return new CCEaseOut(action, rate);
	}

	protected CCEaseOut(CCIntervalAction action, float rate) {
		super(action, rate);
	}

	@Override
	protected float ease(float t) {
		return (float) Math.pow(t, 1 / rate);
	}
}
