/*
 * Gives a draggable piece a reflection layer on entering the scene. Copies of the parent's texture
 * and of the piece's own texture are drawn into an offscreen surface the size of the piece, and
 * that surface is added as the piece's child.
 */
package com.gi.touchybooksmotor.games.puzzle;

import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class MirrorPiece extends DraggablePiece {

	public MirrorPiece(String n, HashMap<String, Object> params) {
		super(n, params);
	}
	
	@Override
	public void onEnter(){
		GISprite parent = (GISprite) this.parent.getNode().getCocosNode();
		GISprite parentProxy = (GISprite) this.getNode().getCocosNode();
		
		GISprite parentDrawProxy = new GISprite(parent.getTexture());
		parentDrawProxy.setAnchorPoint(CGPoint.ccp(0f, 0f));
		
		GISprite parentDrawProxyReversed = new GISprite(parentProxy.getTexture());
		parentDrawProxyReversed.setAnchorPoint(CGPoint.ccp(0f, 0f));
		this.drawReflection(parentDrawProxyReversed, parentDrawProxy);
		
		super.onEnter();
	}
	
	public void drawReflection(GISprite reflection, GISprite transparency){
		CGPoint pos = this.getNode().getPosition();
		CGSize nodeSize = this.getNode().getContentSize();
		
		// Bottom-left corner of the node: position (100,80), anchor (0.5,0.5) and size (40,20)
		// give (80,70).
		CGPoint objectAnchorPos = CGPoint.ccpSub(pos, CGPoint.ccp(this.getNode().getAnchorPoint().x*nodeSize.width, 
				this.getNode().getAnchorPoint().y*nodeSize.height));
		
		float scale = ScreenScaler.getInstance().getScaleFactor();

		// Shifting the parent copy by minus that corner lines up the part under the piece with the
		// surface origin.
		float fixedXPosition = 0 - objectAnchorPos.x;
		float fixedYPosition = 0 - objectAnchorPos.y;

		transparency.setScale(1/scale);
		reflection.setScale(1/scale);
		
		// Source times destination color, so the piece's texture tints what was drawn before it;
		// the parent copy must be visited first.
		reflection.setBlendFunc(new ccBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ZERO));
		
		GIRenderTexture surface = new GIRenderTexture(this.getNode().getContentSize());
		surface.setAnchorPoint(0f, 0f);

		transparency.setPosition(CGPoint.make(fixedXPosition/scale, fixedYPosition/scale));

		surface.setPosition(CGPoint.ccp(nodeSize.width / 2, nodeSize.height / 2));
		surface.clear(0, 0, 0, 0);
		surface.begin();

		transparency.visit(CCDirector.gl);
		reflection.visit(CCDirector.gl);

		surface.end();
		surface.getSprite().setTextureRect(0, 0, nodeSize.width, nodeSize.height,
				Boolean.FALSE);
		
		this.getNode().getCocosNode().addChild(surface);

	}

}
