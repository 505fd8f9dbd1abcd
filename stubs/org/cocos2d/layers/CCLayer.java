/* Stand-in for cocos2d-android's CCLayer: a window-sized node that, when touch-enabled and
 * running, receives the touches of the CCGLSurfaceView through CCTouchDispatcher. */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCLayer extends CCNode {
	protected boolean isTouchEnabled_;

	public static CCLayer node() {
		return new CCLayer();
	}

	public CCLayer() {
		relativeAnchorPoint_ = false;
		anchorPoint_ = CGPoint.make(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public void setIsTouchEnabled(boolean enabled) {
		if (isTouchEnabled_ == enabled)
			return;
		isTouchEnabled_ = enabled;
		if (isRunning_) {
			if (enabled)
				CCTouchDispatcher.sharedDispatcher().addDelegate(this);
			else
				CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		}
	}

	@Override
	public void onEnter() {
		if (isTouchEnabled_)
			CCTouchDispatcher.sharedDispatcher().addDelegate(this);
		super.onEnter();
	}

	@Override
	public void onExit() {
		if (isTouchEnabled_)
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
