/* Stand-in for cocos2d-android's CCBezierBy: moves the target along a cubic Bezier curve whose
 * points are offsets from the start position. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class CCBezierBy extends CCIntervalAction {
	protected final CCBezierConfig config;
	protected CGPoint startPosition;

	public static CCBezierBy action(float duration, CCBezierConfig config) {
		return new CCBezierBy(duration, config);
	}

	protected CCBezierBy(float duration, CCBezierConfig config) {
		super(duration);
		this.config = config;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		startPosition = aTarget.getPosition();
	}

	/** The curve's offsets from the start: control points and end. */
	protected CGPoint[] offsets() {
		return new CGPoint[] { config.controlPoint_1, config.controlPoint_2, config.endPosition };
	}

	@Override
	public void update(float t) {
		if (target == null)
			return;
		CGPoint[] p = offsets();
		float u = 1 - t, b1 = 3 * u * u * t, b2 = 3 * u * t * t, b3 = t * t * t;
		target.setPosition(CGPoint.make(startPosition.x + b1 * p[0].x + b2 * p[1].x + b3 * p[2].x,
				startPosition.y + b1 * p[0].y + b2 * p[1].y + b3 * p[2].y));
	}
}
