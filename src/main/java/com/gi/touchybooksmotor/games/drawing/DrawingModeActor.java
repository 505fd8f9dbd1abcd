/*
 * A touchable mode button holding a drawingModeName that the DrawingController scene parses into a
 * canvas drawing mode; it registers with that scene when placed and turns a "touch" action into a
 * mode selection.
 */
package com.gi.touchybooksmotor.games.drawing;

import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class DrawingModeActor extends ResultActor {
	private String drawingModeName;
	
	private DrawingController canvas;
	
	public DrawingModeActor(String name, HashMap<String, Object> dictionary) {
		super(name, dictionary);
		// May be null when the data lacks the entry; the name is parsed only when the controller
		// selects or searches modes.
		this.drawingModeName = (String)dictionary.get("drawingModeName");
		this.touchable = true;
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> dictionary) {
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, dictionary);
	}
	
	@Override
	public void runActionNamed(String actionName) {
		if(actionName.equalsIgnoreCase("touch")){
			// Touching the mode that is already selected leaves the controller unchanged.
			this.canvas.selectDrawingMode(this);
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
		// Registration adds this actor to the controller's mode list and may make it the default
		// mode.
		this.canvas = (DrawingController)scene;
		this.canvas.registerActor(this);
	}
	
	
	// --------------------------------------------------------------------------------
	// Getters
	// --------------------------------------------------------------------------------
	public String getDrawingModeName(){
		return this.drawingModeName;
	}

}
