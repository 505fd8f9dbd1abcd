package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.nodes.ActorNode;

/**
 * 
 * Custom spritesheet TBM Cocos2D node extensions
 * 
 */
public interface IGISpriteSheet {

	/**
	 * The getter name is spelled containter, unlike IGIcc2dNode's getContainer.
	 */
	ActorNode containter();
	void setContainer(ActorNode actorNode);
	
}
