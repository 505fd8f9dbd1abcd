/*
 * Builds a GISpriteSheet from "<name>.png", which ResourceFacade resolves as an image resource,
 * and loads it according to the engine's storage location. Capacity defaults to
 * AppConstants.frameRate unless the params give one, and an optional texturePixelFormat is
 * registered for the path before loading. The sheet is installed with setCcNode, and the method
 * returns null.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISpriteSheet;
import com.gi.touchybooksmotor.texture.TextureLoader;
import com.gi.touchybooksmotor.texture.ValueParser;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;

public class SpriteSheetNode extends ActorNode {
    public SpriteSheetNode(HashMap<String, Object> properties){
        super(properties);
    }

    @Override
    public CCNode createNode(HashMap<String, Object> params){
        GISpriteSheet spriteSheet = null;
        CCTexture2D ccTexture = null;

        ResourceFacade resources = ResourceFacade.getInstance();
        String texturePath;
        String name = (String)params.get("name");

        // Used when the params have no capacity string.
        Integer capacity = AppConstants.frameRate;
        String capacityStr = (String)params.get("capacity");
        if (capacityStr != null)
            capacity = ValueParser.parseInteger(capacityStr);

        // The name is given without extension; png is appended.
        texturePath = resources.getResourcePath(resources.withExtension(name, "png"), FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);

        // Sets the correct GLES value if needed
        Object textureFormat = params.get("texturePixelFormat");
        if (textureFormat != null){
            DirectorManager.getInstance().setTextureFormatFor((String) textureFormat, texturePath);
        }

        // For assets, GISpriteSheet loads the path itself; for expansion files and external
        // storage, the texture is loaded first, and a failure is printed and leaves the sheet
        // null.
        switch (TouchyEngine.getInstance().getStorage()){
            case In_assets:
                spriteSheet = new GISpriteSheet(texturePath, capacity);
                break;
            case In_expansion_files:
                try {
                    ccTexture = TextureLoader.loadExpansionTexture(texturePath);
                    spriteSheet = new GISpriteSheet(ccTexture, texturePath, capacity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case In_external_storage:
                try {
                    ccTexture = TextureLoader.loadExternalTexture(texturePath);
                    spriteSheet = new GISpriteSheet(ccTexture, texturePath, capacity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Installed here directly because the return value is null.
        if (spriteSheet != null)
            setCcNode(spriteSheet);

        return null;
    }
}
