/* Stand-in for cocos2d-android's CCBezierTo: moves the target along a cubic Bezier curve whose
 * points are absolute positions. */
package org.cocos2d.actions.interval;

import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class CCBezierTo extends CCBezierBy {
	public static CCBezierTo action(float duration, CCBezierConfig config) {
		return new CCBezierTo(duration, config);
	}

	protected CCBezierTo(float duration, CCBezierConfig config) {
		super(duration, config);
	}

	@Override
	protected CGPoint[] offsets() {
		return new CGPoint[] { CGPoint.ccpSub(config.controlPoint_1, startPosition), CGPoint.ccpSub(config.controlPoint_2, startPosition),
				CGPoint.ccpSub(config.endPosition, startPosition) };
	}
}
