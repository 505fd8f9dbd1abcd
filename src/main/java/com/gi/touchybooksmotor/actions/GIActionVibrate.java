/*
 * Wraps an instant CCCallFunc that calls vibrate on a GIActionCallback; no plist parameters are
 * read and the callback gets a null argument.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionVibrate extends GIActionWrapper{

	public GIActionVibrate(String name, Actor owner) {
		super(name, owner);
	}
	
	public GIActionVibrate(String name, HashMap<String, Object> pathDico, Actor owner) {
		super(name, pathDico, owner);
	}

	@Override
	public void configureActionNode() {
		
		GIActionCallback callback = new GIActionCallback(null);
		CCCallFunc callFunc = CCCallFunc.action(callback, "vibrate");
		cc2dAction = callFunc;
		
	}

}
