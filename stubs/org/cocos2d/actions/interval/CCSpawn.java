/* Stand-in for cocos2d-android's CCSpawn: runs its actions at the same time; the duration is the
 * longest one and shorter ones are finished when their own time is up. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final boolean[] finished;

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSpawn(all);
	}

	protected CCSpawn(CCFiniteTimeAction[] actions) {
		super(0);
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d = Math.max(d, a.getDuration());
		duration = d;
		this.actions = actions;
		this.finished = new boolean[actions.length];
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		for (int i = 0; i < actions.length; i++) {
			finished[i] = false;
			actions[i].startWithTarget(aTarget);
		}
	}

	@Override
	public void update(float t) {
		float time = t * duration;
		for (int i = 0; i < actions.length && target != null; i++) {
			if (finished[i])
				continue;
			float d = actions[i].getDuration();
			float local = (t >= 1 || d <= 0) ? 1 : Math.min(1, time / d);
			actions[i].update(local);
			if (local >= 1) {
				finished[i] = true;
				actions[i].stop();
			}
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < actions.length; i++)
			if (!finished[i])
				actions[i].stop();
		super.stop();
	}
}
