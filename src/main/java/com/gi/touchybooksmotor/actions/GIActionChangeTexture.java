/*
 * Defers a texture swap by building a list of target name and file name for the changeTexture
 * callback, which applies the last entry to the resolved actor.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionChangeTexture extends GIActionWrapper {

	public GIActionChangeTexture(String type, Actor actor) {
		super(type, actor);
	}

	public GIActionChangeTexture(String type, HashMap<String, Object> params,
			Actor actor) {
		super(type, params, actor);
	}

	@Override
	public void configureActionNode() {

		//last parameter should be filename
		//1st optional parameter is target
		String filename = "";
		String target;
		if(!this.actionParameters.isEmpty())
			filename = (String)this.actionParameters.get(this.actionParameters.size() - 1);
		if(this.actionParameters.size() > 1)
			target = (String)this.actionParameters.get(0);
		else
			target = owner.getName();		
		
		List<Object> npv = new ArrayList<Object>();
		npv.add(target);
		npv.add(filename);
		CCCallFunc callFunc = CCCallFunc.action(new GIActionCallback(npv), "changeTexture");
		
		this.cc2dAction = callFunc;
	}
}
