package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that removes any actor from the book.
 */
public class GIActionRemoveActor extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionRemoveActor(final String name, final Actor owner) {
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
	public GIActionRemoveActor(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	@Override
	public void configureActionNode() {
		// Defaults: remove the owner and pass false for the second flag.
		boolean resetParent = false;
		final List<Object> arguments = new ArrayList<Object>();

		final Integer size = actionParameters.size();
		String actor = owner.getName();
		if (size > 0) {
			// The last parameter decides the flag only when it is an Integer, and exactly 0 gives
			// true; any other value or type gives false.
			final Object lastParam = actionParameters
					.get(actionParameters.size() - 1);
			if (lastParam instanceof Integer) {
				resetParent = (lastParam.equals(new Integer(0)));
			}

			// With two or more parameters the first is the actor name; with one, the single
			// parameter is read only as the flag.
			actor = (size > 1) ? (String) actionParameters.get(0) : actor;
		}
		arguments.add(actor);
		arguments.add(Boolean.valueOf(resetParent));

		cc2dAction = CCCallFunc.action(
				new GIActionCallback(arguments), "removeActor");
	}
}
