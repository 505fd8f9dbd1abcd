/* Stand-in for cocos2d-android's CCScaleBy: multiplies the target's x/y scale by the given factors. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCIntervalAction {
	protected final float factorX, factorY;
	protected float startScaleX, startScaleY;

	public static CCScaleBy action(float duration, float factorX, float factorY) {
		return new CCScaleBy(duration, factorX, factorY);
	}

	protected CCScaleBy(float duration, float factorX, float factorY) {
		super(duration);
		this.factorX = factorX;
		this.factorY = factorY;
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
			target.setScaleX(startScaleX + (startScaleX * factorX - startScaleX) * t);
			target.setScaleY(startScaleY + (startScaleY * factorY - startScaleY) * t);
		}
	}
}
