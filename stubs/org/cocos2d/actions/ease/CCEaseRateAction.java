/* Stand-in for cocos2d-android's CCEaseRateAction: eases with t^rate (rate 1, the default, is linear). */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseRateAction extends CCEaseAction {
	protected final float rate;

	public static CCEaseRateAction action(CCIntervalAction action) {
		return new CCEaseRateAction(action, 1);
	}

	public static CCEaseRateAction action(CCIntervalAction action, float rate) {
		return new CCEaseRateAction(action, rate);
	}

	protected CCEaseRateAction(CCIntervalAction action, float rate) {
		super(action);
		this.rate = rate;
	}

	@Override
	protected float ease(float t) {
		return (float) Math.pow(t, rate);
	}
}
