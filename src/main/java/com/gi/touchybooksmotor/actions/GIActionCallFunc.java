package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Wraps the parameter list in a callback that calls a named method on a named actor by reflection.
 */
public class GIActionCallFunc extends GIActionWrapper{

	public GIActionCallFunc(String type,
			Actor actor) {
		super(type, actor);
	}

	public GIActionCallFunc(String type, HashMap<String, Object> params,
			Actor actor) {
		super(type, params, actor);
	}

	@Override
	public void configureActionNode() {
		CCCallFunc callFunc = CCCallFunc.action(new GIActionCallback(actionParameters), "performCallback");
		
		//1st parameter should be target
		//2nd parameter should be method
		//3rd and ongoing parameter should be parameters for target->function

		this.cc2dAction = callFunc;
	}

}
