package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that pops all the scenes.
 */
public class GIActionPopAllScenes extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionPopAllScenes(final String name, final Actor owner) {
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
	public GIActionPopAllScenes(final String name,
			final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Parameters must not be null here, unlike the push and pop variants that check for null.
	 */
	@Override
	public void configureActionNode() {
		final HashMap<String, Object> data = new HashMap<String, Object>();

		if (actionParameters.size() > 0) {
			data.put("sceneTransition",
					(String) actionParameters.get(0));
		}

		if (actionParameters.size() > 1) {
			data.put("sceneTransitionDuration",
					(Float) actionParameters.get(1));
		}

		cc2dAction = CCCallFunc.action(
				new GIActionCallback(data), "popAllScenes");
	}
}
