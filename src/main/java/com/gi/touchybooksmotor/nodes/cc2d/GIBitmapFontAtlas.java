/*
 * A bitmap font label node that carries a CCNodeTBMExtensions so it can be tied to an ActorNode,
 * which is activated after the engine's own onEnter. The static factories load the .fnt
 * configuration and build the label from it.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.cocos2dgenera.opengl.BitmapFontAtlasBase;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.io.IOException;

import org.cocos2d.opengl.CCTexture2D;

public class GIBitmapFontAtlas extends BitmapFontAtlasBase implements IGIcc2dNode, IGIcc2dParticleNode {
	
	private CCNodeTBMExtensions ccNodeTBMExtensions = new CCNodeTBMExtensions();
	
	public GIBitmapFontAtlas(FntConfig config, CharSequence atlasName, String imageName) {
		super(config, atlasName, imageName);
	}
	
	public GIBitmapFontAtlas(FntConfig config, org.cocos2d.opengl.CCTexture2D texture,
			CharSequence relativeString, String imageName) throws java.io.IOException {
		super(config, texture, relativeString, imageName);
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
	public void setListenToInputsEnabled(Boolean value) {
		
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// Runs after super.onEnter, so the actor is activated once the node has entered the scene.
		ccNodeTBMExtensions.onEnterExtended();
	}

	public static BitmapFontAtlasBase bitmapFontAtlas( CharSequence atlasName, String fntFile, String imageName ) {
		// This factory always passes true as the second loader argument; the other factory
		// forwards its autorelease flag instead.
		FntConfig config = FNTConfigLoadFile(fntFile, true);

		return new GIBitmapFontAtlas(config, atlasName, imageName);
	}

	public static BitmapFontAtlasBase bitmapFontAtlas( CharSequence atlasName, String fntFile, String imageName, CCTexture2D texture, boolean autorelease) 
			throws IOException {
		FntConfig config = FNTConfigLoadFile(fntFile, autorelease);
		// Builds the label from an already loaded texture; an IOException from the constructor
		// reaches the caller.
		return new GIBitmapFontAtlas(config, texture, atlasName, imageName);
	}

}
