/*
 * Builds a cocos2d scale action by reading x and y factors from the first parameter string and
 * passing them, with the duration, to CocosActionFactory under this entry's type name.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effects.CocosActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;

public class GIActionScale extends GIActionWrapper{


	public GIActionScale(String name, Actor owner) {
		super(name, owner);
	}
	
	public GIActionScale(String name, HashMap<String, Object> pathDico, Actor owner) {
		super(name, pathDico, owner);
	}
	@Override
	public void configureActionNode() {
		//CCScaleBy / CCScaleTo
		assert actionType.startsWith("CCScale") : "It must be a CCScaleBy or CCScaleTo type";
		// Expects "x,y", e.g. "1.5,2" gives x=1.5 and y=2; a string with no comma throws
		// ArrayIndexOutOfBoundsException.
		String s= (String) actionParameters.get(0);
		String[] floats= s.split(",");
		Float x = Float.parseFloat(floats[0]);
		Float y = Float.parseFloat(floats[1]);
		
		Object[] mArgs= {actionDuration, x, y};
		cc2dAction = (CCAction) CocosActionFactory.createAction(actionType, mArgs);
    	
	}
	
}
