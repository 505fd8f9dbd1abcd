/* Stand-in for cocos2d-android's CCScene: the root node of what the director shows; sized to the
 * window, positioned by its lower-left corner. */
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCScene extends CCNode {
	public static CCScene node() {
		return new CCScene();
	}

	public CCScene() {
		relativeAnchorPoint_ = false;
		anchorPoint_ = CGPoint.make(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}
}
