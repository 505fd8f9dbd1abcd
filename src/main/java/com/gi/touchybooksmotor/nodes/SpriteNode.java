/*
 * Builds the sprite for a sprite node. With both a sprite sheet and an image, it uses a
 * frame-backed sprite and records the sheet name; with only an image, it loads the texture through
 * TextureLoader; with neither, it creates an empty sprite.
 */
package com.gi.touchybooksmotor.nodes;

import android.util.Log;

import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.effects.StringUtils;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.texture.TextureLoader;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;

public class SpriteNode extends ActorNode {
    public SpriteNode(){}

    public SpriteNode(HashMap<String, Object> properties){
        super(properties);
    }

    @Override
    public CCNode createNode(HashMap<String, Object> params){
        GISprite sprite = null;
        String i_spriteSheet  = (String)params.get("spriteSheet");
        String image = (String)params.get("image");

        // Recording spriteSheetName makes isInSpriteSheet true, which later switches loadImage to
        // frame lookup; a missing frame surfaces as a NullPointerException that is logged, and
        // null is returned.
        if (StringUtils.isNotBlank(i_spriteSheet) && StringUtils.isNotBlank(image)){
            try{
                // the image may refer to a texture included in the spritesheet
                sprite = new GISprite(image, true);
                spriteSheetName = i_spriteSheet;
            }catch (NullPointerException x) {
                String imageWithoutExt = (String)params.get("image");
                Log.e(NodeFactory.class.getSimpleName(), "Texture " + imageWithoutExt + " (include in spritesheet) not found in this scene");
            }
        }else if (StringUtils.isNotBlank(image)) {
            // A requested pixel format is registered for the image before the texture is created.
            Object texturePixelFormatStr = params.get("texturePixelFormat");

            if (texturePixelFormatStr != null)
                DirectorManager.getInstance().setTextureFormatFor((String) texturePixelFormatStr, image);

            sprite = TextureLoader.createSprite(image);
        } else {
            sprite = new GISprite();
        }

        return sprite;
    }
}
