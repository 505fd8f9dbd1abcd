/*
 * Builds a CCSpawn that runs its child actions at the same time. Each child is a plist dictionary
 * in the parameters, made into a wrapper by ActionFactory with this wrapper's owner.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.builder.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCSpawn;

public class GIActionSpawn  extends GIActionWrapper{


	public GIActionSpawn(String name, Actor owner) {
		super(name, owner);
	}
	
	public GIActionSpawn(String name, HashMap<String, Object> pathDico, Actor owner) {
		super(name, pathDico, owner);
	}
	
	@Override
	public void configureActionNode() {
    	// This type match ignores case, unlike the prefix checks in the scale and sequence
    	// wrappers.
    	assert actionType.equalsIgnoreCase("CCSpawn") : "It must be a CCSpawn";
    	//Count the parameters
    	Integer nParameters= actionParameters.size();
    	assert nParameters > 0 : "Spawn needs to have at least one action";
    	ActionFactory actionFactory=ActionFactory.getInstance();
    	
    	//Generate the first action to a pair (Spawn)
    	GIActionWrapper firstWrapperAction = actionFactory.createAction(null, (HashMap<String, Object>) actionParameters.get(0), this.owner);
    	
    	//Generate the remaining actions
    	CCFiniteTimeAction[] actions= new CCFiniteTimeAction[nParameters-1];
    	for (int i=1;i<nParameters;i++){
    		CCFiniteTimeAction node = (CCFiniteTimeAction) actionFactory.createAction(null, (HashMap<String, Object>) actionParameters.get(i), owner).getActionNode();
    		actions[i-1]= node;
    		
    	}
    	
    	//Create the spawn with the first action is a pair (wrapper)
    	
    	if (nParameters > 1)
    	{
    		cc2dAction = CCSpawn.actions( (CCFiniteTimeAction) firstWrapperAction.getActionNode(), actions);
    	}
    	else
    	{
    		cc2dAction = firstWrapperAction.getActionNode();
    	}
		// Duration is read back from the node, so a spawn's plist duration is overwritten.
		this.setActionDuration(((CCFiniteTimeAction)cc2dAction).getDuration());
	}

	
}
