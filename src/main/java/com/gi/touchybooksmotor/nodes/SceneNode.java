package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISceneNode;
import com.gi.touchybooksmotor.texture.ValueParser;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class SceneNode extends ActorNode {
    public SceneNode(HashMap<String, Object> properties){
        super(properties);
    }

    @Override
    public CCNode createNode(HashMap<String, Object> params) {
        // Carga el tamaño de la pantalla de director
        DirectorManager directorManager = DirectorManager.getInstance();
        // The scene always fills the director's window size.
        CGSize winSize = directorManager.getWinSize();

        // Extract background color from params, if any, otherwise uses the color (255,0,0,0)
        String className = (String) params.get("bgColor");
        // Default color used when "bgColor" is absent; otherwise the parsed string replaces it
        // entirely.
        ccColor4B bgColor = ccColor4B.ccc4(255, 0, 0, 0);
        if (className != null)
            bgColor = ValueParser.parseColor(className);

        GISceneNode sceneNode = new GISceneNode(
                bgColor,
                winSize.width,
                winSize.height);
        // Set the scene as touch enabled
        sceneNode.setIsTouchEnabled(true);

        return sceneNode;
    }
}
