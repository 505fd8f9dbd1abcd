/*
 * Builds a frame animation for the owning actor from its parameters: a frame count, a base name,
 * an optional restore-original-frame flag and an optional list of frame file names. If the first
 * frame is not yet in the shared sprite frame cache, the name's plist and matching png texture are
 * loaded into that cache from assets, external storage or expansion files, depending on the
 * engine's storage setting. Frames are then looked up in the cache by name and wrapped in a
 * GIAnimate, which is stored as the cocos2d action.
 */
package com.gi.touchybooksmotor.actions;

import android.graphics.Bitmap;
import android.util.Log;

import com.gi.cocos2dgenera.actions.interval.GIAnimate;
import com.gi.expansionfileslibrary.cache.ExpansionFileReader;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.texture.TextureLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.utils.PlistParser;

public class GIActionAnimate extends GIActionWrapper {

	public GIActionAnimate(String type, HashMap<String, Object> params, Actor actor) {
		super(type, params, actor);
		
	}

	@Override
	public void configureActionNode() {
		Integer count = 0;
		try{
			// The count arrives as a string; if it does not parse, count stays 0, and unless a
			// file name list is given the animation gets no frames.
			count = Integer.parseInt((String) actionParameters.get(0));
		}catch(NumberFormatException e){
			Log.e(GIActionAnimate.class.getSimpleName(), e.getMessage());
		}
		
		String name = (String) actionParameters.get(1);

		/* Sprites load their frames with the node's pixel format */
		if(owner.getNode().getCocosNode() instanceof GISprite){
			Bitmap.Config f = owner.getNode().getPixelFormat();
			// The director's default png pixel format is set before any texture below is loaded,
			// so the frames are created in the sprite's format.
			DirectorManager.getInstance().setDefaultPixelFormat(f, "*.png");
		}
		
		
		Boolean restoreOriginalFrame = true;
		if(actionParameters.size() > 2)
			try{
				// The flag may arrive as a Boolean or as a string; when the cast fails the string
				// is parsed instead, and any string other than a case-insensitive "true" gives
				// false.
				restoreOriginalFrame = (Boolean) actionParameters.get(2);
			}catch(ClassCastException e){
				restoreOriginalFrame = Boolean.parseBoolean((String) actionParameters.get(2));
			}
		
		ArrayList<String> filenames = null;
		if(actionParameters.size() > 3){
			filenames = (ArrayList<String>) actionParameters.get(3);
			// When file names are given, their number replaces the parsed count, so the first
			// parameter no longer decides how many frames are added.
			count = filenames.size();
		}
		
		// Only the first frame is probed: for name "walk" without a list it is "walk-frame-0.png";
		// if that frame is already cached, nothing is read from storage.
		String frameName = (filenames != null && !filenames.isEmpty())? filenames.get(0) : String.format("%s-frame-0.png", name);
		if(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameName) == null){
			String path = ResourceFacade.getInstance().getResourcePath(String.format("%s.plist", name), 
					ResourceType.TBMFacadeResourceTypeData);
			
			switch(TouchyEngine.getInstance().getStorage()){
			case In_assets:
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(path);
				break;
			case In_external_storage:

				try {
					// The texture is read from the plist path with its extension switched to png,
					// then paired with the frames parsed from the plist.
					CCTexture2D texture = TextureLoader.loadExternalTexture(ResourceFacade.getInstance().replaceExtension(path, "png"));
					File file = new File(path);
					InputStream istr = (InputStream) new FileInputStream(file);
					HashMap<String, Object> dict = PlistParser.parse(istr);
					istr.close();
					CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(dict, texture);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case In_expansion_files:
				try {
					CCTexture2D texture = TextureLoader.loadExpansionTexture(ResourceFacade.getInstance().replaceExtension(path, "png"));
					InputStream istr = ExpansionFileReader.INSTANCE.openFromExpansion(
							TouchyEngine.getInstance().getActivity(),
							path);
					HashMap<String, Object> dict = PlistParser.parse(istr);
					istr.close();
					CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(dict, texture);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		CCAnimation animation = CCAnimation.animation(name);
		for(int i = 0; i < count; i++){
			// Frames are numbered from 0, so count 3 for "walk" adds walk-frame-0.png,
			// walk-frame-1.png and walk-frame-2.png in that order.
			String frame = (filenames !=null)? filenames.get(i) : String.format("%s-frame-%d.png", name, i);
			animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frame));
		}
		cc2dAction = GIAnimate.action(actionDuration, animation, restoreOriginalFrame);
	}

}
