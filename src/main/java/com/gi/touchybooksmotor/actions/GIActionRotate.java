package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effects.CocosActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;

/**
 * Rotates the Actor.
 */
public class GIActionRotate extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionRotate(final String name, final Actor owner) {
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
	public GIActionRotate(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCRotate") : "It must be a CCRotateBy or CCRotateTo type";

		// Missing or unparsable parameters leave the angle at 0, so the action rotates nothing.
		float angle = 0;
		try {
			angle = Float.parseFloat((String) actionParameters.get(0));
		} catch (Exception e) {
			// Keep the default angle
		}

		final Object[] arguments = { actionDuration, angle };
		cc2dAction = (CCAction) CocosActionFactory.createAction(
				actionType, arguments);
	}

	@Override
	public String toString() {
		// Reading parameter 0 throws if parameters are null or empty, even though configuration
		// tolerates that case.
		return "angle " + actionParameters.get(0) + ", duration "
				+ actionDuration;
	}
}
