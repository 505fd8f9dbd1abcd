/*
 * Defers a state change by building a two-entry list of target name and state for the changeState
 * callback.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionChangeState extends GIActionWrapper {

	public GIActionChangeState(String type, Actor actor) {
		super(type, actor);
	}


	public GIActionChangeState(String type, HashMap<String, Object> params,
			Actor actor) {
		super(type, params, actor);
	}

	@Override
	public void configureActionNode() {

		//last parameter should be state
		//1st optional parameter is target
		String state = null;
		String target;
		// With empty parameters the state stays null. With one parameter it is the state and the
		// owner is the target; with two or more, the first is the target and the last the state,
		// so ["door", "x", "open"] targets door with state open.
		if(!this.actionParameters.isEmpty())
			state = (String)this.actionParameters.get(this.actionParameters.size() - 1);
		if(this.actionParameters.size() > 1)
			target = (String)this.actionParameters.get(0);
		else
			target = owner.getName();		
		
		ArrayList<Object> npv = new ArrayList<Object>();
		npv.add(target);
		npv.add(state);
		CCCallFunc callFunc = CCCallFunc.action(new GIActionCallback(npv), "changeState");
		
		this.cc2dAction = callFunc;
	}

}
