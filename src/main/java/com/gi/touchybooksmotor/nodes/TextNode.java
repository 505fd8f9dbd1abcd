/*
 * An actor node that shows text as a bitmap font label. createNode joins the "paragraphs" entry
 * into one string and builds the label from the font's .fnt and .png files in the way that matches
 * where the engine stores resources; setText then replaces the label's string.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.cocos2dgenera.opengl.BitmapFontAtlasBase;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.nodes.cc2d.GIBitmapFontAtlas;
import com.gi.touchybooksmotor.texture.TextureLoader;
import com.gi.touchybooksmotor.texture.ValueParser;

import java.io.IOException;
import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;

public class TextNode extends ActorNode implements TextSetter {

	private GIBitmapFontAtlas label;
	public TextNode(HashMap<String, Object> aMap) {
		super(aMap);
	}
	
	@Override
	public void setText(String text) {
		label.setString(text);
	}

	@Override
	public CCNode createNode(HashMap<String, Object> aMap) {
		// Texture file
				String fontFile = (String)aMap.get("fontFile");
				assert fontFile != null : "Text node must have a font name";
				// Text
				String[] paragraphs = null;
				Object o = aMap.get("paragraphs");
				if (o != null)
					paragraphs = o instanceof String[] ? (String[]) o : ((java.util.List<?>) o).toArray(new String[0]);
				// Without paragraphs the label starts empty.
				String text = paragraphs != null ? ValueParser.joinLines(paragraphs) : "";
				// Create the label
				ResourceFacade _i = ResourceFacade.getInstance();
				String fntPath = _i.getResourcePath(_i.withExtension(fontFile, "fnt"), ResourceType.TBMFacadeResourceTypeImage);
				String pngPath = _i.getResourcePath(_i.replaceExtension(fontFile, "png"), ResourceType.TBMFacadeResourceTypeImage);
				BitmapFontAtlasBase n = null;
				switch (TouchyEngine.getInstance().getStorage()) {
				case In_assets: 
					n = GIBitmapFontAtlas.bitmapFontAtlas(text, fntPath, pngPath);
					break;
				case In_external_storage:
					// External and expansion storage load the texture first and hand it to the
					// label factory, whereas assets let the factory load the png itself.
					CCTexture2D texture = TextureLoader.loadExternalTexture(pngPath);
					try {
						n = GIBitmapFontAtlas.bitmapFontAtlas(text, fntPath, pngPath, texture, false);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case In_expansion_files:
					texture = TextureLoader.loadExpansionTexture(pngPath);
					try {
						n = GIBitmapFontAtlas.bitmapFontAtlas(text, fntPath, pngPath, texture, false);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
				if (n != null)
				label = (GIBitmapFontAtlas) n;
				return n;
			}
			
}
