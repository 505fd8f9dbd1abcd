/*
 * Defers a read mode switch: the first parameter, a mode string, becomes the callback data for
 * readModeChange, which maps it to a ReadMode and reports it as a custom action.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionChangeReadMode extends GIActionWrapper {

	public GIActionChangeReadMode(String type, Actor actor) {
		super(type, actor);
	}

	public GIActionChangeReadMode(String type, HashMap<String, Object> params,
			Actor actor) {
		super(type, params, actor);
	}

	@Override
	public void configureActionNode() {
		//1st parameter should be read mode
		String state = (String) this.actionParameters.get(0);

		// The bare string is passed, not a list, because readModeChange casts its data to String.
		CCCallFunc callFunc = CCCallFunc.action(new GIActionCallback(state), "readModeChange");
		
		this.cc2dAction = callFunc;
	}
}
