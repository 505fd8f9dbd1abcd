package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that goes to a given scene.
 */
public class GIActionGoToScene extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionGoToScene(final String name, final Actor owner) {
		super(name, owner);
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param data
	 *            the action data.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionGoToScene(final String name,
			final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Parameter 0, the scene name, is required; there is no null check, so null parameters throw
	 * NullPointerException.
	 */
	@Override
	public void configureActionNode() {
		final HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("sceneName", (String) actionParameters.get(0));

		// Optional entries follow by position: 1 is the transition name, 2 the transition duration
		// as a Float.
		if (actionParameters.size() > 1) {
			data.put("sceneTransition", (String) actionParameters.get(1));
		}

		if (actionParameters.size() > 2) {
			data.put("sceneTransitionDuration",
					(Float) actionParameters.get(2));
		}

		cc2dAction = CCCallFunc.action(
				new GIActionCallback(data), "changeScene");
	}
}
