/*
 * Defers a background music change: when the action runs, the changeBGMusic callback receives a
 * list holding the file name and, if set, this action's duration.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionChangeBGMusic extends GIActionWrapper {

	public GIActionChangeBGMusic(String type, Actor actor) {
		super(type, actor);
	}

	public GIActionChangeBGMusic(String type, HashMap<String, Object> params,
			Actor actor) {
		super(type, params, actor);
	}

	@Override
	public void configureActionNode() {
		//1st parameter should be filename
		ArrayList<Object> npv = new ArrayList<Object>();
		npv.add(this.actionParameters.get(0));
		// The duration is added only when present, so the callback sees one or two entries.
		if(actionDuration != null)
			npv.add(actionDuration);

		CCCallFunc callFunc = CCCallFunc.action(new GIActionCallback(npv), "changeBGMusic");

		cc2dAction = callFunc;		

	}
}
