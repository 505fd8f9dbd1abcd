/*
 * Base scene for a mini-game. On entry it checks preconditions, then configures the game, and only
 * then runs the scene's own entry; both steps are hooks for subclasses to override. A "reset"
 * action goes only to reset() and never reaches the scene.
 */
package com.gi.touchybooksmotor.games.base;

import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.managers.TBMSoundManager;
import com.gi.touchybooksmotor.facade.TouchyEngine;

import java.util.ArrayList;
import java.util.HashMap;

public class MiniGame extends SceneActor {
	private static final String TBM_SCENE_GAME_ANIMATION_WIN = "win";
	private static final String TBM_SCENE_GAME_ANIMATION_LOSE = "lose";
	private static final String TBM_SCENE_GAME_ANIMATION_RESET = "reset";

	public MiniGame(String name, HashMap<String, Object> dictionary) {
		super(name, dictionary);
		this.ignoresAutoplay = true;
	}
	
	@Override
	public void runActionNamed(String actionName) {
		if("reset".equalsIgnoreCase(actionName)){
			this.reset();			
		} else {
			super.runActionNamed(actionName);
		}
	}
	
	@Override
	public void onEnter() {
		Boolean preconditionsMet = this.checkGamePreconditions();
		// A false result only stops entry when Java assertions are enabled; otherwise
		// configureGame runs anyway.
		assert preconditionsMet : "Game preconditions not satisfied";		
		this.configureGame();
		super.onEnter();
	}
	
	@Override
	public boolean shouldPerformHighlight() {
		return false;
	}
		
	// Template Methods
	public Boolean checkGamePreconditions(){
		return true;
	}
	public void configureGame(){
		
	}
	public void onWin(){
		this.runActionNamed(TBM_SCENE_GAME_ANIMATION_WIN);
		// A win also raises a pack-loader event named "win" with an empty argument list; onLose
		// raises no event.
		TouchyEngine.getInstance().getPackLoader().triggerEvent(TBM_SCENE_GAME_ANIMATION_WIN, new ArrayList<String>());
	}
	public void onLose(){
		this.runActionNamed(TBM_SCENE_GAME_ANIMATION_LOSE);
	}
	public void reset(){
		TBMSoundManager.sharedSoundManager().stopAllSounds();
	}
	
}
