/*
 * Runs a dialog built from children named dialog__text, dialog__overlay and dialog__container,
 * using a static slot shared by every DialogActor so that at most one dialog is open at a time.
 * onEnter finds the children, loads the text image and hides the parts, and it must run before any
 * show or hide action. runActionNamed then claims or frees the slot and forwards "show" or "hide"
 * to the overlay and the container.
 */
package com.gi.touchybooksmotor.games.base;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class DialogActor extends Actor {
	private String textImage;
	private Actor textChild;
	private Actor overlayChild;
	private Actor containerChild;
	
	/**
	 * Null means no dialog is open; a showDialog on any other actor is ignored until this one
	 * hides or exits.
	 */
	private static DialogActor currentDialog = null;
	
	public DialogActor(String name, HashMap<String, Object> dictionary){
		super(name, dictionary);
		this.textImage = (String)dictionary.get("textImage");
		assert this.textImage != null : "Need a text image";
	}
	
	@Override
	public void onEnter() {
		this.textChild = this.childByName("dialog__text");
		assert this.textChild != null : "No se encuentra el hijo: text";

		this.overlayChild = this.childByName("dialog__overlay");
		assert this.overlayChild != null : "No se encuentra el hijo: overlay";
		
		this.containerChild = this.childByName("dialog__container");
		assert this.containerChild != null : "No se encuentra el hijo: container";
		
		CGSize scene = DirectorManager.getInstance().getWinSize();
		// Parks the container one window height below the origin until its "show" action runs.
		this.containerChild.getNode().setNodePosition(CGPoint.make(0, -scene.height));
		this.textChild.changeTexture(this.textImage);
		this.overlayChild.getNode().setNodeOpacity(0.0f);
		
		super.onEnter();
	}
	
	@Override
	public void prepareForExit() {
		if(DialogActor.currentDialog == this){
			DialogActor.currentDialog = null;
		}
		super.prepareForExit();
	}
	
	@Override
	public void runActionNamed(String actionName) {
		if("showDialog".equalsIgnoreCase(actionName) && DialogActor.currentDialog == null){
			DialogActor.currentDialog = this;
			this.overlayChild.setTouchable(true);
			this.overlayChild.runActionNamed("show");
			this.containerChild.runActionNamed("show");
		} else if("hideDialog".equalsIgnoreCase(actionName) && DialogActor.currentDialog == this){
			DialogActor.currentDialog = null;
			this.overlayChild.setTouchable(false);
			this.overlayChild.runActionNamed("hide");
			this.containerChild.runActionNamed("hide");
		}
		// Every action, whether matched above or not, is also passed to the base actor.
		super.runActionNamed(actionName);
	}
}
