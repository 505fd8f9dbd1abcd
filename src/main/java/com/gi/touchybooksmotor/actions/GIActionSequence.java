/*
 * Builds a cocos2d CCSequence that runs child actions one after another. The children come either
 * as plist dictionaries, each made into a wrapper by ActionFactory with the same owner, or as
 * finished wrappers passed to the varargs constructor. In both cases the first child is passed
 * apart from the rest, because CCSequence.actions takes one first action plus an array of the
 * others. The wrapper's duration is then read back from the finished sequence.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.builder.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCSequence;

public class GIActionSequence extends GIActionWrapper{

	/***************************************************************************
	 * Constructor
	 **************************************************************************/
	public GIActionSequence(String name, Actor owner) {
		super(name, owner);
	}
	
	public GIActionSequence(String name, HashMap<String, Object> pathDico, Actor owner) {
		super(name, pathDico, owner);
	}
	
	/**
	 * Needs at least one wrapper, because with none, length-1 is negative and the array allocation
	 * throws. Each wrapper's node must already be built and be finite-time.
	 */
	public GIActionSequence(String name, Actor owner, GIActionWrapper...actions) {
		super(name, owner);
		int length= actions.length;
		CCFiniteTimeAction[] sequence= new CCFiniteTimeAction[length-1];
		for (int i=1;i<length;i++){
			sequence[i-1]= (CCFiniteTimeAction) actions[i].getActionNode();
		}
		
		CCSequence tmpAction= CCSequence.actions((CCFiniteTimeAction)actions[0].getActionNode(),sequence);
		actionDuration = tmpAction.getDuration();
		cc2dAction = tmpAction;
	}
	
	@Override
	public void configureActionNode() {
    	/*<keyValueCoding key="type">CCSequence</keyValueCoding>
		<keyValueCoding key="duration">0</keyValueCoding>
		<keyValueCoding key="parameters">
			<array>
				<dictionary>
					<keyValueCoding key="type">CCMoveTo</keyValueCoding>
					<keyValueCoding key="duration">2</keyValueCoding>
					<keyValueCoding key="parameters">
						<array>
							<string>159,85</string>
						</array>
					</keyValueCoding>
				</dictionary>
			</array>
		</keyValueCoding>
    	 */
    	
    	assert actionType.startsWith("CCSequence") : "It must be a CCSequence type";
    	//Count the parameters
    	Integer nParameters= actionParameters.size();

    	// Checked only when assertions are enabled, so one entry still gives a sequence with an
    	// empty rest array, and zero entries throw at get(0).
    	assert nParameters >= 2 : "Sequence must have 2 or more actions";
    	ActionFactory actionFactory=ActionFactory.getInstance();
    	//Generate the first action to a pair (Sequence)
    	GIActionWrapper firstWrapperAction = actionFactory.createAction(null, (HashMap<String, Object>) actionParameters.get(0), this.owner);
    	
    	
    	CCFiniteTimeAction[] actions= new CCFiniteTimeAction[nParameters-1];
    	for (int i=1;i<nParameters;i++){
    		CCFiniteTimeAction node = (CCFiniteTimeAction) actionFactory.createAction(null, (HashMap<String, Object>) actionParameters.get(i), owner).getActionNode();
    		actions[i-1]= node;
    		
    	}
    	//Create the sequence with the first action is a pair (wrapper)
    	CCSequence action = CCSequence.actions( (CCFiniteTimeAction) firstWrapperAction.getActionNode(), actions);
		// The plist duration is replaced by the one CCSequence reports for the whole chain.
		this.setActionDuration(action.getDuration());
		this.cc2dAction= action;
	}

	
}
