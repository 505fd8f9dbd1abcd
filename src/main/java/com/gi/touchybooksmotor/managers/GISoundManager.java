/*
 * Coordinates background music fades and sound effects through one shared instance. It works over
 * SoundPlayerManager, or over SoundPoolManager for effects on special devices. The music calls
 * (setBgMusic and the play and stop fade methods) only choose a target state, a fade rate and a
 * queued track. The scheduler then calls update(dt) on each tick, which moves the player volume
 * and switches tracks once the state reaches STOPPED. Effect paths are rewritten from .aac to
 * .ogg, and the keys returned by playEffect are kept in fxPlayed so later pause, resume and stop
 * calls can find the player.
 */
package com.gi.touchybooksmotor.managers;

import android.util.Log;

import com.gi.androidutilities.sound.SoundPoolManager;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceLocation;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.sound.SoundPlayerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.CCScheduler;

public class GISoundManager{
	
	private static final String TAG = GISoundManager.class.getSimpleName();
	/**
	 * Created on first use. end() sets it back to null, so the next sharedSoundManager() call
	 * builds and schedules a fresh instance.
	 */
	private static GISoundManager sharedSoundManager = null;
	public static GISoundManager sharedSoundManager(){
		if (sharedSoundManager == null){
			sharedSoundManager = new GISoundManager();
		}
		return sharedSoundManager;
	}
	
	/**
	 * When false, update() does nothing, and the play and stop fade calls leave the state
	 * untouched.
	 */
	private boolean bgMusicEnabled;
	private boolean fxEnabled;

	/**
	 * Maps the effect path (after changeSoundsAac) to the key returned by
	 * SoundPlayerManager.playEffect, which is that same path. It is filled only when the device is
	 * not a special device.
	 */
	private HashMap<String, String> fxPlayed;
	
	/**
	 * Set by pauseBgMusic and cleared by resumeBgMusic. While true, update() freezes the fade
	 * state.
	 */
	private boolean bgMusicPaused;

	/**
	 * currentBgMusic is the track update() plays. nextBgMusic is queued by setBgMusic and promoted
	 * once the state reaches STOPPED.
	 */
	private String currentBgMusic;
	private String nextBgMusic;
	/**
	 * update() moves FADE_IN to PLAYING when the volume reaches 1, and FADE_OUT to STOPPED when it
	 * reaches 0.
	 */
	public static final int SM_TRANSITION_STATE_PLAYING = 0;
	public static final int SM_TRANSITION_STATE_STOPPED = 1;
	public static final int SM_TRANSITION_STATE_FADE_OUT = 2;
	public static final int SM_TRANSITION_STATE_FADE_IN = 3;
	/**
	 * Volume change per unit of dt applied by update(). For example, a rate of 0.25 moves the
	 * volume by 0.025 on a tick with dt 0.1.
	 */
	private float fadeRatio;
	private int transitionState;
	
	public GISoundManager()
	{
		bgMusicEnabled = true;
		fxEnabled = true;
		
		fxPlayed = new HashMap<String, String>();
		
		bgMusicPaused = false;
		
		fadeRatio = 1;
		transitionState = SM_TRANSITION_STATE_STOPPED;		
		
		// Background volume starts at zero, so the first fade in ramps up from silence.
		SoundPlayerManager.getInstance().setVolumes(0f, 0f);
		
		// Registers this object's update(float) with the cocos2d scheduler at priority 0,
		// unpaused. end() is what unregisters it.
		CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
	}
	
	/**
	 * Acts only on a change. Enabling restores full volume only when the music is already PLAYING.
	 * In any other state the volume is set to 0, and a later fade raises it.
	 */
	public void enableBgMusic(boolean enabled)
	{
		if (this.bgMusicEnabled != enabled)
		{
			this.bgMusicEnabled = enabled;
			float volume = (enabled && transitionState == SM_TRANSITION_STATE_PLAYING) ? 1f : 0f;
			SoundPlayerManager.getInstance().setVolumes(volume, volume);
		}
	}
	
	/**
	 * Only sets the rate and the FADE_IN state, and only when music is enabled and a track is set.
	 * update() does the actual volume change.
	 */
	public void playBGMusicWithFadeInInterval(float fadeInterval)
	{
		if (bgMusicEnabled && currentBgMusic!=null)
		{
			SoundPlayerManager soundPlayer = SoundPlayerManager.getInstance();
			
			if (0f == fadeInterval)
			{
				// A zero interval sets the rate to 1, so a fade in from silence still spans one
				// unit of dt.
				fadeRatio = 1f;				
			}
			else
			{
				// The rate covers the remaining distance to full volume. From volume 0.5 with
				// interval 2 the rate is (1 - 0.5) / 2 = 0.25, so full volume is reached after 2
				// units of dt.
				fadeRatio = (1f - soundPlayer.getBgVolume())* 1f / fadeInterval;
			}
			
			transitionState = SM_TRANSITION_STATE_FADE_IN;
		}
	}
	
	public void stopBGMusicWithFadeInInterval(float fadeInterval)
	{
		Log.i(GISoundManager.TAG, "Se llama a stopBGMusicWithFadeInInterval");
		if (bgMusicEnabled && currentBgMusic!=null)
		{
			Log.d(GISoundManager.TAG, "Se mete en el if");
			SoundPlayerManager soundPlayer = SoundPlayerManager.getInstance();
			
			if (0f == fadeInterval)
			{
				fadeRatio = 1f;				
			}
			else
			{
				// The rate drains the current volume over the interval. From volume 1 with
				// interval 0.5 the rate is 2, so update() reaches 0 after 0.5 units of dt. At
				// volume 0 the rate is 0, and update() sets the volume to 0 at once.
				fadeRatio = soundPlayer.getBgVolume()/fadeInterval;
			}	

			transitionState = SM_TRANSITION_STATE_FADE_OUT;
		}
	}

	/**
	 * With a non-null track this takes the same-track branch of setBgMusic. With null it fades the
	 * music out.
	 */
	public void restartBgMusicWithFadeInterval(float fadeInterval)
	{
		Log.i(GISoundManager.TAG, "Se llama a restartBgMusicWithFadeInterval");
		String bgMusic = currentBgMusic;
		setBgMusic(bgMusic, fadeInterval);
	}

	public void setBgMusic(String fileName, float fadeInterval)
	{
		if (fileName!=null){ 
			// Same track, ignoring case: cancel any queued track. Start it again if stopped, or
			// turn a fade out back into a fade in over half the interval. PLAYING and FADE_IN are
			// left alone.
			if (fileName.equalsIgnoreCase(currentBgMusic)){ 
				nextBgMusic = null;
				switch (transitionState)
				{
				case SM_TRANSITION_STATE_STOPPED:
					playBGMusicWithFadeInInterval(fadeInterval);
					break;

				case SM_TRANSITION_STATE_FADE_OUT:
					playBGMusicWithFadeInInterval(fadeInterval/2f);
					break;
				}				
			} 
			else{ 	
				// Different track: queue it, and fade out over half the interval from PLAYING or
				// FADE_IN. When already fading out or stopped, update() picks up the queued track
				// by itself.
				nextBgMusic = fileName;
				switch (transitionState)
				{
				case SM_TRANSITION_STATE_PLAYING:
					stopBGMusicWithFadeInInterval(fadeInterval/2f);
					break;

				case SM_TRANSITION_STATE_FADE_IN:
					stopBGMusicWithFadeInInterval(fadeInterval/2f);
					break; 
				}
			}
		}else{ 	
			// A null name fades the current music out over the full interval and leaves
			// nextBgMusic as it is.
			stopBGMusicWithFadeInInterval(fadeInterval);
		}
	}
	

	/**
	 * Disabling stops every effect at once. Enabling only lets later playSound calls through.
	 */
	public void enableSoundsEffects(boolean enabled)
	{
		if (this.fxEnabled != enabled)
		{
			this.fxEnabled = enabled;
			if (!enabled)
			{
				stopAllSounds();
			}
		}
	}
	
	/**
	 * Any exception while playing is printed and swallowed, so the caller never sees a failure.
	 */
	public void playSound(String fileName)
	{
		fileName = changeSoundsAac( fileName );
		try {
			if (fxEnabled) {
				//PRIMERO MIRO SI ES SONIDO DE VOZ EN ESE CASO NO LO REPRODUZCO SI EL MEDIO ES GRABADO POR EL PROPIO USUARIO
			     String[] aux = fileName.split( File.pathSeparator );
			     // Checks only the last segment after splitting on File.pathSeparator for
			     // AppConstants.voicePrefix.
			     Boolean esVoz = aux[ (aux.length - 1) ].contains( AppConstants.voicePrefix );
				  // The effect plays when it is not a voice sound, or when the read mode is not
				  // TBMFacadeReadModeMyself.
				  if ( ! esVoz
						  || ( esVoz && ResourceFacade.getInstance().getReadMode()!=ReadMode.TBMFacadeReadModeMyself && esVoz ) ) {
					  ResourceLocation storage = TouchyEngine.getInstance().getStorage();
					  // Special devices play through SoundPoolManager and record no key in
					  // fxPlayed.
					  if  ( SoundPoolManager.getInstance().isSpecialDevice() ) {
				    	  SoundPoolManager.getInstance().play( TouchyEngine.getInstance().getActivity(), fileName, true );
					  }
					  else {	
						  String keySound = SoundPlayerManager.getInstance().playEffect(TouchyEngine.getInstance().getActivity(), fileName, storage, true);
						  // Replaces any earlier key for the same path. The pause, resume and stop
						  // calls look the player up by this path.
						  fxPlayed.put(fileName, keySound);
					  } 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pause, resume and stop apply the same .aac to .ogg rewrite as playSound, so the path matches
	 * the stored key. Unknown paths are ignored.
	 */
	public void pauseSound(String fileName)
	{
		fileName = changeSoundsAac( fileName );
		if  (SoundPoolManager.getInstance().isSpecialDevice() ) {
	    	  SoundPoolManager.getInstance().pause( fileName );
		}
		else {
				String keySound = fxPlayed.get(fileName);
				if (keySound != null)
					SoundPlayerManager.getInstance().pauseEffect(keySound);	
		}
	}
	
	public void pauseAllSounds()
	{
		if  (SoundPoolManager.getInstance().isSpecialDevice() ) {
			SoundPoolManager.getInstance().pauseAll();
		}
		else {
			if (fxPlayed != null){
				// Works on a copy of the tracked keys, walking it from the last entry to the
				// first.
				List<String> lista = new ArrayList<String>(fxPlayed.keySet());
				int size = lista.size() - 1;
				for (int i = size; i >= 0; i--){
					pauseSound(lista.get(i));
				}				
			}
		}
	}

	public void resumeSound(String fileName)
	{
		fileName = changeSoundsAac( fileName );
		if  (SoundPoolManager.getInstance().isSpecialDevice() ) {
	    	  SoundPoolManager.getInstance().resume( fileName );
		}
		else {
			String keySound = fxPlayed.get(fileName);
			if (keySound != null){
				SoundPlayerManager.getInstance().resumeEffect(keySound);
			}
		}
	}
	
	public void resumeAllSounds()
	{
		if  (SoundPoolManager.getInstance().isSpecialDevice()  ) {
			SoundPoolManager.getInstance().resumeAll();
		}
		else {
			if (fxPlayed != null){
				// Same copy-and-walk-backwards pass as pauseAllSounds, resuming each tracked
				// effect.
				List<String> lista = new ArrayList<String>(fxPlayed.keySet());
				int size = lista.size() - 1;
				for (int i = size; i >= 0; i--){
					resumeSound(lista.get(i));
				}				
			}
		}
	}
	
	public void stopSound(String fileName)
	{
		fileName = changeSoundsAac( fileName );
		if  (SoundPoolManager.getInstance().isSpecialDevice() ) {
	    	  SoundPoolManager.getInstance().stop(  fileName );
		}
		else {
			String keySound = fxPlayed.get(fileName);
			if (keySound != null)
				SoundPlayerManager.getInstance().stopEffect(keySound);
		}
	}

	public void stopSoundBackground()
	{
		Log.i(GISoundManager.TAG, "Se llama a stopSoundBackground");
		// Without force, the background player is stopped only if it is currently playing.
		stopSoundBackground(false);
	}

	/**
	 * With force, the current background player is stopped and released even when paused or not
	 * yet started.
	 */
	public void stopSoundBackground(boolean force)
	{
		if (force || SoundPlayerManager.getInstance().isBackgroundPlaying()) {
			SoundPlayerManager.getInstance().stopBackground();
		}
	}

	/**
	 * Special devices release the whole SoundPoolManager. Otherwise each tracked effect is
	 * stopped, the key map is emptied and every remaining effect player is released.
	 */
	public void stopAllSounds()
	{
		Log.i(GISoundManager.TAG, "Se llama a stopAllSounds");
		if  (SoundPoolManager.getInstance().isSpecialDevice() ) {
			SoundPoolManager.getInstance().release();
		}
		else {
			synchronized (fxPlayed) {
				
				if (fxPlayed != null){
					List<String> lista = new ArrayList<String>(fxPlayed.keySet());
					int size = lista.size() - 1;
					for (int i = size; i >= 0; i--){
						String key = lista.get(i);
						SoundPlayerManager.getInstance().stopEffect(fxPlayed.get(key));
					}
				}
				fxPlayed.clear();
			}
			SoundPlayerManager.getInstance().releaseEffectPlayers();
		}
	}
	
	public void pauseBgMusic()
	{
		Log.i(GISoundManager.TAG, "Se llama a pauseBgMusic");
		SoundPlayerManager.getInstance().pauseBackground();
		// The flag also halts update(), so a fade in progress continues from the same volume after
		// resumeBgMusic.
		bgMusicPaused = true;
	}

	public void resumeBgMusic()
	{
		SoundPlayerManager.getInstance().resumeBackground();
		bgMusicPaused = false;
	}
	
	
	/**
	 * Called by the scheduler each tick with the elapsed time dt.
	 */
	public void update(float dt){
		
		if (!bgMusicPaused && bgMusicEnabled)
		{
			SoundPlayerManager soundPlayer = SoundPlayerManager.getInstance();
			
			switch (transitionState)
			{
				case SM_TRANSITION_STATE_STOPPED:
					// Stops and releases the current background player if it is playing, then
					// promotes a queued track to fade in.
					stopSoundBackground();
					
					if (nextBgMusic!=null)
					{
						currentBgMusic = nextBgMusic;
						nextBgMusic = null;
				
						transitionState = SM_TRANSITION_STATE_FADE_IN;	
					}
					
				// STOPPED falls through to this break, so a promoted track starts fading on the
				// next update() call.
				case SM_TRANSITION_STATE_PLAYING:	
					break;
					
				case SM_TRANSITION_STATE_FADE_IN:
					
					// Raises the volume by dt * fadeRatio, capped at 1. From 0.6 with rate 0.25
					// and dt 0.2, the new volume is 0.65.
					float Vl = soundPlayer.getBgVolume();
					
					float deltaVl = dt * fadeRatio;
					
					float volume = Math.min(1f, Vl+deltaVl);
					
					// A zero rate jumps straight to full volume.
					if (fadeRatio == 0)	volume = 1;
					
					soundPlayer.setVolumes(volume, volume);
					
					if (1f==volume)
					{
						transitionState = SM_TRANSITION_STATE_PLAYING;	
					}										
					
					// Si la música de fondo no está sonando, se vuelve a arrancar
					if (!soundPlayer.isBackgroundPlaying()) {
						// When the player is silent, the current track is started, and this also
						// happens whenever nothing is queued. A failed load is logged and the
						// state stays FADE_IN, so the next tick tries again. An empty or null
						// current name with a queued track goes back to STOPPED, where the queued
						// track is promoted.
						if ( ((currentBgMusic != null && !currentBgMusic.equals(""))) || nextBgMusic == null) {
							try {
								ResourceLocation storage = TouchyEngine.getInstance().getStorage();
								soundPlayer.playBackground(TouchyEngine.getInstance().getActivity(), currentBgMusic, true, storage);
							} catch (IOException e) {
								Log.e(GISoundManager.class.getSimpleName(), "Error la cargar la musica de fondo: " + (currentBgMusic != null ? currentBgMusic : " Es nulo "));
								e.printStackTrace();
							}
						}
						else {
							this.transitionState = SM_TRANSITION_STATE_STOPPED;
						}
					}
					break;
					
				case SM_TRANSITION_STATE_FADE_OUT:
					
					Vl = soundPlayer.getBgVolume();
					deltaVl = dt * fadeRatio;
					// Lowers the volume by dt * fadeRatio, floored at 0. From 0.3 with rate 2 and
					// dt 0.1, the new volume is 0.1.
					volume = Math.max(0f, Vl-deltaVl);
					
					if (fadeRatio == 0)
						volume = 0;
					
					soundPlayer.setVolumes(volume, volume);
					
					if (0f==volume)
					{
						// At 0 the state becomes STOPPED. The next update() stops the background
						// player and swaps in any queued track.
						transitionState = SM_TRANSITION_STATE_STOPPED;	
					}					
											
					break;
			}
		}
		
	}

	/**
	 * Maps a trailing .aac extension to .ogg, so sounds/a.aac becomes sounds/a.ogg. Other paths
	 * are returned unchanged, and a null path throws NullPointerException.
	 */
	public String changeSoundsAac( String path ) {
		if ( path.endsWith( ".aac" ) ) {
			return path.substring( 0, path.lastIndexOf( ".aac" ) ) + ".ogg";
		}
		else {
			return path;
		}
	}
	
	/**
	 * Fades to no music with a zero interval, stops effects, unregisters from the scheduler, drops
	 * the effect keys and releases every SoundPlayerManager player. After this,
	 * sharedSoundManager() creates a new instance.
	 */
	public static void end() {

		sharedSoundManager().setBgMusic(null, 0f);
		sharedSoundManager().stopAllSounds();
		
        CCScheduler.sharedScheduler().unscheduleUpdate(sharedSoundManager);
		
        if (sharedSoundManager!=null){
              if (sharedSoundManager.fxPlayed!=null) {
            	  sharedSoundManager.fxPlayed.clear();
                  sharedSoundManager.fxPlayed = null;                    
              }
        }
        SoundPlayerManager.getInstance().releaseAll();
        
        sharedSoundManager.nextBgMusic = null;
        sharedSoundManager.currentBgMusic = null;
        sharedSoundManager = null;				

	}

	public boolean isFxEnabled() {
		return fxEnabled;
	} 

	public boolean isBgMusicPaused() {
		return bgMusicPaused;
	}
	
	public String getCurrentBgMusic() {
		return this.currentBgMusic;
	}
	
	/**
	 * Sets the track directly without starting a transition. update() and setBgMusic use it later.
	 */
	public void setCurrentBgMusic(String path) {
		this.currentBgMusic = path;
	}
	
}
