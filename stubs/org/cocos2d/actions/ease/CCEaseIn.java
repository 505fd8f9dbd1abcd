/* Stand-in for cocos2d-android's CCEaseIn: accelerates with t^rate (default rate 2). */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseIn extends CCEaseRateAction {
	public static CCEaseIn action(CCIntervalAction action) {
		return new CCEaseIn(action, 2);
	}

	public static CCEaseIn action(CCIntervalAction action, float rate) {
		return new CCEaseIn(action, rate);
	}

	protected CCEaseIn(CCIntervalAction action, float rate) {
		super(action, rate);
	}
}
