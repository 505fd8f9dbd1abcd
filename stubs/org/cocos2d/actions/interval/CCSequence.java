/* Stand-in for cocos2d-android's CCSequence: runs its actions one after another; each one is
 * started when reached and finished (update(1), stop) before the next begins. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int current;
	private boolean currentStarted;

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSequence(all);
	}

	protected CCSequence(CCFiniteTimeAction[] actions) {
		super(0);
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d += a.getDuration();
		duration = d;
		this.actions = actions;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		current = 0;
		currentStarted = false;
	}

	@Override
	public void update(float t) {
		float time = t >= 1 ? Float.POSITIVE_INFINITY : t * duration;
		float begin = 0;
		for (int i = 0; i < current; i++)
			begin += actions[i].getDuration();
		while (current < actions.length && target != null) {
			CCFiniteTimeAction a = actions[current];
			float d = a.getDuration();
			if (!currentStarted) {
				a.startWithTarget(target);
				currentStarted = true;
			}
			if (time < begin + d) {
				a.update(d > 0 ? (time - begin) / d : 1);
				return;
			}
			a.update(1);
			a.stop();
			begin += d;
			current++;
			currentStarted = false;
		}
	}

	@Override
	public void stop() {
		if (currentStarted && current < actions.length)
			actions[current].stop();
		currentStarted = false;
		super.stop();
	}
}
