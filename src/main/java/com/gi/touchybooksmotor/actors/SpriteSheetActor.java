/*
 * An actor whose node the NodeFactory singleton builds as a sprite-sheet node rather than a plain
 * sprite; everything else comes from Actor.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class SpriteSheetActor extends Actor {

	public SpriteSheetActor(String actorName, HashMap<String, Object> data) {
		super(actorName, data);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSpriteSheet, data);
	}
}
