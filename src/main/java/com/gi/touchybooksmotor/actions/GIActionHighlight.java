package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Action that executes the event highlight.
 */
public class GIActionHighlight extends GIActionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the action.
	 * @param owner
	 *            the owner of the action.
	 */
	public GIActionHighlight(final String name, final Actor owner) {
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
	public GIActionHighlight(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	/**
	 * The owner must be non-null because its name is the first callback argument.
	 */
	@Override
	public void configureActionNode() {
		final String ownerName = owner.getName();
		// Parameter 0 must be a list of names; the unchecked cast does not verify element types.
		@SuppressWarnings("unchecked")
		final List<String> highlightList = (List<String>) actionParameters.get(0);

		// Argument order is owner name then highlight list, as the highlight callback receives
		// them.
		final List<Object> arguments = new ArrayList<Object>();
		arguments.add(ownerName);
		arguments.add(highlightList);
		cc2dAction = CCCallFunc.action(
				new GIActionCallback(arguments), "highlight");
	}
}
