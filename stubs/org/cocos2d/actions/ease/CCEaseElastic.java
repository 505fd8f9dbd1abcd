/* Stand-in for cocos2d-android's CCEaseElastic: an elastic ease-out (overshoots, then settles on
 * the end value); period defaults to 0.3. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseElastic extends CCEaseAction {
	protected final float period;

	public static CCEaseElastic action(CCIntervalAction action) {
		return new CCEaseElastic(action, 0.3f);
	}

	protected CCEaseElastic(CCIntervalAction action, float period) {
		super(action);
		this.period = period > 0 ? period : 0.3f;
	}

	@Override
	protected float ease(float t) {
		if (t <= 0 || t >= 1)
			return t;
		double s = period / 4;
		return (float) (Math.pow(2, -10 * t) * Math.sin((t - s) * 2 * Math.PI / period) + 1);
	}
}
