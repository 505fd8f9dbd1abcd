/*
 * Turns an action description into a GIActionWrapper subclass chosen by the description's "type"
 * string. The description arrives either as a map or as the name of a definition that the
 * SceneLoader singleton resolves to a map. Either way, the map, the label and the target actor go
 * unchanged to the chosen wrapper's constructor. The factory holds no state besides its lazily
 * created singleton, which clearInstance drops so that the next getInstance builds a fresh one.
 */
package com.gi.touchybooksmotor.builder;

import com.gi.touchybooksmotor.actions.GIActionAnimate;
import com.gi.touchybooksmotor.actions.GIActionAnimateActor;
import com.gi.touchybooksmotor.actions.GIActionBezier;
import com.gi.touchybooksmotor.actions.GIActionCallFunc;
import com.gi.touchybooksmotor.actions.GIActionChangeBGMusic;
import com.gi.touchybooksmotor.actions.GIActionChangeReadMode;
import com.gi.touchybooksmotor.actions.GIActionChangeState;
import com.gi.touchybooksmotor.actions.GIActionChangeTexture;
import com.gi.touchybooksmotor.actions.GIActionCustom;
import com.gi.touchybooksmotor.actions.GIActionDelay;
import com.gi.touchybooksmotor.actions.GIActionDropEnd;
import com.gi.touchybooksmotor.actions.GIActionEase;
import com.gi.touchybooksmotor.actions.GIActionEaseElastic;
import com.gi.touchybooksmotor.actions.GIActionEaseRate;
import com.gi.touchybooksmotor.actions.GIActionEnableActor;
import com.gi.touchybooksmotor.actions.GIActionEnableGBMusic;
import com.gi.touchybooksmotor.actions.GIActionFade;
import com.gi.touchybooksmotor.actions.GIActionGoToNextScene;
import com.gi.touchybooksmotor.actions.GIActionGoToPrevScene;
import com.gi.touchybooksmotor.actions.GIActionGoToScene;
import com.gi.touchybooksmotor.actions.GIActionHighlight;
import com.gi.touchybooksmotor.actions.GIActionMove;
import com.gi.touchybooksmotor.actions.GIActionParticleChange;
import com.gi.touchybooksmotor.actions.GIActionParticleStart;
import com.gi.touchybooksmotor.actions.GIActionParticleStop;
import com.gi.touchybooksmotor.actions.GIActionPopAllScenes;
import com.gi.touchybooksmotor.actions.GIActionPopScene;
import com.gi.touchybooksmotor.actions.GIActionPropertyAction;
import com.gi.touchybooksmotor.actions.GIActionPushScene;
import com.gi.touchybooksmotor.actions.GIActionRemoveActor;
import com.gi.touchybooksmotor.actions.GIActionRepeat;
import com.gi.touchybooksmotor.actions.GIActionRepeatForever;
import com.gi.touchybooksmotor.actions.GIActionRotate;
import com.gi.touchybooksmotor.actions.GIActionScale;
import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionSpawn;
import com.gi.touchybooksmotor.actions.GIActionStopAllSounds;
import com.gi.touchybooksmotor.actions.GIActionStopAnimation;
import com.gi.touchybooksmotor.actions.GIActionStopSound;
import com.gi.touchybooksmotor.actions.GIActionVibrate;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actions.GIActionZIndexChange;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.HashMap;

public class ActionFactory {
	
	/**
	 * Shared instance, created on first request and reset to null by clearInstance.
	 */
	private static ActionFactory instance = null;
	
	/**
	 * Factory que crea acciones.
	 */
	public static ActionFactory getInstance(){
		if(instance == null){
			instance = new ActionFactory();
		}
		return instance;
	}
	
	/**
	 * Crea acciones
	 * @param label clave de la accion
	 * @param action accion a crear (puede llegar como string con el nombre de una definicion importada, o como un map diccionario)
	 * @param actor actor sobre el cual se efectua la accion
	 * @return la accion creada, o null si el tipo no se reconoce
	 */
	@SuppressWarnings("unchecked")
	public GIActionWrapper createAction(String label, Object action, Actor actor){
		// Stays null unless one of the type branches below matches.
		GIActionWrapper retval = null;
		
		HashMap<String, Object> data = null;
		// A string is treated as the key of a definition imported through SceneLoader, so a shared
		// action definition can be reused by name. Any other object is taken to be the map itself
		// and is cast without a check.
		if(action instanceof String){
			// The resolved map is passed straight to the wrapper's constructor, and no copy of it
			// is made here.
			data = SceneLoader.getInstance().getImportedDefinition((String)action);
		}
		else{
			data = (HashMap<String, Object>) action;
		} 
		
		// data must be non-null at this point. A missing "type" entry makes actionType null, and
		// the method then returns null without building anything.
		String actionType = (String)data.get("type");
		
		if(actionType != null){
		
			// Families of types use a case-sensitive prefix test so that variants share one class,
			// e.g. both "CCMoveTo" and "CCMoveBy" build a GIActionMove.
			if(actionType.startsWith("CCMove")){
				retval = new GIActionMove(label, data, actor);
			}
			else if(actionType.startsWith("CCRotate")){
				retval = new GIActionRotate(label, data, actor);
			}
			else if(actionType.startsWith("CCScale")){
				retval = new GIActionScale(label, data, actor);
			}
			else if(actionType.startsWith("CCFade")){
				retval = new GIActionFade(label, data, actor);
			}
			else if(actionType.startsWith("CCDelayTime")){
				retval = new GIActionDelay(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCRepeat")){
				retval = new GIActionRepeat(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCRepeatForever")){
				retval = new GIActionRepeatForever(label, data, actor);
			}
			else if(actionType.startsWith("CCSequence")){
				retval = new GIActionSequence(label, data, actor);
			}
			else if(actionType.startsWith("CCSpawn")){
				retval = new GIActionSpawn(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCAnimateActor")){
				retval = new GIActionAnimateActor(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCAnimate")){
				retval = new GIActionAnimate(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCEnableActor")){
				retval = new GIActionEnableActor(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCEaseElastic")){
				retval = new GIActionEaseElastic(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCEaseRateAction")){
				retval = new GIActionEaseRate(label, data, actor);
			}
			else if(actionType.startsWith("CCEase")){
				// Any other type beginning with "CCEase", e.g. "CCEaseIn", falls to the generic
				// ease wrapper.
				retval = new GIActionEase(label, data, actor);
			}
			else if(actionType.startsWith("CCBezier")){
				retval = new GIActionBezier(label, data, actor);
			}
			//escenas
			else if(actionType.equalsIgnoreCase("CCGotoScene")){
				retval = new GIActionGoToScene(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCGoToNextScene")){
				retval = new GIActionGoToNextScene(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCGoToPrevScene")){
				retval = new GIActionGoToPrevScene(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCPushScene")){
				retval = new GIActionPushScene(label, data, actor); 
			}
			else if(actionType.equalsIgnoreCase("CCPopScene")){
				retval = new GIActionPopScene(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCPopAllScenes")){
				retval = new GIActionPopAllScenes(label, data, actor);
			}
			//audio
			else if(actionType.equalsIgnoreCase("CCEnableBGMusic")){
				retval = new GIActionEnableGBMusic(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCChangeBGMusic")){
				retval = new GIActionChangeBGMusic(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCStopSound")){
				retval = new GIActionStopSound(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCStopAllSounds")){
				retval = new GIActionStopAllSounds(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCStopAnimation")){
				retval = new GIActionStopAnimation(label, data, actor);
			}
			//otros
			else if(actionType.equalsIgnoreCase("CCPropertyAction")){
				retval = new GIActionPropertyAction(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCParticleChange")){
				retval = new GIActionParticleChange(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCParticleStop")){
				retval = new GIActionParticleStop(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCParticleStart")){
				retval = new GIActionParticleStart(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCDropEnd")){
				retval = new GIActionDropEnd(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCHighLight")){
				retval = new GIActionHighlight(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCZIndexChange")){
				retval = new GIActionZIndexChange(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCVibrate")){
				retval = new GIActionVibrate(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCChangeState")){
				retval = new GIActionChangeState(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCChangeTexture")){
				retval = new GIActionChangeTexture(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCReadModeChange")){
				retval = new GIActionChangeReadMode(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCCustomAction")){
				retval = new GIActionCustom(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCRemoveActor")){
				retval = new GIActionRemoveActor(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCCallFunc")){
				retval = new GIActionCallFunc(label, data, actor);
			}
			else if(actionType.equalsIgnoreCase("CCVibrate")){
				retval = new GIActionVibrate(label, data, actor);
			}
		}
		// Null when the type is absent or matches no branch, so callers must check the result
		// before using it.
		return retval;	
	}
	
	public static void clearInstance(){
		instance = null;
	}
	
	
}
