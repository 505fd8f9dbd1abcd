/* Stand-in for cocos2d-android's CCMoveBy: moves the target linearly by an offset. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
	protected final CGPoint delta;
	protected CGPoint startPosition;

	public static CCMoveBy action(float duration, CGPoint offset) {
		return new CCMoveBy(duration, offset);
	}

	protected CCMoveBy(float duration, CGPoint offset) {
		super(duration);
		delta = CGPoint.make(offset.x, offset.y);
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		startPosition = aTarget.getPosition();
	}

	@Override
	public void update(float t) {
		if (target != null)
			target.setPosition(CGPoint.make(startPosition.x + delta.x * t, startPosition.y + delta.y * t));
	}
}
