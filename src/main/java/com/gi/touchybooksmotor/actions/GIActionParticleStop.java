package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that executes the event particleStop.
 */
public class GIActionParticleStop extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionParticleStop(final String name, final Actor owner) {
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
	public GIActionParticleStop(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Parameters are ignored; only the owner's name is passed, so the owner must be non-null.
	 */
	@Override
	public void configureActionNode() {
		final String ownerName = owner.getName();
		final List<Object> arguments = new ArrayList<Object>();
		arguments.add(ownerName);
		cc2dAction = CCCallFunc.action(
				new GIActionCallback(arguments), "particleStop");
	}	
}
