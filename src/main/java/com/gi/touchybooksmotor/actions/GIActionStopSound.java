/*
 * Wraps an instant CCCallFunc that calls stopSound on a GIActionCallback, handing it the first
 * parameter directly instead of inside a list.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionStopSound extends GIActionWrapper{

	public GIActionStopSound(String name, Actor owner) {
		super(name, owner);
	}
	
	public GIActionStopSound(String name, HashMap<String, Object> pathDico, Actor owner) {
		super(name, pathDico, owner);
	}

	@Override
	public void configureActionNode() {
		
    	/*<dictionary>
    		<keyValueCoding key="type">CCStopSound</keyValueCoding>
    		<keyValueCoding key="duration">0</keyValueCoding>
    	</dictionary>
    	 */
		String bgTheme = (String)this.actionParameters.get(0);
		CCCallFunc callfunc = CCCallFunc.action(new GIActionCallback(bgTheme), "stopSound");
		cc2dAction = callfunc; 
		
	}

}
