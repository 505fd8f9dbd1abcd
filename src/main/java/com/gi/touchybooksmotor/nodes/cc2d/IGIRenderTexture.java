package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.nodes.ActorNode;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.ccColor3B;

/**
 * 
 * RenderTexture Extensions TBM Cocos2D node extensions
 *
 */
public interface IGIRenderTexture {
	
	ActorNode getContainer();
	void setContainer(ActorNode actorNode);
	
	/**
	 * Takes the GL context so the texture can be cleared on the render thread.
	 */
	void reset(GL10 gl);
	
	// Interaction box stuff
	ccColor3B interactionBoxColor();
	/**
	 * Tells whether the interaction box is drawn in interactionBoxColor.
	 */
	Boolean isInteractionBoxVisible();

}
