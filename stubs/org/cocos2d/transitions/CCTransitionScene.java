/* Stand-in for cocos2d-android's CCTransitionScene: only carries the incoming scene; CCDirector
 * shows that scene at once (no animation). */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCTransitionScene extends CCScene {
	protected final float duration;
	protected final CCScene inScene;

	protected CCTransitionScene(float duration, CCScene scene) {
		this.duration = duration;
		this.inScene = scene;
	}

	public CCScene getInScene() {
		return inScene;
	}
}
