/* Stand-in for cocos2d-android's CCTouchDispatcher: hands the surface view's MotionEvents to the
 * running touch-enabled layers (ccTouchesBegan/Moved/Ended/Cancelled), newest layer first. */
package org.cocos2d.events;

import java.util.ArrayList;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;

public class CCTouchDispatcher {
	private static CCTouchDispatcher instance;

	private final ArrayList<CCLayer> delegates = new ArrayList<CCLayer>();

	public static CCTouchDispatcher sharedDispatcher() {
		if (instance == null)
			instance = new CCTouchDispatcher();
		return instance;
	}

	public static void destroy() {
		instance = null;
	}

	public void addDelegate(CCLayer layer) {
		if (!delegates.contains(layer))
			delegates.add(0, layer);
	}

	public void removeDelegate(CCLayer layer) {
		delegates.remove(layer);
	}

	/** Dispatches the event by its action; true when a layer handled it. */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		for (CCLayer layer : new ArrayList<CCLayer>(delegates)) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				handled |= layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handled |= layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				handled |= layer.ccTouchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				handled |= layer.ccTouchesCancelled(event);
				break;
			default:
				break;
			}
		}
		return handled;
	}
}
