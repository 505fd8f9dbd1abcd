/* Stand-in for cocos2d-android's CCRotateTo: rotates the target to an angle (degrees, clockwise)
 * the short way round. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCIntervalAction {
	protected final float angle;
	protected float startAngle, diff;

	public static CCRotateTo action(float duration, float angle) {
		return new CCRotateTo(duration, angle);
	}

	protected CCRotateTo(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		startAngle = aTarget.getRotation() % 360;
		// Here a target of 720 from a start of 0 gives a diff of 0; cocos2d has no % 360 at this
		// step, so it turns a full 360.
		diff = (angle - startAngle) % 360;
		if (diff > 180)
			diff -= 360;
		else if (diff < -180)
			diff += 360;
	}

	@Override
	public void update(float t) {
		if (target != null)
			target.setRotation(startAngle + diff * t);
	}
}
