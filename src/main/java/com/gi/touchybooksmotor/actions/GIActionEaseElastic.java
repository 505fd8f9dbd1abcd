package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.builder.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.ease.CCEaseElastic;
import org.cocos2d.actions.ease.CCEaseElasticInOut;
import org.cocos2d.actions.interval.CCIntervalAction;

/**
 * Class that changes a linear profile of movement into elastic profile.
 */
public class GIActionEaseElastic extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionEaseElastic(final String name, final Actor owner) {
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
	public GIActionEaseElastic(final String name,
			final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Parameter 0 is the map describing the inner action, which is built with a null name and this
	 * action's owner.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void configureActionNode() {
		final ActionFactory actionFactory = ActionFactory
				.getInstance();

		final GIActionWrapper action = actionFactory.createAction(null,
				(HashMap<String, Object>) actionParameters.get(0), owner);
		assert action.getActionNode() instanceof CCIntervalAction : "Action must be an interval action";

		// A second parameter selects the in-out elastic form with an explicit period; without it
		// the plain elastic ease with its default period is used.
		if (actionParameters.size() > 1) {
			// The period must be stored as a string; a Float here would fail the cast, and
			// unparsable text throws NumberFormatException.
			final float period = Float.parseFloat((String) actionParameters
					.get(1));
			cc2dAction = CCEaseElasticInOut.action(
					(CCIntervalAction) action.getActionNode(), period);
		} else {
			cc2dAction = CCEaseElastic.action((CCIntervalAction) action
					.getActionNode());
		}
	}
}
