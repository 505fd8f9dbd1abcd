/*
 * A sprite node linked through CCNodeTBMExtensions to an ActorNode, which supplies its interaction
 * box, box colour and visibility. draw renders the sprite, then the box outline when the box is
 * visible, then one step of the growing highlight ring while the highlight flag is set. Size
 * changes are reported to the actor. displayedFrame rebuilds a frame from the current texture
 * rectangle, using the offset kept from construction.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.cocos2dgenera.opengl.GITexture;
import com.gi.touchybooksmotor.nodes.ActorNode;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GISprite extends CCSprite implements IGISprite, IGIcc2dNode {

	private CCNodeTBMExtensions ccNodeTBMExtensions;
	/**
	 * Set only by the frame constructor; displayedFrame uses zero when none was set.
	 */
	private CGPoint originalOffset;
	
	public GISprite() { 
		super();
		// The no-argument sprite is anchored at its bottom-left corner.
		setAnchorPoint(CGPoint.getZero());
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	public GISprite(String file) throws NullPointerException {
		super(file);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	public GISprite(String path, boolean cachable) throws NullPointerException {
		super(path, cachable);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	public GISprite(CCSpriteFrame frame) {
		super(frame);
		CGRect rectRef = frame.getRectRef();
		Float scale = CCDirector.sharedDirector().getContentScaleFactor();
		// The frame's rectangle is in pixels, so a 200 by 100 rectangle at scale 2 gives a content
		// size of 100 by 50.
		setContentSize(CGSize.make(CGRect.width(rectRef) / scale, CGRect.height(rectRef) / scale));
		originalOffset = frame.getOffset();
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	public GISprite(CCTexture2D tex) {
		super(tex);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	@Override
	public void cleanup() {
		// A GITexture is released before the base cleanup runs.
		if(texture_ != null) {
			if(texture_ instanceof GITexture) {
				((GITexture)texture_).release();
			}
		}
		
		super.cleanup();
	}

	@Override
	public ActorNode getContainer() {
		return ccNodeTBMExtensions.container();
	}

	@Override
	public void setContainer(ActorNode value) {
		ccNodeTBMExtensions.setContainer(value);
	}

	@Override
	public void setListenToInputsEnabled(Boolean value) {
		// We can't interact with this
	}

	@Override
	public void setContentSize(CGSize contentSize) {
		setContentSize(contentSize.width, contentSize.height);
	}

	@Override
	public void setContentSize(float f, float height) {
		super.setContentSize(f, height);
		
		// A call made from the superclass constructor runs before this field is assigned, so the
		// null check is needed there.
		if(ccNodeTBMExtensions != null && ccNodeTBMExtensions.container() != null) {
			ccNodeTBMExtensions.container().onSizeChanged();
		}
	}

	@Override
	public void draw(GL10 gl) {
		try {
			// Errors from the base draw are dropped so that the box and the highlight still draw.
			super.draw(gl);
		} catch(Exception e) {
		}
		if(ccNodeTBMExtensions.container() != null && isInteractionBoxVisible()) {
			CGRect interactionBoxRect = ccNodeTBMExtensions.container().getInteractionBox();
			ccNodeTBMExtensions.drawInteractionBox(gl, interactionBoxRect, this.anchorPointInPixels_, interactionBoxColor());
		}
		
		if(ccNodeTBMExtensions.needsHighlight()) {
			CGRect interactionBox = interactionBox();
			CGPoint highlightCenter = CGPoint.make(CGRect.midX(interactionBox), CGRect.midY(interactionBox));
			try {
				// A GL10 that is not a GL11 throws here; the exception is printed and the radius
				// is not advanced.
				ccNodeTBMExtensions.highlightInteractionArea((GL11)gl, highlightCenter);
				ccNodeTBMExtensions.increaseHighlightRadius();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		ccNodeTBMExtensions.onEnterExtended();
	}

	public void dealloc() {
		ccNodeTBMExtensions.setContainer(null);
	}

	/**
	 * This method and the next two need a container to be set; GISpriteSheet calls them for its
	 * children.
	 */
	public CGRect interactionBox() {
		return ccNodeTBMExtensions.container().getInteractionBox();
	}

	boolean isInteractionBoxVisible()
	{
		return ccNodeTBMExtensions.container().isBoxVisible();
	}

	public ccColor3B interactionBoxColor() {
		return ccNodeTBMExtensions.container().getBoxColor();
	}

	@Override
	public CCSpriteFrame displayedFrame() {
		if(originalOffset == null)
		{
			// The zero offset is stored, so later calls reuse it.
			originalOffset = CGPoint.ccp(0,0);
		}
		
		CCSpriteFrame frame = CCSpriteFrame.frame(this.getTexture(), this.getTextureRect(), false, originalOffset, this.getContentSize());
		return frame;
	}

	public CCNodeTBMExtensions getCcNodeTBMExtensions() {
		return ccNodeTBMExtensions;
	}

	public void setCcNodeTBMExtensions(CCNodeTBMExtensions ccNodeTBMExtensions) {
		this.ccNodeTBMExtensions = ccNodeTBMExtensions;
	}
	
}
