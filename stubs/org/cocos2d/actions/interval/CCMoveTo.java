/* Stand-in for cocos2d-android's CCMoveTo: moves the target linearly to an absolute position. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	protected final CGPoint endPosition;
	protected CGPoint startPosition, delta;

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	protected CCMoveTo(float duration, CGPoint position) {
		super(duration);
		endPosition = CGPoint.make(position.x, position.y);
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		startPosition = aTarget.getPosition();
		delta = CGPoint.ccpSub(endPosition, startPosition);
	}

	@Override
	public void update(float t) {
		if (target != null)
			target.setPosition(CGPoint.make(startPosition.x + delta.x * t, startPosition.y + delta.y * t));
	}
}
