/*
 * Builds the scene-graph node for a NodeType constant, passing the same data map to each node
 * class's constructor, with a plain ActorNode in the default branch. The factory keeps no state
 * besides its lazily created singleton, which clearInstance resets.
 */
package com.gi.touchybooksmotor.builder;

import android.util.Log;

import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.DrawingNode;
import com.gi.touchybooksmotor.nodes.ParticleNode;
import com.gi.touchybooksmotor.nodes.RenderTextureNode;
import com.gi.touchybooksmotor.nodes.SceneNode;
import com.gi.touchybooksmotor.nodes.SpriteNode;
import com.gi.touchybooksmotor.nodes.SpriteSheetNode;
import com.gi.touchybooksmotor.nodes.TextNode;
import com.gi.touchybooksmotor.nodes.TextNode2;

import java.util.HashMap;

public class NodeFactory {
	
	private static NodeFactory instance = null;
	
	/**
	 * Factory para nodos, crea los diferentes tipos de nodos a partir de un diccionario.
	 */
	public static NodeFactory getInstance(){
		if(instance == null){
			instance = new NodeFactory();
		}
		return instance;
	}
	
	/**
	 * Crea un nodo de acuerdo al tipo
	 * @param typeCode codigo del tipo
	 * @param data diccionario
	 * @return el nodo creado
	 */
	public ActorNode createNode(NodeType typeCode, HashMap<String, Object> data){
		
		ActorNode retval = null;
		
		// A switch on a null enum value throws NullPointerException, so callers must pass a
		// constant.
		switch(typeCode) {
		case TBMNodeFactorytNodeTypeScene:
			retval = new SceneNode(data);
			break;
		case TBMNodeFactorytNodeTypeSpriteSheet:
			retval = new SpriteSheetNode(data);
			break;
		case TBMNodeFactorytNodeTypeSprite:
			retval = new SpriteNode(data);
			break;
		case TBMNodeFactorytNodeTypeParticle:
			retval = new ParticleNode(data);
			break;
		// The label constants map to classes whose names don't follow them: TextLabel builds
		// TextNode2 and BitMapLabel builds TextNode.
		case TBMNodeFactorytNodeTypeTextLabel:
			retval = new TextNode2(data);
			break;
		case TBMNodeFactorytNodeTypeBitMapLabel:
			retval = new TextNode(data);
			break;
		case TBMNodeFactorytNodeTypeRenderTexture:
			retval = new RenderTextureNode(data);
			break;
		case TBMNodeFactorytNodeTypeCanvas:
			retval = new DrawingNode(data);
			break;
		default:
			retval = new ActorNode(data);
			break;
		}
		
		if(retval == null){
			Log.e(this.getClass().getSimpleName(), "Error creating node");
		}
		
		return retval;
	}
	
	public enum NodeType{
		TBMNodeFactorytNodeTypeScene,
		TBMNodeFactorytNodeTypeSpriteSheet,
		TBMNodeFactorytNodeTypeSprite,
		TBMNodeFactorytNodeTypeParticle,
		TBMNodeFactorytNodeTypeTextLabel,
		TBMNodeFactorytNodeTypeBitMapLabel,
		TBMNodeFactorytNodeTypeRenderTexture,
		TBMNodeFactorytNodeTypeCanvas
	}
	
	public static void clearInstance(){
		// The next getInstance call creates a new factory.
		instance = null;
	}

}
