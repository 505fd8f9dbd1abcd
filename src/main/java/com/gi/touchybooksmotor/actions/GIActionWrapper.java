/*
 * Base for wrappers that turn a plist dictionary into a cocos2d action node owned by an Actor. The
 * plist constructor fills duration, parameters, type and the automatic-position flag, calls the
 * subclass's configureActionNode to build cc2dAction, and then may put a sound-playing call in
 * front of it. copyWithOwner clones a wrapper by reflection through the (name, owner) constructor,
 * copies the same fields with setters and rebuilds the node. Every subclass therefore needs that
 * public constructor and must build its node from those fields alone.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.managers.TBMSoundManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCSequence;

/***************************************************************************
 * Base class for all Action Wrapper
 **************************************************************************/
public abstract class  GIActionWrapper implements IGIActionWrapper{

	/***************************************************************************
	 * Declarations
	 **************************************************************************/
	protected String name;
	/**
	 * The built node: subclasses set it in configureActionNode, and setActionSound may replace it
	 * with a sequence that contains it.
	 */
	protected CCAction cc2dAction;
	private Integer nCopies = 1;
	protected Float actionDuration;
	protected ArrayList<Object> actionParameters;
	protected String actionType;
	protected boolean actionAutomaticPosition;
	protected String actionSound;
	protected Actor owner;

	/***************************************************************************
	 * Constructor plist
	 **************************************************************************/
	public GIActionWrapper(String name, HashMap<String, Object> pathDico, Actor owner){

		// Runs first, so name and owner are set and automatic positioning defaults to true before
		// any plist key is read.
		this(name, owner);
		
		//========== set Duration ==========
		actionDuration = 0f;
		if (pathDico.get("duration")!=null) {
			// Accepts a decimal comma, so "1,5" becomes "1.5" and then 1.5f; text that cannot be
			// parsed falls back to 0.
			String s= ((String)pathDico.get("duration")).replaceAll(",", "\\.");
			try {
				actionDuration = Float.parseFloat(s);
				
			} catch (Exception e) {
				actionDuration = 0f;
			}
		}

		//========== set action parameter ==========
		try {
			// The cast checks only for ArrayList and not the element types; a value of another
			// class is printed and leaves parameters null.
			actionParameters = (ArrayList<Object>) pathDico.get("parameters");
		} catch (Exception e) {

			e.printStackTrace();
		}	
		//========== set the type ==========
		String type = (String)pathDico.get("type");
		if (type != null){
			this.actionType = new String(type);	
		}

		String ap= (String)pathDico.get("automaticPosition");
		if (ap != null){
			// Only "true", in any letter case, gives true, so a key that is present with any other
			// text turns automatic positioning off.
			this.actionAutomaticPosition = Boolean.parseBoolean(ap);	
		}
		
		
		this.cc2dAction = null;
		
		// Must come after the fields are set, because subclasses read type, duration and
		// parameters here.
		this.configureActionNode();
		
		Object sound = pathDico.get("sound");
		if(sound != null) 
		{
			TBMSoundManager.sharedSoundManager().isVoice((String)sound);
			if (owner.getScene() != null){
				owner.getScene().setSceneWithSoundsVoices(true);
			}
			this.setActionSound(pathDico.get("sound"));
		}
	}	
	
	
	public Object copyWithZone() {
		return this.copyWithOwner(this.owner);
	}

	public Object copyWithOwner(Actor ow) {
		GIActionWrapper theCopy=null;
		// The lock keeps each copy name tied to its counter step, e.g. "walk" gives "walk_copy_1"
		// and the counter moves to 2.
		synchronized (this) {
			try {
				Class<? extends GIActionWrapper> clazz= this.getClass();
				Constructor<? extends GIActionWrapper> constructor= clazz.getConstructor(String.class, Actor.class);
				// The copy belongs to the given owner.
				theCopy = constructor.newInstance(this.name+"_copy_"+this.nCopies, ow);
				this.nCopies++;
			} catch (Exception e) {
				// Any reflection failure, such as a subclass with no public (String, Actor)
				// constructor, is printed and null is returned.
				e.printStackTrace();
			} 
		}

		if(theCopy!=null){
			theCopy.setActionDuration(this.actionDuration);
			theCopy.setActionsParameters(this.actionParameters);
			theCopy.setActionType(this.actionType);
			theCopy.setActionAutomaticPosition(this.actionAutomaticPosition);
			// The copy's node is rebuilt before its sound is set, so the playSound prefix wraps
			// the new node.
			theCopy.configureActionNode();
			theCopy.setActionSound(this.actionSound);
		}

		return theCopy;
	}
	
	private void setActionSound(Object sound){
		// Compared by reference; each call with a different sound object puts one more playSound
		// call in front of the current node, so the sound starts before the action.
		if(sound!=null && sound!=this.actionSound){
			this.actionSound= new String((String)sound);
			if(this.actionSound != null){
				CCFiniteTimeAction playSound=(CCFiniteTimeAction) CCCallFunc.action(new GIActionCallback(this.actionSound), "playSound");
				this.cc2dAction= CCSequence.actions( playSound, (CCFiniteTimeAction) this.cc2dAction);
			}
		}
		
		
	}
	
	/***************************************************************************
	 * Constructor Builder
	 **************************************************************************/
	public GIActionWrapper(String name, Actor owner){
		actionAutomaticPosition = true;
		this.name= name;
		this.owner = owner;
	}

	/**
	 * Leaves name, owner and action unset; subclasses build the action themselves.
	 */
	public GIActionWrapper(String name, Actor owner, GIActionWrapper... actions){
	}

	/***************************************************************************
	 * Setters
	 **************************************************************************/
	public void setActionDuration(Float actionDuration) {
		this.actionDuration = actionDuration;
	}

	public void setActionAutomaticPosition(boolean actionAutomaticPosition) {
		this.actionAutomaticPosition = actionAutomaticPosition;
	}

	public void setActionsParameters(ArrayList<Object> actionParameters) {
		if(this.actionParameters!=actionParameters){
			this.actionParameters = actionParameters;
		}
	}

	public void setActionType(String actionType) {
		if(this.actionType!=actionType){
			this.actionType = actionType;
		}
	}
	
	/***************************************************************************
	 * Getters & Setters
	 **************************************************************************/
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public CCAction getActionNode(){
		return this.cc2dAction;
	}
	
	public void setActionNode(CCAction action){
		this.cc2dAction= action;
	}
	
	public void setCc2dAction(CCAction cc2dAction) {
		this.cc2dAction = cc2dAction;
	}
	
	public void setOwner(Actor owner) {
		this.owner = owner;
	}
	
	public void setnCopies(Integer nCopies) {
		this.nCopies = nCopies;
	}
	
	public abstract void configureActionNode();
}
