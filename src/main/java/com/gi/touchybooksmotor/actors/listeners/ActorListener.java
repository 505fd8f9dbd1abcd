/*
 * Single-method callback that receives the ImageButtonActor an event is reported for.
 */
package com.gi.touchybooksmotor.actors.listeners;

import com.gi.touchybooksmotor.actors.ImageButtonActor;

public interface ActorListener {
	public void onEvent(ImageButtonActor actor);
}
