/*
 * A batch node of GISprite children whose frames are loaded from a plist named like its texture
 * file into the shared sprite-frame cache. Its draw adds two layers over the batch. In debug mode
 * it outlines each visible child's interaction box. While its own highlight flag is set, it draws
 * a ring on every child whose touch handler asks for one. All the rings share the sheet's one
 * radius, which grows by a step each frame.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.expansionfileslibrary.cache.ExpansionFileReader;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.PlistParser;

public class GISpriteSheet extends CCSpriteSheet implements IGISpriteSheet {

	private CCNodeTBMExtensions ccNodeTBMExtensions;
	
	public GISpriteSheet(String file, Integer capacity) {
		super(file, capacity);
		// Uses the same path with the extension swapped to plist; its frames are added to the
		// shared cache, and any failure is ignored so the sheet is still built.
		String plistFilePath = ResourceFacade.getInstance().replaceExtension(file, "plist");
		try {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plistFilePath);
		} catch(Exception e) {}
		
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	public GISpriteSheet(org.cocos2d.opengl.CCTexture2D tex, String plistFile, Integer capacity) 
			throws IOException {
		super(tex, capacity);
		
		InputStream inputStream = null;
		
		String plistFilePath = ResourceFacade.getInstance().replaceExtension(plistFile, "plist");
		
		FacadeTypes.ResourceLocation storage = TouchyEngine.getInstance().getStorage();
		// Expansion-file storage reads the plist from the app's expansion files. Any other storage
		// reads it as a plain file path, where a missing file throws to the caller.
		switch(storage) {
		case In_expansion_files:
		    inputStream = ExpansionFileReader.INSTANCE.openFromExpansion(TouchyEngine.getInstance().getActivity(), plistFilePath);
		    break;

		default:
		    File plistInStorage = new File(plistFilePath);
		    inputStream = new FileInputStream(plistInStorage);
		    break;
		}
		
		// If no stream was opened, no frames are added, but the extension is still created.
		if(inputStream != null) {
			HashMap<String, Object> plist = PlistParser.parse(inputStream);
			inputStream.close();
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plist, tex);
		}
		
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	@Override
	public ActorNode containter() {
		return ccNodeTBMExtensions.container();
	}

	@Override
	public void setContainer(ActorNode debugActor) {
		ccNodeTBMExtensions.setContainer(debugActor);
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		
		// Iterates from the last child to the first.
		ArrayList<CCSprite> children = this.descendants_;
		if(ResourceFacade.debugMode) {
			for (int i = (children.size()-1); i >= 0; i--) {
				CCSprite currentSprite = children.get(i);
				if(currentSprite instanceof GISprite) {
					GISprite spriteTBM = (GISprite) currentSprite;
					if(spriteTBM.isInteractionBoxVisible()) {
						CGRect interactionBoxRect = spriteTBM.interactionBox();
						// The box origin and the anchor pass through the child's
						// convertToNodeSpace and then the sheet's, giving points in the sheet's
						// space for drawing.
						interactionBoxRect.origin = convertToNodeSpace(spriteTBM.convertToNodeSpace(interactionBoxRect.origin));
						CGPoint convertedAnchor = convertToNodeSpace(spriteTBM.convertToNodeSpace(spriteTBM.getAnchorPointInPixels()));

						ccColor3B borderColor = spriteTBM.interactionBoxColor();
						ccNodeTBMExtensions.drawInteractionBox(gl, interactionBoxRect, convertedAnchor,
								borderColor);
					}	
				}
			}
		}
		
		if(ccNodeTBMExtensions.needsHighlight()) {
			for(int i = (children.size()-1); i >= 0; i--) {
				CCSprite currentSprite = children.get(i);
				if(currentSprite instanceof GISprite) {
					GISprite spriteTBM = (GISprite) currentSprite;
					// Each GISprite child needs a container with a touch handler here; only
					// children whose handler agrees get a ring.
					if(spriteTBM.getCcNodeTBMExtensions().container().getTouchHandler().shouldPerformHighlight()) {
						CGRect interactionBox = spriteTBM.interactionBox();
						CGPoint highlightCenter = CGPoint.make(CGRect.midX(interactionBox), CGRect.midY(interactionBox));
						// The box centre is taken from the child's space to world space, then into
						// the sheet's space.
						highlightCenter = convertToNodeSpace(currentSprite.convertToWorldSpace(highlightCenter.x, highlightCenter.y));
						try {
							ccNodeTBMExtensions.highlightInteractionArea((GL11)gl, highlightCenter);
						} catch(Exception e) {}
					}
				}
			}
			// Advanced once per draw after the loop, not once per child, so all rings grow
			// together and the flag clears for all of them at once.
			ccNodeTBMExtensions.increaseHighlightRadius();
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		ccNodeTBMExtensions.onEnterExtended();
	}

	public void addChild(CCSprite child, int z, int aTag) {
		// Enforced only when assertions are enabled.
		assert(child instanceof GISprite) : "GISpriteSheet only can have sons member of GISprite class";
		
		super.addChild(child, z, aTag);
	}

	public void dealloc() {
		ccNodeTBMExtensions.setContainer(null);
	}

	public CCNodeTBMExtensions getCcNodeTBMExtensions() {
		return ccNodeTBMExtensions;
	}

	public void setCcNodeTBMExtensions(CCNodeTBMExtensions ccNodeTBMExtensions) {
		this.ccNodeTBMExtensions = ccNodeTBMExtensions;
	}
	
}
