package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that executes the event dropEnd.
 */
public class GIActionDropEnd extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionDropEnd(final String name, final Actor owner) {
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
	public GIActionDropEnd(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	@Override
	public void configureActionNode() {
		// Reading the owner's name requires a non-null owner, so this action cannot be built with
		// a null owner.
		final String ownerName = owner.getName();
		// Parameter 0 must be a list of names; this cast is unchecked, so a wrong element type
		// shows up only where the callback reads it.
		@SuppressWarnings("unchecked")
		final List<String> targetList = (List<String>) actionParameters.get(0);

		// Argument order is owner name then target list, matching what the dropEnd callback
		// receives.
		final List<Object> arguments = new ArrayList<Object>();
		arguments.add(ownerName);
		arguments.add(targetList);
		cc2dAction = CCCallFunc.action(
				new GIActionCallback(arguments), "dropEnd");
	}
}
