/*
 * Lets a listener allow or refuse a PageNavigationActor's touch begin and end, and be told of the
 * touch.
 */
package com.gi.touchybooksmotor.actors.listeners;

import com.gi.touchybooksmotor.actors.PageNavigationActor;

public interface ActorTouchListener {
	public boolean canTouchBegin(PageNavigationActor actor);
	public boolean canTouchEnd(PageNavigationActor actor);
	public void onTouch(PageNavigationActor actor);
}
