package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that goes to the next scene.
 */
public class GIActionGoToNextScene extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionGoToNextScene(final String name, final Actor owner) {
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
	public GIActionGoToNextScene(final String name,
			final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Missing or null parameters yield an empty map and the callback falls back to its own
	 * transition choice.
	 */
	@Override
	public void configureActionNode() {
		final HashMap<String, Object> data = new HashMap<String, Object>();

		if (actionParameters != null) {
			if (actionParameters.size() > 0) {
				// Parameter 0 must be a String and parameter 1 a Float; any other types throw
				// ClassCastException here.
				data.put("sceneTransition",
						(String) actionParameters.get(0));
			}

			if (actionParameters.size() > 1) {
				data.put("sceneTransitionDuration",
						(Float) actionParameters.get(1));
			}
		}

		cc2dAction = CCCallFunc.action(
				new GIActionCallback(data), "nextScene");
	}
}
