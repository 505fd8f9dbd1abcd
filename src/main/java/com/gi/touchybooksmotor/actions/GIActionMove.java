package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effects.CocosActionFactory;
import com.gi.touchybooksmotor.managers.ScreenScaler;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;

/**
 * Action that moves the object linearly.
 */
public class GIActionMove extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionMove(final String name, final Actor owner) {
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
	public GIActionMove(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * The same code serves the relative and absolute move types because both take a duration and a
	 * point.
	 */
	@Override
	public void configureActionNode() {
		// It accepts both MoveBy and MoveTo
		assert actionType.startsWith("CCMove") : "It must be a CCMoveBy or CCMoveTo type";

		final ScreenScaler screenScaler = ScreenScaler.getInstance();

		// Missing parameters keep the origin, so the action moves nothing for a relative move or
		// goes to 0,0 for an absolute one.
		String posString = "0,0";
		try {
			posString = (String) actionParameters.get(0);
		} catch (Exception e) {
			// Keep the default position
		}

		// The text must be "x,y", e.g. "120,45" gives the point (120, 45); a single number throws
		// ArrayIndexOutOfBoundsException.
		final String[] posArray = posString.split(",");

		CGPoint pos = CGPoint.ccp(Float.parseFloat(posArray[0]),
				Float.parseFloat(posArray[1]));

		// With automatic positioning the point is scaled for the current screen, so layout
		// coordinates map to device pixels.
		if (this.actionAutomaticPosition) {
			pos = screenScaler.scalePoint(pos);
		}

		final Object[] arguments = { actionDuration, pos };
		cc2dAction = (CCAction) CocosActionFactory.createAction(
				actionType, arguments);
	}
}
