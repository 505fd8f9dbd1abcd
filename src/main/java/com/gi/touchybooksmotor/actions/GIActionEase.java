package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.builder.ActionFactory;
import com.gi.touchybooksmotor.effects.CocosActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.interval.CCIntervalAction;

/**
 * Ease Action, accelerates or decelerates the animations in the object.
 */
public class GIActionEase extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionEase(final String name, final Actor owner) {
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
	public GIActionEase(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * The inner action is described by the map in parameter 0 and is built with a null name,
	 * sharing this action's owner.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void configureActionNode() {
		final ActionFactory actionFactory = ActionFactory
				.getInstance();

		final GIActionWrapper action = actionFactory.createAction(null,
				(HashMap<String, Object>) actionParameters.get(0), owner);
		// Assertions are usually off at run time, so a non-interval inner node fails at the cast
		// below instead.
		assert action.getActionNode() instanceof CCIntervalAction : "Action must be an interval action";
		assert actionType.startsWith("CCEase") : "Action must be EaseIn or EaseOut";

		// The wrapped action goes in as the single factory argument; the ease type chosen by
		// actionType decides acceleration or deceleration.
		final Object[] arguments = { (CCIntervalAction) action.getActionNode() };
		cc2dAction = (CCIntervalAction) CocosActionFactory.createAction(
				actionType, arguments);
	}
}
