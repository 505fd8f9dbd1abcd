/*
 * A touchable color button whose drawingColor string, required in its data, is passed to the
 * canvas by the DrawingController scene it registers with; a "touch" action selects it there.
 */
package com.gi.touchybooksmotor.games.drawing;

import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class ColorActor extends ResultActor {
	private String drawingColor;
	
	private DrawingController canvas;
	
	public ColorActor(String name, HashMap<String, Object> dictionary){
		super(name, dictionary);
		String color = (String)dictionary.get("drawingColor");
		// With assertions off, a missing color leaves the field null, and the controller then
		// never treats this actor as its white color.
		assert (color != null) : "BrushColor can't be nil";		
		this.drawingColor = color;
		this.touchable = true;
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> dictionary) {
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, dictionary);
	}
	
	@Override
	public void runActionNamed(String actionName) {
		if(actionName.equalsIgnoreCase("touch")){
			// Selecting a color can also switch the controller into brush mode, or swap the rubber
			// for the default brush.
			this.canvas.selectColor(this);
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
		// Registration lets the controller take the first matching actor as its default color and
		// one with color "255,255,255" as its white.
		this.canvas = (DrawingController)scene;
		this.canvas.registerActor(this);
	}
	
	
	// --------------------------------------------------------------------------------
	// Getters
	// --------------------------------------------------------------------------------
	public String getDrawingColor(){
		return this.drawingColor;
	}
	
}
