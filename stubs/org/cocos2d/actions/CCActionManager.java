/* Stand-in for cocos2d-android's CCActionManager: keeps the running actions per target node and
 * steps them on every scheduler tick; finished actions are stopped and dropped. */
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
	public static class HashElement {
		public final CCNode target;
		public final ArrayList<CCAction> actions = new ArrayList<CCAction>();
		public boolean paused;

		HashElement(CCNode target, boolean paused) {
			this.target = target;
			this.paused = paused;
		}
	}

	private static CCActionManager instance;

	/** Target node -> its running actions (read by the engine's ActionChecker). */
	public final HashMap<CCNode, HashElement> targets = new LinkedHashMap<CCNode, HashElement>();

	public static CCActionManager sharedManager() {
		if (instance == null)
			instance = new CCActionManager();
		return instance;
	}

	public static void destroy() {
		instance = null;
	}

	/** Starts the action on the target; a paused target keeps it waiting until resumed. */
	public void addAction(CCAction action, CCNode target, boolean paused) {
		HashElement element = targets.get(target);
		if (element == null) {
			element = new HashElement(target, paused);
			targets.put(target, element);
		}
		if (!element.actions.contains(action))
			element.actions.add(action);
		action.startWithTarget(target);
	}

	public void removeAction(CCAction action, CCNode target) {
		HashElement element = targets.get(target);
		if (element != null && element.actions.remove(action)) {
			action.stop();
			if (element.actions.isEmpty())
				targets.remove(target);
		}
	}

	public void removeAllActions(CCNode target) {
		HashElement element = targets.remove(target);
		if (element != null)
			for (CCAction action : new ArrayList<CCAction>(element.actions))
				action.stop();
	}

	public void pause(CCNode target) {
		HashElement element = targets.get(target);
		if (element != null)
			element.paused = true;
	}

	public void resume(CCNode target) {
		HashElement element = targets.get(target);
		if (element != null)
			element.paused = false;
	}

	/** Steps every action of every unpaused target by dt seconds. */
	public void update(float dt) {
		for (HashElement element : new ArrayList<HashElement>(targets.values())) {
			for (CCAction action : new ArrayList<CCAction>(element.actions)) {
				if (element.paused || !element.actions.contains(action))
					continue;
				action.step(dt);
				if (action.isDone() && element.actions.remove(action))
					action.stop();
			}
			if (element.actions.isEmpty() && targets.get(element.target) == element)
				targets.remove(element.target);
		}
	}
}
