/* Stand-in for cocos2d-android's CCEaseAction: wraps an interval action and feeds it an eased t. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCEaseAction extends CCIntervalAction {
	protected final CCIntervalAction other;

	protected CCEaseAction(CCIntervalAction action) {
		super(action.getDuration());
		other = action;
	}

	/** Maps linear progress to eased progress. */
	protected abstract float ease(float t);

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		other.startWithTarget(aTarget);
	}

	@Override
	public void update(float t) {
		other.update(ease(t));
	}

	@Override
	public void stop() {
		other.stop();
		super.stop();
	}
}
