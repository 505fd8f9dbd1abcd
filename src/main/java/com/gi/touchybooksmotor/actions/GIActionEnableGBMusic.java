package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that enables or disables the background music.
 */
public class GIActionEnableGBMusic extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionEnableGBMusic(final String name, final Actor owner) {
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
	public GIActionEnableGBMusic(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Parameter 0 is required; an empty list throws IndexOutOfBoundsException.
	 */
	@Override
	public void configureActionNode() {
		final List<Object> arguments = new ArrayList<Object>();
		arguments.add(actionParameters.get(0));
		// The duration is appended only when present, so the callback receives one or two
		// arguments.
		if (actionDuration != null) {
			arguments.add(actionDuration);
		}

		cc2dAction = CCCallFunc.action(
				new GIActionCallback(arguments), "enableBGMusic");
	}
}
