package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effects.CocosActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;

/**
 * Action that has a time delay.
 */
public class GIActionDelay extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionDelay(final String name, final Actor owner) {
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
	public GIActionDelay(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * The duration is the only argument passed, so the factory gets a one-element array and the
	 * action type must name a delay class that takes just a duration.
	 */
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCDelayTime") : "It must be a CCDelayTime type";

		final Object[] arguments = { actionDuration };
		cc2dAction = (CCAction) CocosActionFactory.createAction(
				actionType, arguments);
	}
}
