/*
 * Defers starting an animation: when the cocos2d action runs, the animateActor callback makes the
 * target actor run its action with the given name. With two or more parameters the first names the
 * target and the second the action; with one, the owner itself is the target.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionAnimateActor extends GIActionWrapper{

	public GIActionAnimateActor(String type, Actor actor) {
		super(type, actor);
	}


	public GIActionAnimateActor(String type, HashMap<String, Object> params,
			Actor actor) {
		super(type, params, actor);
	}

	@Override
	public void configureActionNode() {

		String actor, anim;
		if(actionParameters.size() > 1){
			actor = (String) actionParameters.get(0);
			anim = (String) actionParameters.get(1);
		}
		else{
			actor = owner.getName();
			anim = (String) actionParameters.get(0);
		}
		
		// The callback reads index 0 as the target name and index 1 as the action name, so the
		// order of these adds matters.
		ArrayList<Object> npv = new ArrayList<Object>();
		npv.add(actor);
		npv.add(anim);
		CCCallFunc callFunc = CCCallFunc.action(new GIActionCallback(npv), "animateActor");
		
		this.cc2dAction = callFunc;
	}

}
