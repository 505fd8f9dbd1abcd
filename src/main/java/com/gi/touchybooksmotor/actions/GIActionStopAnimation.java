/*
 * Wraps an instant CCCallFunc that calls stopActorAnimation on a GIActionCallback with a
 * two-element list: the actor name, then the animation name.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionStopAnimation extends GIActionWrapper{

	public GIActionStopAnimation(String name, Actor owner) {
		super(name, owner);
	}
	
	public GIActionStopAnimation(String name, HashMap<String, Object> pathDico, Actor owner) {
		super(name, pathDico, owner);
	}

	@Override
	public void configureActionNode() {
		
    	/*<dictionary>
    		<keyValueCoding key="type">CCStopAnimation</keyValueCoding>
    		<keyValueCoding key="duration">0</keyValueCoding>
    		<keyValueCoding key="parameters">
    			<array>
    				<string>imageNomDeInstance</string> !!! ajouter ça dans l'action dynamiquement
    				<string>nomDeLAnimation</string>
    			</array>
    		</keyValueCoding>
    	</dictionary>
    	 */
		String actorName = null;
		String animationName = null;
		ArrayList<Object> parameters = new ArrayList<Object>();
		
		// Two or more parameters name the actor directly, e.g. ["door","open"]. A single parameter
		// is only the animation and the actor defaults to the owner, so ["open"] becomes [owner
		// name, "open"]. Null or empty parameters throw.
		if (actionParameters.size() > 1)
		{
			actorName = (String) actionParameters.get(0);
			animationName = (String) actionParameters.get(1);
		}
		else
		{
			actorName = owner.getName();
			animationName = (String) actionParameters.get(0);			
		}
		parameters.add(actorName);
		parameters.add(animationName);

 		CCCallFunc callfunc = CCCallFunc.action(new GIActionCallback(parameters), "stopActorAnimation");
    	cc2dAction = callfunc; 		
		
	}

}
