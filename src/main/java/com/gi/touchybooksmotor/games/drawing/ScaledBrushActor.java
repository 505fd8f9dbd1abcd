/*
 * A touchable brush-size button whose data holds the scale as a string, parsed to a float once at
 * construction. A "touch" action asks the DrawingController scene it registers with to apply that
 * scale as the canvas brush width.
 */
package com.gi.touchybooksmotor.games.drawing;

import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class ScaledBrushActor extends ResultActor {
	private Float brushScale;
	
	private DrawingController canvas;
	
	public ScaledBrushActor(String name, HashMap<String, Object> dictionary) {
		super(name, dictionary);
		Object scale = dictionary.get("brushScale");
		// The message is built only when the assertion fails; with assertions off, a missing value
		// makes Float.parseFloat throw.
		assert (scale != null) : String.format("Brush scale not fund for actor: %s", name);
		// E.g. "2.5" becomes 2.5f; text that is not a number throws NumberFormatException here.
		this.brushScale = Float.parseFloat((String)scale);		
		this.touchable = true;
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> dictionary) {
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, dictionary);
	}
	
	@Override
	public void runActionNamed(String actionName) {
		if(actionName.equalsIgnoreCase("touch")){
			this.canvas.selectBrushScale(this);
		} else {
			super.runActionNamed(actionName);
		}		
	}
	
	// --------------------------------------------------------------------------------
	// Actor
	// --------------------------------------------------------------------------------
	
	@Override
	public void setScene(SceneActor scene) {
		super.setScene(scene);
		this.canvas = (DrawingController)scene;
		// Registration may make this the default scale that the controller selects on entry.
		this.canvas.registerActor(this);
	}
	
	
	// --------------------------------------------------------------------------------
	// Getters
	// --------------------------------------------------------------------------------
	public Float getBrushScale(){
		return this.brushScale;
	}
	
}
