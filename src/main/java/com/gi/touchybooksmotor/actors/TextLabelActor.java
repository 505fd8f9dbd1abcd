/*
 * Actor whose node is a text label built by the shared NodeFactory from the actor's data, so the
 * setText inherited from NodeBackedActor changes its text.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class TextLabelActor extends NodeBackedActor {
	public TextLabelActor(String name, HashMap<String, Object> data) {
		super(name, data);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		ActorNode node = NodeFactory.getInstance()
				.createNode(NodeType.TBMNodeFactorytNodeTypeTextLabel, data);
		return node;
	}
}
