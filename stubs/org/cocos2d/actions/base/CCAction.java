/* Stand-in for cocos2d-android's CCAction: an action bound to a target node and advanced by the
 * action manager through step(dt) -> update(t). */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;

	public void startWithTarget(CCNode aTarget) {
		target = aTarget;
	}

	public void stop() {
		target = null;
	}

	public boolean isDone() {
		return true;
	}

	/** Called once per tick with the elapsed seconds. */
	public void step(float dt) {
	}

	/** Applies the action at progress t (0..1). */
	public void update(float t) {
	}
}
