/* Stand-in for cocos2d-android's CCRotateBy: rotates the target by an angle (degrees, clockwise). */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
	protected final float angle;
	protected float startAngle;

	public static CCRotateBy action(float duration, float angle) {
		return new CCRotateBy(duration, angle);
	}

	protected CCRotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		startAngle = aTarget.getRotation();
	}

	@Override
	public void update(float t) {
		if (target != null)
			target.setRotation(startAngle + angle * t);
	}
}
