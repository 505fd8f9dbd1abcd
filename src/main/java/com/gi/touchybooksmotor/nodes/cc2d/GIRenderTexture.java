/*
 * A render-target node whose texture holds an image. The path constructor sizes the texture from
 * the image file, loads that image as a sprite and draws it into the texture through reset. Its
 * CCNodeTBMExtensions links it to an ActorNode, and draw outlines that actor's interaction box
 * when the box is visible. getImageFromBuffer reads the texture's pixels back into an Android
 * Bitmap, and convertToNodeSpace maps screen points into the texture with y measured from the top.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import android.graphics.Bitmap;
import android.util.Log;

import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.texture.TextureLoader;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCRenderTexture;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GIRenderTexture extends CCRenderTexture implements IGIRenderTexture {

	/**
	 * Kept apart from the base class's size; getContentSize returns this value.
	 */
	private CGSize contentSize;
	private GISprite initialSprite;
	private CCNodeTBMExtensions ccNodeTBMExtensions;
	
	public GIRenderTexture(CGSize mSize) {
		super((int)mSize.width, (int)mSize.height);
		this.contentSize = CGSize.make(mSize.width, mSize.height);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	
	public GIRenderTexture(String resourceFilePath) {
		// Delegating first creates the texture and the extension before the sprite is loaded.
		this(TextureLoader.getImageSize(resourceFilePath));
		
		initialSprite = TextureLoader.createSprite(resourceFilePath);
		if(initialSprite != null) {
			initialSprite.setPosition(CGPoint.zero());
			initialSprite.setAnchorPoint(CGPoint.zero());
		}
		
		// Set on the field directly rather than through setAnchorPoint.
		this.anchorPoint_ = CGPoint.make(0.5f, 0.5f);
		// Draws the initial sprite into the texture at the origin, which needs initialSprite to be
		// set.
		this.reset(CCDirector.gl);
	}
	
	public void generateFbo() {
		
	}
	
	@Override
	public void reset(GL10 gl) {
		Log.d("CCRenderTexture", "Se llama al reset CCRenderTexture");
		
		begin();
		initialSprite.visit(gl);
		end();
	}
	
	  @Override
	  public void draw(GL10 gl)
	    {
		  // The container is checked first because isInteractionBoxVisible and interactionBoxColor
		  // both read it.
		  if(ccNodeTBMExtensions.container() != null && isInteractionBoxVisible()) {
			  Log.d("CCRenderTexture", "Se llama al draw CCRenderTexture");
			  
			  CGRect interactionBoxRect = ccNodeTBMExtensions.container().getInteractionBox();
			  ccNodeTBMExtensions.drawInteractionBox(gl, interactionBoxRect, this.anchorPointInPixels_, interactionBoxColor());
		  }
		  super.draw(gl);
	    }

		@Override
		public void onEnter() {
			Log.d("CCRenderTexture", "Se llama al onEnter CCRenderTexture");
			super.onEnter();
		}
		
		@Override
		public void setAnchorPoint(CGPoint point) {
			// Checked only when Java assertions are enabled; otherwise any point is accepted.
			assert(CGPoint.equalToPoint(point, CGPoint.make(0.5f, 0.5f))) : "GIRenderTexture only accepts anchor points at 0.5,0.5";
			
			super.setAnchorPoint(point);
		}
		
		@Override
		public ActorNode getContainer() {
			return ccNodeTBMExtensions.container();
		}
		
		@Override
		public void setContainer(ActorNode container) {
			ccNodeTBMExtensions.setContainer(container);
		}
		
		@Override
		public Boolean isInteractionBoxVisible() {
			return ccNodeTBMExtensions.container().isBoxVisible();
		}
		
		@Override
		public ccColor3B interactionBoxColor() {
			return ccNodeTBMExtensions.container().getBoxColor();
		}
		
		public Bitmap getImageFromBuffer() {
			// Reads the whole texture, from (0, 0) to its content width and height.
			return getImageFromBuffer(0, 0, (int)this.getTexture().getContentSize().getWidth(), (int)this.getTexture().getContentSize().getHeight());
		}
		
		public Bitmap getImageFromBuffer(int x, int y, int width, int height) {
			// Rows 0 through y + height - 1 are read, so the buffer holds (y + height) * width
			// pixels; only the last height rows are kept.
			int[] pixelsBuffer = new int[(y + height) * width];
			int[] pixelsBufferFlipped = new int[width * height];
			IntBuffer dstBuffer = IntBuffer.wrap(pixelsBuffer);
			dstBuffer.position(0);
			
			// The texture's frame buffer is bound for the read, so the pixels are the texture's own.
			begin();
			CCDirector.gl.glReadPixels(x, 0, width, y + height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, dstBuffer);
			end();
			
			// Flip the rows vertically and swap the red and blue channels
			int row;
			int col;
			// For example, with y = 2 and height = 3, read rows 2, 3 and 4 go to output rows 2, 1
			// and 0.
			for(row = y, col = 0; row < y + height; ++row, ++col) {
				for(int i = 0; i < width; i++) {
					int pix = pixelsBuffer[row * width + i];
					// Swaps the byte in bits 16–23 with the byte in bits 0–7 and keeps the others,
					// so 0xFF332211 becomes 0xFF112233.
					int pb = (pix >> 16) & 0xFF;
					int pr = (pix << 16) & 0x00FF0000;
					int pix1 = (pix & 0xFF00FF00) | pr | pb;
					// GL rows start at the bottom, so row y + col is written to height - col - 1.
					pixelsBufferFlipped[(height - col - 1) * width + i] = pix1;
				}
			}
			
			return Bitmap.createBitmap(pixelsBufferFlipped, width, height, Bitmap.Config.ARGB_8888);
		}
		
		public void dealloc() {
			// Drops the link to the actor, so draw then skips the interaction box.
			ccNodeTBMExtensions.setContainer(null);
		}
		
		public void drawInteractionBox(GL10 gl, CGRect interactionBoxRect, CGPoint convertedAnchor, ccColor3B borderColor) {
			// Outlines the sprite's bounding box instead of the rectangle passed in.
			ccNodeTBMExtensions.drawInteractionBox(gl, this.getSprite().getBoundingBox(), convertedAnchor, borderColor);
		}
		
		@Override
		public CGPoint convertToNodeSpace(CGPoint screenPosition)
		{
			CGPoint nodeVal = this.getSprite().convertToNodeSpace(screenPosition);
			// With a content height of 100, a sprite-space y of 30 becomes 70.
			nodeVal.y = (this.contentSize.height - nodeVal.y);
			
			return nodeVal;
		}

		public GISprite getInitialSprite() {
			return initialSprite;
		}

		public void setInitialSprite(GISprite initialSprite) {
			this.initialSprite = initialSprite;
		}

		@Override
		public CGSize getContentSize() {
			return contentSize;
		}

		@Override
		public void setContentSize(CGSize contentSize) {
			this.contentSize = contentSize;
		}

		public CCNodeTBMExtensions getCcNodeTBMExtensions() {
			return ccNodeTBMExtensions;
		}

		public void setCcNodeTBMExtensions(CCNodeTBMExtensions ccNodeTBMExtensions) {
			this.ccNodeTBMExtensions = ccNodeTBMExtensions;
		}
	
}
