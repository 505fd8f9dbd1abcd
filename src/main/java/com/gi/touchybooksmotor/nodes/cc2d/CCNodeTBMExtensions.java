/*
 * Holds the per-node state that the engine's cocos2d node subclasses hand off to: the owning
 * ActorNode, a highlight flag and the current highlight radius. Nodes call onEnterExtended from
 * onEnter to activate their actor, and drawInteractionBox from draw to outline the actor's
 * interaction box. While the flag is set, a node's draw calls highlightInteractionArea and then
 * increaseHighlightRadius once per frame. The ring grows from 0 toward a twenty-fifth of the
 * window width, and then the flag clears itself.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCNodeTBMExtensions implements ICCNodeTBMExtensions {
	
	/**
	 * Sets the number of highlight steps: each step adds maxRadius / (HIGHLIGHT_DURATION * 25), so
	 * 3 gives 75 steps from 0 to the maximum.
	 */
	public static final Integer HIGHLIGHT_DURATION = 3;
	
	private ActorNode container;
	private String containerKey;
	private Boolean needsHighlightKey = false;
	private Float highlightRadiusKey = 0f;
	private Float highlightMaxRadius = 0f;
	
	@Override
	public void onEnterExtended() {
		// A plain node drawn by the engine (e.g. a canvas's fill layer) has no container to activate.
		if (container != null)
			container.activate();
	}
	
	@Override
	public ActorNode container() {
		return container;
	}
	
	@Override
	public void setContainer(ActorNode debugActor) {
		this.container = debugActor;
	}
	
	@Override
	public void setListenToInputs(Boolean value) {
		// Don't listen
	}
	
	@Override
	public void setNeedsHighlight(Boolean value) {
		needsHighlightKey = value;
	}
	
	@Override
	public Boolean needsHighlight() {
		return needsHighlightKey;
	}
	
	@Override
	public void setHighlightRadius(Float radius) {
		highlightRadiusKey = radius;
	}
	
	@Override
	public Float highlightRadius() {
		return highlightRadiusKey;
	}
	
	@Override
	public Float highlightMaxRadius() {
		// Recomputed on each call from the current window width, so a width of 800 gives a maximum
		// radius of 32.
		return DirectorManager.getInstance().getWinSize().width / 25.0f;
	}
	
	@Override
	public void increaseHighlightRadius() {
		// This is one step's growth; with a maximum of 32 it is 32 / 75, about 0.43.
		Float highlightIncrement = HIGHLIGHT_RADIUS_INCR(highlightMaxRadius());
		Float finalRadius = highlightRadius() + highlightIncrement;
		// Once a step passes the maximum, the radius goes back to 0 and the flag clears, so no
		// ring is drawn until setNeedsHighlight(true) is called again.
		if(finalRadius > highlightMaxRadius()) {
			finalRadius = 0.0f;
			setNeedsHighlight(false);
		}
		setHighlightRadius(finalRadius);
	}
	
	@Override
	public void drawInteractionBox(GL10 gl, CGRect interactionBoxRect, CGPoint convertedAnchor, ccColor3B color) {
		// The corners run origin, bottom-right, top-right, top-left, and are drawn as a closed
		// polygon.
		CGPoint[] vertices = {CGPoint.ccp(interactionBoxRect.origin.x, interactionBoxRect.origin.y), 
				CGPoint.ccp(interactionBoxRect.origin.x + interactionBoxRect.size.width, interactionBoxRect.origin.y), 
				CGPoint.ccp(interactionBoxRect.origin.x + interactionBoxRect.size.width, interactionBoxRect.origin.y + interactionBoxRect.size.height), 
				CGPoint.ccp(interactionBoxRect.origin.x, interactionBoxRect.origin.y + interactionBoxRect.size.height)};
		gl.glLineWidth( 2 );
		gl.glColor4f( color.r / 255f, color.g / 255f, color.b / 255f, 1.0f);
		CCDrawingPrimitives.ccDrawPoly(gl, vertices, vertices.length, true);
		gl.glPointSize( 6 * 1);
		// The anchor is divided by the content scale factor, so a pixel anchor of (100, 60) at
		// scale 2 draws at (50, 30).
		CCDrawingPrimitives.ccDrawPoint( gl, CGPoint.make(convertedAnchor.x / CCDirector.sharedDirector().getContentScaleFactor(), convertedAnchor.y / CCDirector.sharedDirector().getContentScaleFactor()));
	}
	
	@Override
	public void highlightInteractionArea(GL11 gl, CGPoint highlightCenter) {
		try {
			Float highlightRadius = this.highlightRadiusKey;
			ccColor3B darkColor = new ccColor3B(21, 11, 107);
			ccColor3B lightColor = new ccColor3B(177, 173, 216);
			Float maxRadius = this.highlightMaxRadius;
			// The current blend factors are read first so they can be put back after the rings are
			// drawn, leaving the blend state as the caller had it.
			IntBuffer oldSrcBlendFunc = IntBuffer.allocate(1);
			IntBuffer oldDstBlendFunc = IntBuffer.allocate(1);
			gl.glGetIntegerv(GL11.GL_BLEND_SRC, oldSrcBlendFunc);
			gl.glGetIntegerv(GL11.GL_BLEND_DST, oldDstBlendFunc);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLineWidth( 2.0f );
			gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f);
			// Draws three concentric white rings at radius + 2, radius and radius - 2 with alpha
			// blending; the middle ring uses a thicker line.
			CCDrawingPrimitives.ccDrawCircle(gl, highlightCenter, highlightRadius + 2, 360, 100, false);
			gl.glLineWidth( 3.0f );
			CCDrawingPrimitives.ccDrawCircle(gl, highlightCenter, highlightRadius, 360, 100, false);
			gl.glLineWidth( 2.0f );
			CCDrawingPrimitives.ccDrawCircle(gl, highlightCenter, highlightRadius - 2, 360, 100, false);
			gl.glBlendFunc(oldSrcBlendFunc.get(0), oldDstBlendFunc.get(0));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used by increaseHighlightRadius to split the maximum radius into HIGHLIGHT_DURATION * 25
	 * equal steps.
	 */
	private Float HIGHLIGHT_RADIUS_INCR(Float maxRadius) {
		return (maxRadius * 1f) / (CCNodeTBMExtensions.HIGHLIGHT_DURATION * 25.0f);
	}

	public Float getHighlightMaxRadius() {
		return highlightMaxRadius;
	}

	public Float getHighlightRadiusKey() {
		return highlightRadiusKey;
	}
	
}
