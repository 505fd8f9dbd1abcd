/*
 * Contract for a helper that gives Cocos2D nodes shared engine behaviour: a link to the owning
 * ActorNode, extra entry handling, input listening, and a highlight whose radius grows toward a
 * maximum. It also covers drawing the interaction area and box with OpenGL ES.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.nodes.ActorNode;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * 
 * Extensions shared by TBM Cocos2D nodes
 *
 */
public interface ICCNodeTBMExtensions {

	void highlightInteractionArea(GL11 gl, CGPoint userInteractionPosition);
	void drawInteractionBox(GL10 gl, CGRect tbmIdBoundingBox, CGPoint currentPos, ccColor3B customColor);
	
	Boolean needsHighlight();
	void setNeedsHighlight(Boolean needsHighlight);
	
	void setHighlightRadius(Float radius);
	Float highlightRadius();
	void increaseHighlightRadius();
	Float highlightMaxRadius();
	
	void onEnterExtended();
	void setListenToInputs(Boolean enabled);
	
	public ActorNode container();
	void setContainer(ActorNode actorNode);
	
}
