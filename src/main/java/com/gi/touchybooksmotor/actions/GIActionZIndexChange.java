/*
 * Wraps an instant CCCallFunc that calls zIndexChange on a GIActionCallback with a two-element
 * list: the actor name, then the new z-index.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionZIndexChange extends GIActionWrapper{

	public GIActionZIndexChange(String name, Actor owner) {
		super(name, owner);
	}
	
	public GIActionZIndexChange(String name, HashMap<String, Object> pathDico, Actor owner) {
		super(name, pathDico, owner);
	}

	@Override
	public void configureActionNode() {
		
    	/*<dictionary>
    		<keyValueCoding key="type">CCZIndexChange</keyValueCoding>
    		<keyValueCoding key="duration">0</keyValueCoding>
    		<keyValueCoding key="parameters">
    			<array>
    				<string>imageNomDeInstance</string>
    				<string>nouveau_z_index</string>
    			</array>
    		</keyValueCoding>
    	</dictionary>
    	 */
		
		String actorName = null;
		String zIndex = null;
		
		// Two parameters give the actor and the z-index, e.g. ["tree","3"]. A single one is the
		// z-index for the owner, so ["3"] becomes [owner name, "3"]. The z-index stays a string,
		// and null or empty parameters throw.
		if (actionParameters.size() > 1)
		{
			actorName = (String) actionParameters.get(0);
			zIndex = (String) actionParameters.get(1);
		}
		else
		{
			actorName = owner.getName();
			zIndex = (String) actionParameters.get(0);			
		}
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(actorName);
		parameters.add(zIndex);
        	
		CCCallFunc callfunc = CCCallFunc.action(new GIActionCallback(parameters), "zIndexChange");
        cc2dAction = callfunc; 
        		
	}

}
