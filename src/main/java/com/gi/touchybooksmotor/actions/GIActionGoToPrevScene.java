package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that goes to the previous scene.
 */
public class GIActionGoToPrevScene extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionGoToPrevScene(final String name, final Actor owner) {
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
	public GIActionGoToPrevScene(final String name,
			final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * The map is filled from parameters and passed to the callback as the transition settings.
	 */
	@Override
	public void configureActionNode() {
		final HashMap<String, Object> data = new HashMap<String, Object>();

		if (actionParameters != null) {
			if (actionParameters.size() > 0) {
				// A parameter of the wrong type throws ClassCastException.
				data.put("sceneTransition",
						(String) actionParameters.get(0));
			}

			if (actionParameters.size() > 1) {
				data.put("sceneTransitionDuration",
						(Float) actionParameters.get(1));
			}
		}

		cc2dAction = CCCallFunc.action(
				new GIActionCallback(data), "prevScene");
	}
}
