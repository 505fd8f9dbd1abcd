package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.builder.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.ease.CCEaseRateAction;
import org.cocos2d.actions.interval.CCIntervalAction;

/**
 * This action changes the frequency of the animation either accelerating or
 * delaying its execution.
 */
public class GIActionEaseRate extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionEaseRate(final String name, final Actor owner) {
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
	public GIActionEaseRate(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Parameter 0 is the map for the inner action, built with a null name and sharing this owner.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void configureActionNode() {
		final ActionFactory actionFactory = ActionFactory
				.getInstance();

		final GIActionWrapper action = actionFactory.createAction(null,
				(HashMap<String, Object>) actionParameters.get(0), owner);
		assert action.getActionNode() instanceof CCIntervalAction : "Action must be an interval action";

		// A second parameter gives the rate; without it the rate action is created with its
		// default rate.
		if (actionParameters.size() > 1) {
			// The rate must arrive as a string such as "2.0"; a numeric object fails the cast and
			// non-numeric text throws NumberFormatException.
			final float rate = Float.parseFloat((String) actionParameters
					.get(1));
			cc2dAction = CCEaseRateAction.action(
					(CCIntervalAction) action.getActionNode(), rate);
		} else {
			cc2dAction = CCEaseRateAction
					.action((CCIntervalAction) action.getActionNode());
		}
	}
}
