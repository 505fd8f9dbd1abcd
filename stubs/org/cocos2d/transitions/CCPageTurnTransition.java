/* Stand-in for cocos2d-android's CCPageTurnTransition: a plain scene replacement that remembers
 * the turn direction. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCPageTurnTransition extends CCTransitionScene {
	protected final boolean backwards;

	public static CCPageTurnTransition transition(float duration, CCScene scene, boolean backwards) {
		return new CCPageTurnTransition(duration, scene, backwards);
	}

	protected CCPageTurnTransition(float duration, CCScene scene, boolean backwards) {
		super(duration, scene);
		this.backwards = backwards;
	}
}
