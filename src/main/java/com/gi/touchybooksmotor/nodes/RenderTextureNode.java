/*
 * Creates a GIRenderTexture from the initialImage png when that key is given; otherwise it creates
 * a blank one sized to the "image" png. Both paths are resolved through ResourceFacade as image
 * resources.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.gi.touchybooksmotor.texture.TextureLoader;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class RenderTextureNode extends ActorNode {
    public RenderTextureNode(HashMap<String, Object> properties){
        super(properties);
    }

    @Override
    public CCNode createNode(HashMap<String, Object> params) {
        String imageWithoutExt;
        GIRenderTexture rt = null;
        ResourceFacade resources = ResourceFacade.getInstance();
        String initialImageWithoutExt;
        String initialTexturePath = null;

        imageWithoutExt = (String) params.get("image"); // can't be null
        // The assert only runs when JVM assertions are enabled.
        assert (imageWithoutExt != null) : "RenderTexture node must have a texture file";
        initialImageWithoutExt = (String) params.get("initialImage");
        if (initialImageWithoutExt != null)
            initialTexturePath = resources.getResourcePath(resources.withExtension(initialImageWithoutExt, "png"), FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);

        // An initial image takes priority, and its file alone defines the render texture.
        if (initialTexturePath != null){
            rt = new GIRenderTexture(initialTexturePath);
        }else{
            // Otherwise the size of the image is used
            CGSize textureSize = TextureLoader.getImageSize(resources.getResourcePath(resources.withExtension(
                        imageWithoutExt,
                        "png"), FacadeTypes.ResourceType.TBMFacadeResourceTypeImage));

            // When the image size cannot be read, no render texture is made and null is returned.
            if (textureSize != null)
                rt = new GIRenderTexture(textureSize);
        }

        return rt;
    }
}
