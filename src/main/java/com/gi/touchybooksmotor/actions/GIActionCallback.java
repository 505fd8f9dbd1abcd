/*
 * Holds the data for one deferred engine command and offers one method per command, which a
 * CCCallFunc calls by name when its action runs. Actor commands expect a list whose first entry
 * names the target, resolved by instanceFromCallbackData against the shared scene host, and whose
 * later entries are arguments. Scene commands expect a map keyed by the CALLBACK_DATA constants
 * and act only when the host is a SceneNavigator. Sound and read mode commands read a string or a
 * list directly, and performCallback uses reflection to call any public method named in the data.
 */
package com.gi.touchybooksmotor.actions;

import android.content.Context;
import android.os.Vibrator;

import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.ParticleActor;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.ConfigKeys;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.effects.BooleanConverter;
import com.gi.touchybooksmotor.managers.SceneNavigator;
import com.gi.touchybooksmotor.managers.TBMSoundManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  Class for register callback at GIActionCallFunc actions.
 *  Callback data must be a list with first string parameter specifying Actor targeted
 * 	 by this action and following parameters will be used for Actor's method call.
 *  In GIActionCallFunc use a List<Object>
 */ 
public class GIActionCallback implements IGIActionCallback{ 

	/**
	 * Map keys read by the scene commands; when the duration key is missing, -1 is passed to the
	 * navigator.
	 */
	public static final String CALLBACK_DATA_SCENE_NAME = "sceneName";
	public static final String CALLBACK_DATA_SCENE_TRANSITION = "sceneTransition";
	public static final String CALLBACK_DATA_SCENE_TRANSITION_DURATION = "sceneTransitionDuration";
	/**
	 * Target names, compared ignoring case, that address the scene host itself or the scene
	 * currently shown instead of a child actor.
	 */
	public static final String SCENE_MANAGER_KEYWORD = "SceneManager";
	public static final String CURRENT_SCENE_KEYWORD = "CurrentScene";
	
	/**
	 * A List, a HashMap or a String depending on the command; each method casts it to the shape it
	 * expects, so data of the wrong shape throws ClassCastException.
	 */
	private Object callbackData;
	
	public GIActionCallback(){}
	
	public GIActionCallback(Object data){
		this.callbackData = data;
	}

	//GI_ActorCallback
	@Override
	public void enableActor() {
		List<Object> params = (List<Object>)this.callbackData;
		// Index 1 may be any value BooleanConverter accepts; nothing happens when no actor is
		// resolved.
		Actor ownerActor = instanceFromCallbackData();
		if (ownerActor != null)
			ownerActor.setActive(BooleanConverter.toBoolean(params.get(1)));
	}

	@Override
	public void animateActor() {
		List<Object> params = (List<Object>)this.callbackData;
		Actor ownerActor = instanceFromCallbackData();
		if (ownerActor != null) {
			ownerActor.runActionNamed((String)params.get(1));
		}
	}

	@Override
	public void stopActorAnimation() {
		Actor ownerActor = instanceFromCallbackData();
		List<Object> params = (List<Object>) this.callbackData;
		if(ownerActor != null)
			ownerActor.stopActionNamed((String)params.get(1));
	}

	//GI_SceneCallback
	@Override
	public void changeScene() {
		// Unlike nextScene, this requires a map, and a null map throws here. The duration must be
		// a Float: 2.5f passes through as 2.5, while a missing one becomes -1.
		HashMap<String, Object> data = (HashMap<String, Object>) this.callbackData;
		String name = (String) data.get(CALLBACK_DATA_SCENE_NAME);
		String effect = (String) data.get(CALLBACK_DATA_SCENE_TRANSITION);
		Float duration = (Float) data.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
		float transitionDuration = -1f;
		if(duration != null)
			transitionDuration = duration;
		// When the host is not a SceneNavigator, the call does nothing.
		if(ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).changeSceneByName(name, effect, transitionDuration);
	}

	/** GI_SceneCallback
	 *  dataCallback may be null
	 */ 
	@Override
	public void nextScene() {
		// Data may be null here, in which case the effect is null and the duration -1; prevScene
		// and popScene follow the same rule.
		HashMap<String, Object> data = (HashMap<String, Object>) this.callbackData;
		String effect = null;
		float transitionDuration = -1f;
		if(data != null){
			effect = (String) data.get(CALLBACK_DATA_SCENE_TRANSITION);
			Float duration = (Float) data.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
			if(duration != null)
				transitionDuration = duration;
		}
		if(ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).nextPage(effect, transitionDuration);
	}

	@Override
	public void prevScene() {
		HashMap<String, Object> data = (HashMap<String, Object>) this.callbackData;
		String effect = null;
		float transitionDuration = -1f;
		if(data != null){
			effect = (String) data.get(CALLBACK_DATA_SCENE_TRANSITION);
			Float duration = (Float) data.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
			if(duration != null)
				transitionDuration = duration;
		}
		if(ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).previousPage(effect, transitionDuration);
	}

	@Override
	public void pushScene() {
		HashMap<String, Object> data = (HashMap<String, Object>) this.callbackData;
		String name = (String) data.get(CALLBACK_DATA_SCENE_NAME);
		String effect = (String) data.get(CALLBACK_DATA_SCENE_TRANSITION);
		Float duration = (Float) data.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
		float transitionDuration = -1f;
		if(duration != null)
			transitionDuration = duration;
		if(ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).pushScene(name, effect, transitionDuration);
	}

	@Override
	public void popScene() {
		HashMap<String, Object> data = (HashMap<String, Object>) this.callbackData;
		String effect = null;
		float transitionDuration = -1f;
		if(data != null){
			effect = (String) data.get(CALLBACK_DATA_SCENE_TRANSITION);
			Float duration = (Float) data.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
			if(duration != null)
				transitionDuration = duration;
		}
		if(ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).popScene(effect, transitionDuration);
	}

	@Override
	public void popAllScenes() {
		// Unlike popScene, this does not accept a null map.
		HashMap<String, Object> data = (HashMap<String, Object>) this.callbackData;
		String effect = (String) data.get(CALLBACK_DATA_SCENE_TRANSITION);
		Float duration = (Float) data.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
		float transitionDuration = -1f;
		if(duration != null)
			transitionDuration = duration;
		if(ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).popToRoot(effect, transitionDuration);
	}

	//GI_ActorCallback
	@Override
	public void removeActor() {
		List<Object> params = (List<Object>)this.callbackData;
		Actor actor = instanceFromCallbackData();
		// Index 1 must be a Boolean; removal is skipped when it is null or when no actor is
		// resolved.
		Object removeFromCache = params.get(1);
		if(actor != null && removeFromCache != null)
			actor.removeFromParentCleaningFromCache((Boolean) removeFromCache);
	}

	//GI_SoundCallback
	@Override
	public void enableBGMusic() {
		List<Object> params = (List<Object>) this.callbackData;
		// Index 0 must be a non-null Boolean, because unboxing null throws.
		Boolean enable = (Boolean) params.get(0);
		Float fadeDuration = 0f;
		if(params.size() > 1)
			fadeDuration = (Float) params.get(1);
		if(enable)
			TBMSoundManager.sharedSoundManager().setBgMusicEnabled(true);
		else
			TBMSoundManager.sharedSoundManager().setBgMusicEnabled(false);
	}
	
	@Override
	public void changeBGMusic() {	
		ResourceFacade facade = ResourceFacade.getInstance();
		// Index 0 is a file name, resolved as a sound resource and given an mp3 extension before
		// the music is changed.
		ArrayList<Object> parameters = (ArrayList<Object>) this.callbackData;
		String filename = (String)parameters.get(0);
		String relativePath = facade.withExtension(facade.getResourcePath(filename, 
				ResourceType.TBMFacadeResourceTypeSound), "mp3");
		float duration = 0f;
		if(parameters.size() > 1){
			duration = (Float)parameters.get(1);
		}
		TBMSoundManager.sharedSoundManager().changeBgMusic(relativePath);
	}
	
	@Override
	public void playSound() {
		String key = (String)this.callbackData;
    	// Data is a bare sound key; it first goes through changeSoundsAac, and the result is what
    	// gets resolved as a sound resource path.
    	String acceptedKey = TBMSoundManager.sharedSoundManager().changeSoundsAac(key);
    	TBMSoundManager.sharedSoundManager().playSound(
    			ResourceFacade.getInstance().getResourcePathChecked(acceptedKey,
    			ResourceType.TBMFacadeResourceTypeSound, false));
	}

	@Override
	public void stopSound() {
		String key = (String)this.callbackData;
    	String acceptedKey = TBMSoundManager.sharedSoundManager().changeSoundsAac(key);
    	// The path is resolved with getResourcePath rather than the checked lookup that playSound
    	// uses.
    	TBMSoundManager.sharedSoundManager().stopSound(
    			ResourceFacade.getInstance().getResourcePath(acceptedKey, ResourceType.TBMFacadeResourceTypeSound));
	}
	
	@Override
	public void stopAllSounds() {
		TBMSoundManager.sharedSoundManager().stopAllSounds();	
	}

	@Override
	public void vibrate() {
		// A short buzz through the system vibrator of the engine's activity.
		Vibrator vibrator = (Vibrator) TouchyEngine.getInstance().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// The argument is in milliseconds, so each call vibrates for a tenth of a second.
		vibrator.vibrate(100);
	}

	//GI_ActorCallback
	@Override
	public void particleChange() {
		List<Object> params = (List<Object>) this.callbackData;
		Actor particleEmitterNode = instanceFromCallbackData();
		// Index 0 names the emitter and index 1 is a property map applied to it; with assertions
		// off, a target that is not a ParticleActor throws ClassCastException at the cast.
		assert(particleEmitterNode instanceof ParticleActor) : String.format("Actor %s is not particle kind", ((String) params.get(0)));
        ((ParticleActor)particleEmitterNode).applyProperties((HashMap<String, Object>) params.get(1));
	}

	@Override
	public void particleStop() {
        Actor particleEmitterNode = instanceFromCallbackData();
        List<Object> params = (List<Object>) this.callbackData;
        assert(particleEmitterNode instanceof ParticleActor) : String.format("Actor %s is not particle kind", ((String) params.get(0)));
        ((ParticleActor)particleEmitterNode).stop();
	}

	@Override
	public void particleStart() {
        Actor particleEmitterNode = instanceFromCallbackData();
        List<Object> params = (List<Object>) this.callbackData;
        assert(particleEmitterNode instanceof ParticleActor) : String.format("Actor %s is not particle kind", ((String) params.get(0)));
        ((ParticleActor)particleEmitterNode).start();
	}

	@Override
	public void dropEnd() {
        Actor actor = instanceFromCallbackData();
        List<Object> params = (List<Object>) this.callbackData;
        if (actor != null)
            actor.searchTargetAndRunAction((ArrayList<HashMap<String,Object>>)(params.get(1)), "dropEnd");
	}

	@Override
	public void highlight() {
        Actor actor = instanceFromCallbackData();
        List<Object> params = (List<Object>)this.callbackData;
        if (actor != null)
            actor.searchTargetAndRunAction((ArrayList<HashMap<String,Object>>) params.get(1), "dragging");
	}

	@Override
	public void zIndexChange() {
		List<Object> params = (List<Object>) this.callbackData;
		Actor actor = instanceFromCallbackData();
		if(actor == null)
			return;
		// The z key puts the actor at Integer.MAX_VALUE, above everything else; any other value
		// must be a numeric string, so "5" gives z 5.
		if(params.get(1).equals(ConfigKeys.kZMaxKey))
			actor.sendAtZIndex(Integer.MAX_VALUE);
		else
			actor.sendAtZIndex(Integer.parseInt((String) params.get(1)));
	}

	@Override
	public void changeState() {
		List<Object> params = (List<Object>) this.callbackData;
		Actor actor = instanceFromCallbackData();
		String newState = (String)params.get(1);
		if(actor != null){
		// A null state, which GIActionChangeState builds from empty parameters, is passed through
		// unchanged.
		actor.setState(newState);
		actor.getState();
		}
	}

	@Override
	public void changeTexture() {
		List<Object> params = (List<Object>) this.callbackData;
		Actor actor = instanceFromCallbackData();
		// The file name is taken from the last entry, so lists longer than two still use their
		// final item.
		if(actor != null)
			actor.changeTexture((String)params.get(params.size() - 1));
	}

	@Override
	public void readModeChange() {
		String params = (String)this.callbackData;
		boolean modeOk = true;
		// Data is a bare mode string, matched ignoring case against the three AppConstants modes.
		if(params.equalsIgnoreCase(AppConstants.readForMeMode))
			ResourceFacade.getInstance().setReadMode(ReadMode.TBMFacadeReadModeForMe);
		else if(params.equalsIgnoreCase(AppConstants.readMyselfMode))
			ResourceFacade.getInstance().setReadMode(ReadMode.TBMFacadeReadModeMyself);
		else if(params.equalsIgnoreCase(AppConstants.autoplayReadMode))
			ResourceFacade.getInstance().setReadMode(ReadMode.TBMFacadeReadModeAutoplay);
		else
		{
			assert(false) : String.format("Read mode %s not valid", params);
			modeOk = false;
		}
		
		if(modeOk){
			List<Object> customActionParams = new ArrayList<Object>();
			customActionParams.add(params);
			// The callback data is replaced with a one-item list, so performCustomAction reports
			// the mode string to the pack loader as an identifier with no parameters.
			this.callbackData = customActionParams;
			this.performCustomAction();
		}
		
	}

	//Actor's custom actions (external strings)
	@Override
	public void performCustomAction() {
		List<Object> params = (List<Object>) this.callbackData;
		String identifier = (String)params.get(0);
		Integer size = params.size();
		// For ["jump", 3, "a"] the identifier is "jump" and the parameters are a view of [3, "a"];
		// a single entry gives null, not an empty list.
		List<Object> customParams = (size > 1) ? params.subList(1, size) : null; 
		TouchyEngine.getInstance().getPackLoader().runCustomAction(identifier, customParams);
	}
	
	@Override
	public void performCallback(){
		List<Object> params = (List<Object>) this.callbackData;
		Integer size = params.size();
		assert(size >= 2) : "GIActionCallFunc requires at least 2 parameters";
		String methodName = (String) params.get(1);

        Actor ownerActor = instanceFromCallbackData();
		if (ownerActor == null)
			return;

		try {
			// Index 1 is the method name and later entries are its arguments, so ["hero",
			// "setSpeed", 2.0f] looks up setSpeed(Float) on hero. Lookup uses each argument's
			// runtime class, so Float does not match a float parameter, and a null argument throws
			// NullPointerException, which is not caught.
			Class<?>[] classParams = new Class<?>[0];
			Object[] objParams = new Object[0];
			
			if(size > 2){
				objParams = new Object[size - 2];
				classParams = new Class<?>[size - 2];
				for(int i = 0; i < objParams.length; i++){
					Object obj = (Object) params.get(i + 2);
					objParams[i] = obj;
					classParams[i] = obj.getClass();
				}
			}
			// Only public methods are found, inherited ones included; lookup and invocation
			// failures are printed and then swallowed.
			Method m = ownerActor.getClass().getMethod(methodName, classParams);
		    m.invoke(ownerActor, objParams);	
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Index 0 is the target name. SceneManager returns the scene host cast to Actor, CurrentScene
	 * is replaced by the current scene's name, and any other name is looked up as a child of the
	 * current scene.
	 */
	private Actor instanceFromCallbackData(){
		List<Object> params = (List<Object>) this.callbackData;
        String targetName = (String) params.get(0);
        Actor ownerActor;
        if(targetName.equalsIgnoreCase(SCENE_MANAGER_KEYWORD))
        	ownerActor = (Actor)ResourceFacade.sceneHost;
        else
        {
        	if(targetName.equalsIgnoreCase(CURRENT_SCENE_KEYWORD))
        		targetName = ResourceFacade.sceneHost.getCurrentSceneName();
        	ownerActor = ResourceFacade.sceneHost.getCurrentScene().childByName(targetName);
        }
		return ownerActor;
	}
}
