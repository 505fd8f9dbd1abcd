/*
 * Holds the state shared by an actor: a name, a state string, child actors, two action maps and
 * flags for active, touchable, draggable, on-demand action loading, running an action on enter,
 * exit preparation and visibility, each read and written through plain accessors. The named
 * constructor fills in defaults: the state comes from AppConstants.defaultName, the child list and
 * action map start empty, visible and active are on, touchable and draggable are off, actions load
 * on demand and no action runs on enter. The no-argument constructor leaves every field null.
 * createNodeFromData builds a sprite node through the NodeFactory singleton.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.androidutilities.logging.Logger;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActor {
	
	/* read/write attributes */
	protected String name;
	protected String state;
	protected List<Actor> children;
	protected HashMap<String, Object> actions;
	/**
	 * Not set by either constructor, so it stays null until setActionsMap is called.
	 */
	protected HashMap<String, Object> actionsMap;
	
	protected Boolean active;
	protected Boolean touchable;
	protected Boolean draggable;
	
	protected Boolean loadActionsOnDemand;
	protected Boolean runActionOnEnter;
	protected Boolean isPreparedForExit;
	
	/* read only attributes */
	protected Boolean visible;
	
	public BaseActor(){ }
	
	public BaseActor(String actorName) {
		// Logs under the runtime class's simple name, so subclasses log under their own name.
		Logger.logInfo(this.getClass().getSimpleName(), "Init actor " + actorName);
		this.name = actorName;
		this.state = AppConstants.defaultName;
		this.children = new ArrayList<Actor>();
		this.actions = new HashMap<String, Object>();
		this.visible = true;
		this.active = true;
		this.touchable = false;
		this.draggable = false;
		this.loadActionsOnDemand = true;
		this.runActionOnEnter = false;
		this.isPreparedForExit = false;
		
	}

	
	/**
	 * Ignores the actor's own fields and passes the data map straight to the factory as a sprite
	 * node.
	 */
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, data);
	}
	
	public Boolean getActive() {
		return active;
	}
	
	public void setActive(Boolean active) {
		this.active = active;
	}
	

	public Boolean isTouchable() {
		return touchable;
	}
	
	public void setTouchable(Boolean touchable) {
		this.touchable = touchable;
	}
	
	
	public Boolean isDraggable() {
		return draggable;
	}
	
	public void setDraggable(Boolean draggable) {
		this.draggable = draggable;
	}
	
	
	public Boolean getLoadActionsOnDemand() {
		return loadActionsOnDemand;
	}
	
	public void setLoadActionsOnDemand(Boolean loadActionsOnDemand) {
		this.loadActionsOnDemand = loadActionsOnDemand;
	}
	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	public String getState() {
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	
	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this
	 * actor's children.
	 */
	public List<Actor> getChildren() {
		return children;
	}
	
	
	public void setChildren(List<Actor> children) {
		this.children = children;
	}
	
	
	public HashMap<String, Object> getActions() {
		return actions;
	}

	
	public void setActions(HashMap<String, Object> actions) {
		this.actions = actions;
	}
	
	
	public HashMap<String, Object> getActionsMap() {
		return actionsMap;
	}

	
	public void setActionsMap(HashMap<String, Object> actionsMap) {
		this.actionsMap = actionsMap;
	}
	
	
	public Boolean getRunActionOnEnter() {
		return runActionOnEnter;
	}
	
	
	public void setRunActionOnEnter(Boolean runActionOnEnter) {
		this.runActionOnEnter = runActionOnEnter;
	}


	public Boolean getVisible() {
		return visible;
	}
	
}
