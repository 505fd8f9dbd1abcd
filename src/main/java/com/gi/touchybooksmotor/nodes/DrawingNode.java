/*
 * An actor node whose cocos2d node is a render texture canvas painted by strokes, stamps and a
 * fill-mode brush. createNode builds the canvas from an initial image, or sized to the actor's
 * image, plus a brush sprite, and setNode keeps the canvas. drawStamps renders a scaled, tinted
 * stamp sprite into the canvas at each point between begin and end, while drawStroke writes pixels
 * straight into the brush texture. setDrawingMode handles entering and leaving fill mode: entering
 * builds a brush from the canvas image and adds it as a child, and leaving renders that brush back
 * into the canvas and discards it.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.actors.CanvasDrawingActor;
import com.gi.touchybooksmotor.actors.CanvasDrawingActor.DrawingMode;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.texture.TextureLoader;
import com.gi.cocos2dgenera.opengl.GITexture;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class DrawingNode extends ActorNode {

	private CanvasDrawingActor.DrawingMode drawingMode;
	private String imagePath;
	private GISprite stamp;
	private GIRenderTexture canvas;
	private GISprite brush;
	
	public DrawingNode() {
		drawingMode = DrawingMode.TBMActorCanvasDrawingModeBrush;
	}
	
	/**
	 * This constructor leaves drawingMode null, so the first setDrawingMode call always counts as
	 * a change.
	 */
	public DrawingNode(HashMap<String, Object> aMap) {
		super(aMap);
	}
	
	@Override
	public CCNode createNode(HashMap<String, Object> aMap) {
		// Create the canvas. Get the initial image if any.
		ResourceFacade _i = ResourceFacade.getInstance();
		String initialFile = null;
		// "initialImage" supplies the canvas content; otherwise "image" only supplies the canvas
		// size.
		Object o = aMap.get("initialImage");
		if (o != null)
			initialFile = _i.getResourcePath(_i.withExtension((String)o,"png"), ResourceType.TBMFacadeResourceTypeImage);
		GIRenderTexture canvas = null;
		if (initialFile != null) {
			canvas = new GIRenderTexture(initialFile);
		}
		else {
			o = aMap.get("image");
			if (o != null) {
				String path = _i.getResourcePath(_i.withExtension((String)o,"png"), ResourceType.TBMFacadeResourceTypeImage);
				CGSize textureSize = TextureLoader.getImageSize(path);
				if (textureSize != null) {
					canvas = new GIRenderTexture(textureSize);
				}
			}
		}
		// Create the brush sprite
		brush = TextureLoader.createSprite((String)o);
		// Example: a scale factor of 2 gives the brush a scale of 0.5.
		float factor = 1 / ScreenScaler.getScaleFactor();
		brush.setScale(factor);
		CGSize slSize = brush.getContentSize();
		if (canvas != null)
			canvas.getSprite().setTextureRect(0, 0, slSize.width, slSize.height, false);
		
		// Null when neither key yielded an image path or image size.
		return canvas;
	}

	@Override
	public void setNode(CCNode node) {
		assert node instanceof GIRenderTexture : "Invalid node";
		super.setNode(node);
		canvas = (GIRenderTexture)node;
	}
	
	private ccBlendFunc blendFunc(DrawingMode dm) {
		switch (dm) {
		case TBMActorCanvasDrawingModeReveal:
			// Result is destination times one minus source alpha, so opaque stamp pixels erase the
			// canvas and reveal what lies beneath.
			return new ccBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
		default:
			return new ccBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	public void drawStroke(CGPoint[] coords, ccColor3B color, DrawingMode dmode) {
		setDrawingMode(dmode);
		brush.setBlendFunc(blendFunc(dmode));
		GITexture texture = (GITexture) brush.getTexture();
		for (CGPoint cgPoint : coords) {
			// Points go into the brush texture unconverted, each at full alpha; updatePixels then
			// uploads all changes once after the loop.
			texture.setPixel(cgPoint, ccColor4B.ccc4(color.r, color.g, color.b, 255));
		}
		texture.updatePixels();
	}
	
	// draw stamp
	public void drawStamps(String imagePath, List<CGPoint> coords, ccColor3B color, Float size, DrawingMode drawingMode) {
		setStampImage(imagePath);
		setDrawingMode(drawingMode);
		GISprite s = stamp;
		float scale = ScreenScaler.getScaleFactor();
		// Example: scale factor 2 and size 1.5 give a stamp scale of 0.75.
		s.setScale(1f / scale * size);
		// All stamps are drawn in one render pass between begin and end.
		canvas.begin();
		for (CGPoint cgPoint : coords) {
			s.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
			s.setColor(color);
			s.setBlendFunc(blendFunc(drawingMode));
			// Set position in canvas.node coordinates
			CGPoint canvasPoint = convertToNodeSpace(cgPoint);
			canvasPoint.x = canvasPoint.x / scale; 
			// Example: a node-space point (200, 100) with scale factor 2 becomes (100, 50).
			canvasPoint.y = canvasPoint.y / scale;
			s.setPosition(canvasPoint);
			// Visit the stamp
			s.visit(CCDirector.gl);
		}
		canvas.end(); 
	}
	
	public void clearCanvas() {
		// Clears to fully transparent black before resetting the texture.
		canvas.clear(0f, 0f, 0f, 0f);
		canvas.reset(CCDirector.gl);
	}


	public void setStampImage(String imagePath) {
		// Strings are compared by reference, so an equal path held in a different String object
		// still rebuilds the stamp sprite.
		if (imagePath != this.imagePath) {
			this.imagePath = null;
			this.stamp = null;
			this.imagePath = imagePath;
			this.stamp = TextureLoader.createSprite(imagePath);
		}
	}

	public void setDrawingMode(DrawingMode drawingMode) {
		if (drawingMode != this.drawingMode) {
			// Release the exiting mode
			DrawingMode exitingMode = this.drawingMode;
			this.drawingMode = drawingMode;
			// Fill mode exit
			if (DrawingMode.TBMActorCanvasDrawingModeFill == exitingMode) {
				// Paint the brush on the canvas
				GISprite brush2 = new GISprite(brush.getTexture());
				brush2.setPosition(CGPoint.make(0f, 0f));
				brush2.setAnchorPoint(CGPoint.make(0f, 0f));
				canvas.begin();
				brush.setBlendFunc(blendFunc(DrawingMode.TBMActorCanvasDrawingModeFill));
				brush2.visit(CCDirector.gl);
				canvas.end();
				// Remove the brush
				brush.removeFromParentAndCleanup(true);
				brush = null;
			}
			// Fill mode enter
			if (DrawingMode.TBMActorCanvasDrawingModeFill == drawingMode) {
				// Create the brush from ccanvas image
				GITexture brushTexture = new GITexture();
				// The brush is a snapshot of the canvas buffer at the moment fill mode starts.
				brushTexture.initWithImage(canvas.getImageFromBuffer());
				brush = new GISprite(brushTexture);
				brush.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
				brush.setPosition(CGPoint.make(0f, 0f));
				// Add it to the canvas
				canvas.addChild(brush);
			}
		}
	}
}
