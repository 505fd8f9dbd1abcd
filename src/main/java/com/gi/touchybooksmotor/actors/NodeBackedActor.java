package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.TextSetter;

import java.util.HashMap;

public class NodeBackedActor extends Actor {

	public NodeBackedActor(String name, HashMap<String, Object> data) {
		super(name, data);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		// Subclasses supply the node; this base builds none.
		return null;
	}

	/**
	 * Valid only when the node is a text or bitmap-font node; otherwise the cast throws.
	 */
	public void setText(String text) {
		((TextSetter) node).setText(text);
	}
}
