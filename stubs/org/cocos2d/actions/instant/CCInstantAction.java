/* Stand-in for cocos2d-android's CCInstantAction: a zero-duration action that acts on its first step. */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCInstantAction extends CCFiniteTimeAction {
	@Override
	public void step(float dt) {
		update(1);
	}
}
