/*
 * Common contract for the engine's Cocos2D nodes. It lets code get from a node back to its owning
 * ActorNode and switch whether the node listens for input.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.nodes.ActorNode;

public interface IGIcc2dNode {

	// ********************************
	// Node container upcasting
	// ********************************	
	
	ActorNode getContainer();

	void setContainer(ActorNode actorNode);

	// *******************************
	// General node setup and handling
	// *******************************	
	
	void setListenToInputsEnabled(Boolean isEnabled); 

}
