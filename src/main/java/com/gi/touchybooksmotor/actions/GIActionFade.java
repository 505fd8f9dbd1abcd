package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effects.CocosActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;

/**
 * Action that controls Fading in and fading out.
 */
public class GIActionFade extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionFade(final String name, final Actor owner) {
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
	public GIActionFade(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * Only the duration is passed, so the action type must name a fade class taking a single
	 * duration.
	 */
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCFade") : "It must be a CCFadeIn or CCFadeOut type";

		final Object[] arguments = { actionDuration };
		cc2dAction = (CCAction) CocosActionFactory.createAction(
				actionType, arguments);
	}
}
