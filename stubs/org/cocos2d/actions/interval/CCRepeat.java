/* Stand-in for cocos2d-android's CCRepeat: runs an action a number of times in a row. A
 * zero-duration inner action runs once per step, so a huge count cannot stall a tick. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCIntervalAction {
	private final CCFiniteTimeAction other;
	private final int times;
	private int done;
	private boolean running;

	public static CCRepeat action(CCFiniteTimeAction action, int times) {
		return new CCRepeat(action, times);
	}

	protected CCRepeat(CCFiniteTimeAction action, int times) {
		super(action.getDuration() * times);
		this.other = action;
		this.times = times;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		done = 0;
		running = false;
	}

	@Override
	public void update(float t) {
		float d = other.getDuration();
		double total = d > 0 ? (double) t * times : done + 1;
		while (done < times && target != null) {
			if (!running) {
				other.startWithTarget(target);
				running = true;
			}
			if (total < done + 1 && t < 1) {
				other.update((float) (total - done));
				return;
			}
			other.update(1);
			other.stop();
			running = false;
			done++;
			if (d <= 0)
				return;
		}
	}

	@Override
	public boolean isDone() {
		return other.getDuration() > 0 ? super.isDone() : done >= times;
	}

	@Override
	public void stop() {
		if (running)
			other.stop();
		running = false;
		super.stop();
	}
}
