/* Stand-in for cocos2d-android's CCAnimate: shows an animation's frames on the target sprite,
 * evenly spread over the duration; can put the original frame back when it stops. */
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
	protected final CCAnimation animation;
	protected final boolean restoreOriginalFrame;
	protected CCSpriteFrame originalFrame;

	public static CCAnimate action(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(duration, animation, restoreOriginalFrame);
	}

	public CCAnimate(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		super(duration);
		this.animation = animation;
		this.restoreOriginalFrame = restoreOriginalFrame;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		originalFrame = (restoreOriginalFrame && aTarget instanceof CCSprite) ? ((CCSprite) aTarget).displayedFrame() : null;
	}

	@Override
	public void update(float t) {
		ArrayList<CCSpriteFrame> frames = animation.getFrames();
		if (!(target instanceof CCSprite) || frames.isEmpty())
			return;
		int index = Math.min(frames.size() - 1, (int) (t * frames.size()));
		CCSpriteFrame frame = frames.get(index);
		if (frame != null)
			((CCSprite) target).setDisplayFrame(frame);
	}

	@Override
	public void stop() {
		if (originalFrame != null && target instanceof CCSprite)
			((CCSprite) target).setDisplayFrame(originalFrame);
		originalFrame = null;
		super.stop();
	}
}
