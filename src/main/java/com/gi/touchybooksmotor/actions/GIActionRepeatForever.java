package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.builder.ActionFactory;
import com.gi.touchybooksmotor.config.AppConstants;

import java.util.HashMap;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCRepeat;

/**
 * Repeats an action forever.
 */
public class GIActionRepeatForever extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionRepeatForever(final String name, final Actor owner) {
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
	public GIActionRepeatForever(final String name,
			final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCRepeatForever") : "It must be a CCRepeatForever type";

		// Endless repetition is approximated by repeating up to the configured maximum count.
		final int times = AppConstants.maxCount;

		final ActionFactory actionFactory = ActionFactory
				.getInstance();

		// Parameter 0 describes the repeated action, which must be finite-time for the cast below.
		final GIActionWrapper action = actionFactory.createAction(null,
				(HashMap<String, Object>) actionParameters.get(0), owner);
		cc2dAction = CCRepeat.action(
				(CCFiniteTimeAction) action.getActionNode(), times);
	}
}
