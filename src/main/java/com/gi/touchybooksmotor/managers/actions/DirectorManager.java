/*
 * Wraps the shared cocos2d director in a lazily created singleton. Construction sets the frame
 * rate, landscape orientation and page-turn default transition, and attachView adds a GL surface
 * view sized by the screen scaler. Scenes go through ScreenScaler.wrapInScene before being run or
 * replaced, and replaceScene chooses between a page turn, a fade, a factory-built transition or
 * none. Two stored pixel formats, one opaque and one with alpha, feed parseFormat and
 * chooseFormat, which set the cocos2d default texture pixel format before textures load. end()
 * clears the singleton so the next getInstance builds a fresh one.
 */
package com.gi.touchybooksmotor.managers.actions;

import android.content.res.Configuration;
import android.graphics.Bitmap.Config;
import android.util.Log;
import android.view.ViewGroup;

import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.effects.TransitionFactory;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.managers.TBMSoundManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCPageTurnTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class DirectorManager {
	
	private static DirectorManager instance;
	
	/**
	 * Builds the instance on first call; the constructor reads TouchyEngine's activity, so that
	 * must already be available.
	 */
	public static DirectorManager getInstance() {
		if (instance == null) {
			instance = new DirectorManager();
		}
		return instance;
	} 

	private CCDirector director;
	private Class<?> sceneClass;
	private float transitionDuration;
	CCGLSurfaceView glView;
	
	// Texture format support
	private Config textureFormat;
	private Config alphaTextureFormat;
	
	public void setTextureFormat(String textureFormatName) {
		// An unrecognized name makes parseFormat return the current opaque format, so
		// textureFormat keeps its value.
		Config colorFormat = parseFormat(textureFormatName); 
		if (textureFormat != colorFormat) {
			textureFormat = colorFormat;
		}
	}

	public void setAlphaTextureFormat(String textureFormatName) {
		// parseFormat falls back to textureFormat, not alphaTextureFormat, so an unrecognized name
		// here sets the alpha format to the current opaque format.
		Config colorFormat = parseFormat(textureFormatName);
		if (alphaTextureFormat != colorFormat) {
			alphaTextureFormat = colorFormat;
		}
	}

	/**
	 * The path is not used; the format becomes the global default for textures created after this
	 * call.
	 */
	public void setDefaultPixelFormat(Config format, String path) {
		CCTexture2D.setDefaultAlphaPixelFormat(format);
	}

	public void setTextureFormatFor(String textureFormatName, String path) {
		Config format = chooseFormat(textureFormatName, path);
		setDefaultPixelFormat(format, path);
	}
	
	public DirectorManager() {
		CCDirector.theApp = TouchyEngine.getInstance().getActivity();
		Log.i(DirectorManager.class.getSimpleName(), "Initializing singleton instance");
		director = CCDirector.sharedDirector();
		sceneClass = CCPageTurnTransition.class;
		// 1/25 s per frame gives 25 frames per second.
		director.setAnimationInterval(1f/25);
		director.setDisplayFPS(false);
		// Landscape
		director.setDeviceOrientation(2);
		director.resume();
		transitionDuration = AppConstants.defaultVolume;
		// Some default formats for textures
		textureFormat = Config.RGB_565;
		alphaTextureFormat = Config.ARGB_8888;
	
	}
	
	/**
	 * Only when the parsed name matches the opaque format does the path decide. Example with
	 * defaults: an unknown name gives RGB_565, which matches, so "*.png" gets ARGB_8888 and
	 * "a.jpg" keeps RGB_565; "RGBA4444" gives ARGB_4444, which differs and is returned unchanged.
	 */
	private Config chooseFormat(String textureFormatName, String path) {
		Config colorFormat = parseFormat(textureFormatName);
		if (textureFormat == colorFormat) {
			if (path.contains("jpg") || path.contains("jpeg")) {
				colorFormat = textureFormat;
			}
			else {
				colorFormat = alphaTextureFormat;
			}
		}
		return colorFormat;
	}
	
	private Config parseFormat(String textureFormatName) {
		// Starts from the opaque format so that any name other than the two recognized ones
		// returns it, after logging the name.
		Config colorFormat = textureFormat; 
		if (textureFormatName.equalsIgnoreCase("RGBA4444"))
			colorFormat = Config.ARGB_4444;
		else if (textureFormatName.equalsIgnoreCase("RGBA8888"))
			colorFormat = Config.ARGB_8888;
		else if (textureFormatName != null)
			Log.e(DirectorManager.class.getSimpleName(), "Unknow texture format " + textureFormatName);
		return colorFormat;
	}

	public void setDebugFlag(Boolean aValue) {
	}

	public void setOrientation(Configuration config) {
		// Landscape maps to 2 and portrait to 1; any other configuration orientation returns early
		// and leaves the director as it is.
		int orientation = 0;
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 2;
		}
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 1;
		}
		else {
			return;
		}
		director.setDeviceOrientation(orientation);
	}
	
	/**
	 * The glView parameter is the container and differs from the field of the same name; its width
	 * and height size the new surface through the screen scaler.
	 */
	public void attachView(ViewGroup glView) {
		CCDirector.sharedDirector().setDisplayFPS(false);
		this.glView = new CCGLSurfaceView(TouchyEngine.getInstance().getActivity());
		
		// Let screen scaler set the glview layout params
		this.glView.setLayoutParams(ScreenScaler.getInstance().createLayoutParams(ScreenScaler.getInstance().getSourceName(), glView.getWidth(), glView.getHeight()));
		CGSize glSize = CGSize.make(this.glView.getLayoutParams().width, this.glView.getLayoutParams().height);
		
		// Index 0 puts the GL surface beneath any views already in the container.
		glView.addView(this.glView, 0);
		director.attachInView(this.glView);
		// Now director's winSize is set to the screen scaler's current size
		CCDirector.sharedDirector().setScreenSize(ScreenScaler.getCurrentSize().getWidth(), ScreenScaler.getCurrentSize().getHeight());
	}

	public void setSceneClassName(String name) {
		// On an unknown name the stack trace is printed and the previous transition class stays in
		// place.
		try {
			sceneClass = TransitionFactory.transitionClass(name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
	}

	public void setTransitionDuration(float seconds) {
		transitionDuration = seconds;
	}

	public void setPausedFlag(Boolean aValue) {
		
	}

	public CGSize getWinSize() {
		return director.winSize();
	}

	public void runScene(SceneActor scene) {
		director.runWithScene(ScreenScaler.wrapInScene(scene.getNode().getCcNode()));
	}

	/**
	 * Director and sound manager are paused together; resume2 restarts both in the same order.
	 */
	public void pause2() {
		director.pause();
		TBMSoundManager.sharedSoundManager().pause();
	}

	public void purgeSpriteFrames() {
		CCSpriteFrameCache.purgeSharedSpriteFrameCache();
	}

	public void purgeTexture(CCTexture2D tex) {
		if (tex != null) {
			Log.d(getClass().getSimpleName(), "Purging texture with id " + tex.name());
			CCTextureCache.sharedTextureCache().removeTexture(tex);
		}
		else {
			Log.e(getClass().getSimpleName(), "Can't purge a null texture");
		}
	}

	public void replaceScene(SceneActor scene2, String transitionName, Float aDuration, Boolean aFade, Boolean aOrientation) {
		CCScene scene;
		// With no running scene the actor is started directly and the transition arguments are
		// ignored.
		if (director.getRunningScene() == null) {
			runScene(scene2);
		}
		else {
			// Specific transition, defaul transition or without transition?
			if (aFade) {
				// Specific?
				Class transitionClass = sceneClass;
				if (transitionName != null) {
					try {
						// A transition name unknown in org.cocos2d.transitions keeps the default class.
						transitionClass = TransitionFactory.transitionClass(transitionName);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Use specific? -1 means the default duration
				Float duration = transitionDuration;
				if (aDuration.floatValue() != -1.0f)
					duration = aDuration;
				// Use it
				CCScene scene1 = ScreenScaler.wrapInScene(scene2.getNode().getCcNode());
				// The page turn receives aOrientation as its third argument; a null class falls
				// back to a fade, and any other class is built by TransitionFactory.
				if (transitionClass == CCPageTurnTransition.class)
					scene = CCPageTurnTransition.transition(duration.floatValue(), scene1, aOrientation.booleanValue());					
				else if (transitionClass == null)
					scene = CCFadeTransition.transition(duration.floatValue(), scene1);					
				else
					scene = TransitionFactory.createTransition(duration.floatValue(), scene1, transitionClass);					
			}
			// Without transition
			else {
				// Without a transition the node goes into a scene wrapped by the screen scaler
				// wrapper.
				scene = ScreenScaler.wrapInScene(scene2.getNode().getCcNode());
			}
			director.replaceScene(scene);
		}
	}

	public void resume2() {
		director.resume();
		TBMSoundManager.sharedSoundManager().resume();
	}

	public CGPoint convertToGL(CGPoint point) {
		return director.convertToGL(point);
	}
	
	public CCDirector getDirector() {
		return director;
	}

	/**
	 * Only the singleton reference and the sound manager are cleared; the cocos2d director itself
	 * is left untouched.
	 */
	public static void end() {
		instance = null;
		TBMSoundManager.end();
	}

}
