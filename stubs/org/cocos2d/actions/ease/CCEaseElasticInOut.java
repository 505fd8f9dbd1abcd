/* Stand-in for cocos2d-android's CCEaseElasticInOut: elastic at both ends of the action. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseElasticInOut extends CCEaseElastic {
	public static CCEaseElasticInOut action(CCIntervalAction action) {
		return new CCEaseElasticInOut(action, 0.45f);
	}

	public static CCEaseElasticInOut action(CCIntervalAction action, float period) {
		return new CCEaseElasticInOut(action, period);
	}

	protected CCEaseElasticInOut(CCIntervalAction action, float period) {
		super(action, period);
	}

	@Override
	protected float ease(float t) {
		if (t <= 0 || t >= 1)
			return t;
		double s = period / 4, u = t * 2 - 1, wave = Math.sin((u - s) * 2 * Math.PI / period);
		return (float) (u < 0 ? -0.5 * Math.pow(2, 10 * u) * wave : 0.5 * Math.pow(2, -10 * u) * wave + 1);
	}
}
