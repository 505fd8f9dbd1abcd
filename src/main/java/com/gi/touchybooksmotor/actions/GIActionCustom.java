/*
 * Defers a custom action defined by the book pack: the whole parameter list, identifier first,
 * goes to performCustomAction, which hands it to the pack loader's runCustomAction.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionCustom extends GIActionWrapper {

	public GIActionCustom(String type, Actor actor) {
		super(type, actor);
	}

	public GIActionCustom(String type, HashMap<String, Object> params,
			Actor actor) {
		super(type, params, actor);
	}

	@Override
	public void configureActionNode() {
		Integer count = (Integer) this.actionParameters.size();
		assert (count >= 1) : "Custom action must have at least 2 parameters";

		// The callback keeps a reference to this same list, so it reads the parameters as they are
		// when the action runs.
		CCCallFunc callFunc = CCCallFunc.action(new GIActionCallback(this.actionParameters), "performCustomAction");
		
		this.cc2dAction = callFunc;
	}
}
