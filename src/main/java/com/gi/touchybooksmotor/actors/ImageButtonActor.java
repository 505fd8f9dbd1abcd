/*
 * A button that swaps between a normal texture and a selected texture, named by the "image" and
 * "selectedImage" data keys, and reports taps to a single ActorListener. The constructor turns off
 * node highlighting and makes the actor touchable. An input that is unfinished, arrives while the
 * button is active, is in state 3 and has its first point inside the node makes the button select
 * itself, call the listener and mark the input with updatePending(true). Nothing here deselects
 * the button; that is left to the owner.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.actors.listeners.ActorListener;
import com.gi.touchybooksmotor.touch.TrackedInput;

import java.util.HashMap;

public class ImageButtonActor extends Actor {
	/**
	 * Read from the data map; select and deselect pass these names to changeTexture.
	 */
	private String imageName;
	private String selectedImageName;
	private ActorListener listener;

	public ImageButtonActor(String actorName, HashMap<String, Object> data) {
		super(actorName, data);
		// Uses the node that Actor's constructor has already created from the data.
		this.node.setHighlightable(false);
		this.setTouchable(true);
		
		if (data != null) {
			this.imageName = (String)data.get("image");
			this.selectedImageName = (String)data.get("selectedImage");
		}
	}
	
	@Override
	public boolean shouldPerformHighlight() {
		return false; // It has its own selection style
	}
	
	public void select() {
		this.changeTexture(this.selectedImageName);
	}
	
	public void deselect() {
		this.changeTexture(this.imageName);
	}
	
	@Override
	public void onInputReceived(TrackedInput input) {
		if ((!input.isFinished()) && (this.active) && (input.getState() == 3)) {
			if (this.node.containsPoint(input.getFirstPoint())) {
				this.select();
				this.listener.onEvent(this);
				input.updatePending(true);
			}
		}
	}
	
	public void setListener(ActorListener listener) {
		this.listener = listener;
	}
}
