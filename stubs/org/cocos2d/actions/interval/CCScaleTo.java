/* Stand-in for cocos2d-android's CCScaleTo: scales the target linearly to absolute x/y factors. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	protected final float endScaleX, endScaleY;
	protected float startScaleX, startScaleY;

	public static CCScaleTo action(float duration, float scaleX, float scaleY) {
		return new CCScaleTo(duration, scaleX, scaleY);
	}

	protected CCScaleTo(float duration, float scaleX, float scaleY) {
		super(duration);
		endScaleX = scaleX;
		endScaleY = scaleY;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		startScaleX = aTarget.getScaleX();
		startScaleY = aTarget.getScaleY();
	}

	@Override
	public void update(float t) {
		if (target != null) {
			target.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
			target.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
		}
	}
}
