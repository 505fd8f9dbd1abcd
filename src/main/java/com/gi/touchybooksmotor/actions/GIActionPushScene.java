package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that pushes a scene and then goes to it.
 */
public class GIActionPushScene extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionPushScene(final String name, final Actor owner) {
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
	public GIActionPushScene(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Parameter 0, the scene name, is required; parameters 1 and 2 add the transition name and a
	 * Float duration.
	 */
	@Override
	public void configureActionNode() {
		final HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("sceneName", (String) actionParameters.get(0));

		if (actionParameters.size() > 1) {
			data.put("sceneTransition", (String) actionParameters.get(1));
		}

		if (actionParameters.size() > 2) {
			data.put("sceneTransitionDuration",
					(Float) actionParameters.get(2));
		}

		cc2dAction = CCCallFunc.action(
				new GIActionCallback(data), "pushScene");
	}
}
