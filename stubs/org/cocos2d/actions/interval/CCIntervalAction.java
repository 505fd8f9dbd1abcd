/* Stand-in for cocos2d-android's CCIntervalAction: accumulates elapsed time and calls update(t)
 * with t = elapsed / duration clamped to 0..1. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected float elapsed;

	protected CCIntervalAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		// The first step's dt counts here; cocos2d-android drops it.
		elapsed += dt;
		update(duration > 0 ? Math.min(1f, elapsed / duration) : 1f);
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}
}
