/*
 * Reports whether a given cocos2d action is currently registered for a target node in the shared
 * action manager.
 */
package com.gi.touchybooksmotor.managers.actions;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class ActionChecker {

public static boolean isActionRunning(CCAction action, CCNode target) {
	boolean running = false;
	CCActionManager.HashElement he = CCActionManager.sharedManager().targets.get(target);
	// A target with no entry in the manager has no actions, so the result stays false.
	if (he != null) {
	  running = he.actions.contains(action);
	}
	return running;
}
	
}
