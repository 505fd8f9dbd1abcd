package com.gi.cocos2dgenera.actions.interval;

import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;

/**
 * Frame animation of the engine: a CCAnimate over the given duration.
 */
public class GIAnimate extends CCAnimate {

	/**
	 * Static factory, the way the engine's actions are built; the protected constructor leaves
	 * room for subclasses.
	 */
	public static GIAnimate action(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		return new GIAnimate(duration, animation, restoreOriginalFrame);
	}

	protected GIAnimate(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		super(duration, animation, restoreOriginalFrame);
	}
}
