package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that executes the event particleChange.
 */
public class GIActionParticleChange extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionParticleChange(final String name, final Actor owner) {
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
	public GIActionParticleChange(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * The owner must be non-null because its name is the first callback argument.
	 */
	@Override
	public void configureActionNode() {
		final String ownerName = owner.getName();
		// Parameter 0 must be a map of maps; the unchecked cast means wrong inner types surface
		// only in the callback.
		@SuppressWarnings("unchecked")
		final HashMap<String, HashMap<String, Object>> particleDict = (HashMap<String, HashMap<String, Object>>) actionParameters.get(0);

		// Argument order is owner name then particle map, as particleChange reads them.
		final List<Object> arguments = new ArrayList<Object>();
		arguments.add(ownerName);
		arguments.add(particleDict);
		cc2dAction = CCCallFunc.action(
				new GIActionCallback(arguments), "particleChange");
	}	
}
