package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that pops the latest scene and goes back to the previous one.
 */
public class GIActionPopScene extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionPopScene(final String name, final Actor owner) {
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
	public GIActionPopScene(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Each size check also tests for null, so missing parameters are tolerated.
	 */
	@Override
	public void configureActionNode() {
		final HashMap<String, Object> data = new HashMap<String, Object>();

		if (actionParameters != null && actionParameters.size() > 0) {
			data.put("sceneTransition",
					(String) actionParameters.get(0));
		}

		if (actionParameters != null && actionParameters.size() > 1) {
			data.put("sceneTransitionDuration",
					(Float) actionParameters.get(1));
		}

		cc2dAction = CCCallFunc.action(
				new GIActionCallback(data), "popScene");
	}
}
