/*
 * Wraps an instant CCCallFunc that calls stopAllSounds on a GIActionCallback, passing the optional
 * first parameter inside a one-element list.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionStopAllSounds extends GIActionWrapper{

	public GIActionStopAllSounds(String name, Actor owner) {
		super(name, owner);
	}
	
	public GIActionStopAllSounds(String name, HashMap<String, Object> pathDico, Actor owner) {
		super(name, pathDico, owner);
	}

	@Override
	public void configureActionNode() {
		
    	/*<dictionary>
    		<keyValueCoding key="type">CCStopAllSounds</keyValueCoding>
    		<keyValueCoding key="duration">0</keyValueCoding>
    	</dictionary>
    	 */
		String bgTheme = null;
		// Parameters may be missing or empty here, and then the list sent to the callback holds a
		// single null instead of being empty.
		if (actionParameters != null && !actionParameters.isEmpty()){
			bgTheme = (String)this.actionParameters.get(0);
		}
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(bgTheme);
		CCCallFunc callfunc = CCCallFunc.action(new GIActionCallback(parameters), "stopAllSounds");
		cc2dAction = callfunc;        		
		
	}

}
