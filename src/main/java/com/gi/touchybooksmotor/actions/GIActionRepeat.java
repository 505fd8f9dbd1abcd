package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.builder.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCRepeat;

/**
 * The action repeat will repeat a group of actions for a specific number of
 * times.
 */
public class GIActionRepeat extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionRepeat(final String name, final Actor owner) {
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
	public GIActionRepeat(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCRepeat")
				&& !actionType.startsWith("CCRepeatForever") : "It must be a CCRepeat type";

		// The repeat count is carried in the duration field; a fractional value is truncated by
		// intValue, e.g. 2.9 repeats twice.
		final Float times = actionDuration;

		final ActionFactory actionFactory = ActionFactory
				.getInstance();

		// Parameter 0 describes the repeated action, built with a null name and this owner, and it
		// must be finite-time for the cast below.
		final GIActionWrapper action = actionFactory.createAction(null,
				(HashMap<String, Object>) actionParameters.get(0), owner);
		cc2dAction = CCRepeat.action(
				(CCFiniteTimeAction) action.getActionNode(), times.intValue());
	}
}
