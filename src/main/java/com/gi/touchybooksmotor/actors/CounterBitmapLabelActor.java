/*
 * A counter whose node the NodeFactory singleton builds as a bitmap label, so setCount's text is
 * shown on that label; all counting comes from CounterActor.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class CounterBitmapLabelActor extends CounterActor {

	public CounterBitmapLabelActor(String actorName, HashMap<String, Object> data) {
		super(actorName, data);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeBitMapLabel, data);
	}
}
