/*
 * Callbacks a book pack implements to receive engine events. runCustomAction gets an identifier
 * and parameters that are null when the action carried none; the other callbacks report shown
 * scenes, action results and named events.
 */
package com.gi.touchybooksmotor.core.handlers;

import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;

import java.util.ArrayList;
import java.util.List;

/** Defining class for handling strings at book's packs side.
 */ 
public interface CustomActionHandler {
	
	public void runCustomAction(String identifier, List<Object> params);
	public void onActionResult(int result, String name, ReadMode readMode, boolean autoExitMode);
	public void dispose();
	public void sendEvent(String name, ArrayList<Object> params);
	public void onSceneShown(Integer page, String sceneName, ReadMode readMode, boolean hasVoices);
	public void notifySceneEntered();
	public void triggerEvent(String name, ArrayList<String> params);
}
