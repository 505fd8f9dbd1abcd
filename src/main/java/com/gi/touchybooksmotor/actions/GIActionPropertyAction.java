package com.gi.touchybooksmotor.actions;

import com.gi.cocos2dgenera.actions.PropertyAction;
import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

/**
 * Action that executes the event propertyAction.
 */
public class GIActionPropertyAction extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionPropertyAction(final String name, final Actor owner) {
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
	public GIActionPropertyAction(final String name,
			final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Three string parameters are required: property name, start value, end value, e.g. "opacity",
	 * "0", "255".
	 */
	@Override
	public void configureActionNode() {
		final String animationName = (String) actionParameters.get(0);
		final String fromValue = (String) actionParameters.get(1);
		final String toValue = (String) actionParameters.get(2);

		// Both values go through Float.parseFloat, so non-numeric text throws
		// NumberFormatException before any action exists.
		cc2dAction = PropertyAction.action(actionDuration,
				animationName, Float.parseFloat(fromValue),
				Float.parseFloat(toValue));
	}
}
