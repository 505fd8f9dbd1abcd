/*
 * A touchable brush button for a drawing game. It reads a brush name and a drag-drawing flag from
 * its data and registers itself with its scene, which must be a DrawingController. It turns a
 * "touch" action into a brush selection there, and the controller reads the name and flag back to
 * configure its canvas.
 */
package com.gi.touchybooksmotor.games.drawing;

import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class BrushActor extends ResultActor {
	private String brushName;
	private Boolean drawOnDragging;
	
	private DrawingController canvas;
	
	public BrushActor(String name, HashMap<String, Object> dictionary){
		super(name, dictionary);
		this.touchable = true;
		// Defaults to true when the data has no drawOnDragging entry; brushName stays null in the
		// same case.
		this.drawOnDragging = true;
		
		Object brushName = dictionary.get("brushName");
		if(brushName != null){
			this.brushName = (String)brushName;
		}
		
		Object drawOnDragging = dictionary.get("drawOnDragging");
		if(drawOnDragging != null){
			this.drawOnDragging = (Boolean)drawOnDragging;
		}
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> dictionary) {
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, dictionary);
	}
	
	@Override
	public void runActionNamed(String actionName) {
		// Only a touch is handled here; every other action, select and deselect included, goes to
		// the base actor.
		if(actionName.equalsIgnoreCase("touch")){
			this.canvas.selectBrush(this);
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
		// The cast throws if the scene is not a DrawingController; registering lets the controller
		// pick its default brush and its "rubber" brush.
		this.canvas = (DrawingController)scene;
		this.canvas.registerActor(this);
	}
	
	
	// --------------------------------------------------------------------------------
	// Getters
	// --------------------------------------------------------------------------------
	public String getBrushName(){
		return this.brushName;
	}
	
	public Boolean getDrawOnDragging(){
		return this.drawOnDragging;
	}
	
}
