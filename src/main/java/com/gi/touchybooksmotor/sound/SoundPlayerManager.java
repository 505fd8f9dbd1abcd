/*
 * Owns the Android MediaPlayer objects used for sound, in a shared instance with two maps keyed by
 * path: one for background players and one for effect players. createPlayer builds players from
 * assets, from a storage URI, or from an expansion file copied to a temporary file first. One
 * background key is current at a time, and the stored left and right volumes are applied to
 * background players unless muted. Effect players get their volumes when started, and
 * EffectCompletionListener releases players that finish after being replaced. Many map reads and
 * writes lock the map itself.
 */
package com.gi.touchybooksmotor.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.gi.expansionfileslibrary.cache.ExpansionFileReader;

import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayerManager {

	private static SoundPlayerManager sharedInstance;
	
	/**
	 * Scratch folder under external storage for sounds copied out of expansion files. Each copied
	 * file is marked deleteOnExit.
	 */
	private final static String tempSoundDirectory = Environment.getExternalStorageDirectory() + File.separator + ".tmpSound" + File.separator;
	
	private HashMap<String, MediaPlayer> backgroundPlayers;
	private HashMap<String, MediaPlayer> effectPlayers;
	
	/**
	 * Path of the background player that pause, resume, stop and isBackgroundPlaying act on. It is
	 * null when none is current.
	 */
	private String currentBackgroundKey;
	
	/**
	 * All volumes start at full. leftVolume and rightVolume are the background volumes, the effect
	 * pair are the defaults for playEffect, and the last pair copy each setVolumes call.
	 */
	private Float savedLeftVolume;
	private Float savedRightVolume;
	private Float rightVolume;
	private Float leftVolume;
	private Float effectRightVolume;
	private Float effectLeftVolume;
	private Float lastRightVolume;
	private Float lastLeftVolume;
	
	/**
	 * When true, players started or updated here are set to volume 0 instead of the stored
	 * volumes.
	 */
	private boolean muted;
	
	public static SoundPlayerManager getInstance(){
		if (sharedInstance == null){
			sharedInstance = new SoundPlayerManager();
		}
		return sharedInstance;
	}
	
	public SoundPlayerManager(){
		backgroundPlayers = new HashMap<String, MediaPlayer>();
		effectPlayers = new HashMap<String, MediaPlayer>();
		
		currentBackgroundKey = null;
		
		savedLeftVolume = 1.0f;
		savedRightVolume = 1.0f;
		rightVolume = 1.0f;
		leftVolume = 1.0f;
		effectRightVolume = 1.0f;
		effectLeftVolume = 1.0f;
		lastRightVolume = 1.0f;
		lastLeftVolume = 1.0f;
		
		muted = false;
	}
		
	/**
	 * The check and insert happen under the map lock, so each path gets a single cached background
	 * player.
	 */
	public MediaPlayer getPlayer(Context context, String path, ResourceLocation location) throws IOException {
		synchronized (backgroundPlayers) {
			MediaPlayer player = backgroundPlayers.get(path);
			if (player == null) {
				player = createPlayer(context, path, location);
				backgroundPlayers.put(path, player);
			}
			return player;
		}
	}

	/**
	 * The assets and expansion cases leave the player unprepared. MediaPlayer.create returns an
	 * already prepared player, or null if creation fails.
	 */
	private MediaPlayer createPlayer(Context context, String path,
			ResourceLocation location) throws IOException {
		MediaPlayer player = new MediaPlayer();
        switch (location) {            
            case In_assets:
                  // The descriptor is closed once the data source is set, since its offset and
                  // length have already been passed.
                  AssetFileDescriptor afd = context.getAssets().openFd(path);
                  player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                  afd.close();
                  break;
            case In_external_storage:
                  // Replaces the player made above with one that is already prepared, which is why
                  // callers ignore the IllegalStateException from a second prepare().
                  player = MediaPlayer.create(context, Uri.parse(path));
                  break;
            case In_expansion_files:
                  // Se copia el sonido a un fichero temporal para poder reproducirlo
                  File tmpDir = getTempDirectory();
                  if (tmpDir != null) {                    
                        // The timestamp prefix keeps names distinct, and createTempFile adds its
                        // own unique part as well.
                        File tmpFile = File.createTempFile("tmpFile_" + String.valueOf(System.currentTimeMillis()), ".dat", tmpDir);
                        tmpFile.deleteOnExit();
                        InputStream is = ExpansionFileReader.INSTANCE.openFromExpansion(context, path);
                        // If the temp folder or the expansion stream is missing, the player is
                        // returned with no data source.
                        if (is != null) {
                              FileOutputStream fos = new FileOutputStream(tmpFile);
                              
                              // Copies the sound in 16 KB chunks until read returns -1.
                              byte[] cupboard = new byte[16384];
                              int readBytes;
                              while ((readBytes = is.read(cupboard)) != -1) {
                                    fos.write(cupboard, 0, readBytes);
                              }
                              fos.close();
                              player.setDataSource(tmpFile.getAbsolutePath());
                              player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        }
                  }
                  break;
            default:
                  break;
            }
		return player;
	}
	
	/**
	 * Creates the scratch folder when absent. Errors are ignored, and the File object is returned
	 * either way.
	 */
	private File getTempDirectory() {
        File tmpDir = null;
        
        try {
              tmpDir = new File(tempSoundDirectory);
              if (!tmpDir.exists()){
            	  tmpDir.mkdirs();
              }            	  
        } 
        catch (Exception ex) { }
        return tmpDir;
      }
	
	/**
	 * Reuses the cached effect player unless it is playing. A playing one is replaced in the map
	 * by a fresh player so the sound can overlap; the old one keeps playing and is released by its
	 * completion listener.
	 */
	public MediaPlayer getEffectPlayer(Context context, String path, ResourceLocation location, Boolean looping) throws IOException {
		synchronized (effectPlayers) {
			MediaPlayer player = effectPlayers.get(path);
			if (player == null ||  player.isPlaying()) {
				player = createPlayer(context, path, location);
				player.setOnCompletionListener(new EffectCompletionListener(path, looping));
				effectPlayers.put(path, player);
			}
			return player;
		}
	}
	
	/**
	 * Pauses the current background player, then starts the one for path, reusing a cached player
	 * if present. The path becomes the current key and is returned.
	 */
	public String playBackground(Context context, String path, boolean looping, ResourceLocation location) throws IOException {
		if (currentBackgroundKey != null) {
			pauseBackground();
		}
		
		MediaPlayer player;
		synchronized (backgroundPlayers) {
			player = backgroundPlayers.get(path);
			if (player == null){
				player = getPlayer(context, path, location);
			}
		}
		
		if (player != null) {
			
			try {
				// prepare() errors are swallowed. This covers players already prepared by
				// MediaPlayer.create and players created without a data source.
				player.prepare();
			}
			catch (IllegalStateException isEx) {
			}
			catch (IOException ioEx) {
			}
			catch (Exception ex) {
			}
			
			currentBackgroundKey = path;
			player.start();
			// Volumes are set after start: 0 when muted, otherwise the stored background volumes.
			if (muted) {
				player.setVolume(0, 0);
			}
			else {
				player.setVolume(this.leftVolume, this.rightVolume);
			}
			// Looping is only ever switched on here, never off.
			if (looping) {
				player.setLooping(true);
			}
		}
		
		return currentBackgroundKey;
	}
	
	public String playEffect(Context context, String path, ResourceLocation location, Boolean looping) throws IOException {
		// Uses the stored effect volumes.
		return playEffectWithVolumes(context, path, location, effectLeftVolume, effectRightVolume, looping);
	}
	
	/**
	 * A new player is prepared before starting. A cached one is rewound with seekTo(0) and
	 * restarted. If creation fails, the error is logged and thrown to the caller as an IOException.
	 */
	public String playEffectWithVolumes(Context context, String path, ResourceLocation location, float leftVolume, float rightVolume, Boolean looping) throws IOException {
		// A cached player, even one still playing, is rewound and restarted rather than
		// duplicated.
		MediaPlayer player = effectPlayers.get(path);
		
		if (player == null) {
			synchronized (effectPlayers) {
				try {
					player = getEffectPlayer(context, path, location, looping);
				} catch (Exception e) {
					Log.e(SoundPlayerManager.class.getSimpleName(), "Error al precargar un efecto de sonido: " + (path != null ? path : " Es Nulo "));
					// The original exception is reduced to its text in the IOException message.
					throw new IOException(e.toString());
				}
			}
			
			try {
				player.prepare();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			
		} else {
			player.seekTo(0);
		}

		player.start();
		
		if (muted) {
			player.setVolume(0, 0);
		}
		else {
			player.setVolume(leftVolume, rightVolume);
		}
		
		
		// The returned key is the path itself, so a null path yields the string null.
		return String.valueOf(path);
	}
	
	/**
	 * Removes and releases the current player, then clears the key so nothing is treated as
	 * current.
	 */
	public void stopBackground() {
		MediaPlayer player = this.getCurrentBackgroundPlayer();
		
		if (player != null) {
			player.stop();
			if (currentBackgroundKey != null) {
				backgroundPlayers.remove(currentBackgroundKey);
				player.release();
			}
		}
		
		currentBackgroundKey = null;
	}
	
	public void stopAllEffects() {
		synchronized (effectPlayers) {
			// Iterates over a copy of the keys because stopEffect removes each entry.
			ArrayList<String> keys = new ArrayList<String>(effectPlayers.keySet());
			for (String key : keys)
			{
				stopEffect(key);
			}
		}
	}
	
	/**
	 * Removes and releases the player, so a later playEffect for the path builds a new one.
	 */
	public void stopEffect(String path) {
		synchronized (effectPlayers) {
			MediaPlayer player = effectPlayers.get(path);
			
			if (player != null) {
				player.stop();
				effectPlayers.remove(path);
				player.release();
			}
		}
	}
	
	public void pauseBackground() {
		MediaPlayer player = this.getCurrentBackgroundPlayer();
		
		if (player != null) {
			player.pause();
		}
	}
	
	public void pauseEffect(String path) {
		synchronized (effectPlayers) {
			MediaPlayer player 	= effectPlayers.get(path);
			if (player != null) {
				player.pause();
			}
		}
	}
	
	public void resumeEffect(String path) {
		synchronized (effectPlayers) {
			MediaPlayer player = effectPlayers.get(path);
			if (player != null) {
				// start() resumes from the paused position.
				player.start();
			}
		}
	}
	
	public boolean isEffectPlaying(String path) {
		synchronized (effectPlayers) {
			MediaPlayer player = effectPlayers.get(path);
			return player != null	? player.isPlaying() : false;
		}
	}
	
	public void resumeBackground() {
		MediaPlayer player = this.getCurrentBackgroundPlayer();
		
		if (player != null) {
			player.start();
		}
	}
	
	public boolean isBackgroundPlaying() {
		MediaPlayer player = this.getCurrentBackgroundPlayer();
		return player != null
			   ? player.isPlaying()
			   : false;	
	}
	
	/**
	 * Applies the stored background volumes to every cached background player, not only the
	 * current one. It does nothing while muted.
	 */
	public void applyVolumes() {
		if (!muted) {
			synchronized (backgroundPlayers) {
				for (MediaPlayer player : backgroundPlayers.values()) {
					if (player != null) {
						player.setVolume(this.leftVolume, this.rightVolume);
					}
				}
			}
		}	
	}
	
	/**
	 * Releases every background player and empties the map.
	 */
	public void releaseBackgroundPlayers() {
		for (MediaPlayer player : backgroundPlayers.values()) {
			if (player != null) {
				player.release();
			}
		}	
		backgroundPlayers.clear();
	}
	
	/**
	 * Stops and releases all effect players and empties the effect map.
	 */
	public void releaseEffectPlayers() {
		stopAllEffects();
		for (MediaPlayer player : effectPlayers.values()) {
			player.release();
		}
		
		effectPlayers.clear();
	}
	public void releaseAll() {
		releaseBackgroundPlayers();
		releaseEffectPlayers();
	}
	
	
	/**
	 * Looks up the player for currentBackgroundKey under the map lock. Returns null when no key is
	 * current.
	 */
	private MediaPlayer getCurrentBackgroundPlayer() {
		return (currentBackgroundKey == null
			   ? null
			   : (MediaPlayer)(synchronized_getValue(backgroundPlayers, currentBackgroundKey)));
	}
	
	/**
	 * Arguments come in right, left order. Stores both background volumes, copies them to the last
	 * volumes and applies them at once.
	 */
	public void setVolumes(Float right, Float left) {

		this.leftVolume 	= left;
		this.rightVolume 	= right;
		
		this.lastLeftVolume = this.leftVolume;
		this.lastRightVolume = this.rightVolume;

		applyVolumes();
	}

	/**
	 * Reports only the right channel. GISoundManager always sets both channels equal, so this
	 * works as the fade volume.
	 */
	public Float getBgVolume() {
		return this.rightVolume;
	}

	/**
	 * Changes a cached effect player's volume right away. It is ignored while muted or when the
	 * path has no player, and nothing is stored.
	 */
	public void setEffectVolumes(String path, Float right, Float left) {

		if (!muted) {
			synchronized (effectPlayers) {
				MediaPlayer player = effectPlayers.get(path);
				
				if (player != null) {
					player.setVolume(left, right);
				}
			}	
		}	
	}
	
	/**
	 * Reads a map entry while holding that map's lock.
	 */
	private static Object synchronized_getValue(Map<String, ?> map, String key) {
        synchronized (map) {
            return map.get(key);
        }
    }
	
	/**
	 * Cleans up when an effect finishes. A player that has been replaced in the map is stopped and
	 * released. For a looping effect the completed player is dropped from the map and released.
	 */
	public class EffectCompletionListener implements MediaPlayer.OnCompletionListener {

		/**
		 * The effect path this listener was registered for, used to check whether mp is still the
		 * cached player.
		 */
		private String soundKey;
		private boolean looping;
		
		public EffectCompletionListener(String path, boolean looping) {
			soundKey = path;
			this.looping = looping;
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			synchronized (effectPlayers) {
				MediaPlayer player = effectPlayers.get(soundKey);
				if (player != null && !player.equals(mp)){
					mp.stop();
					mp.release();
				}
				if (this.looping && player != null && player.equals(mp)) {
					effectPlayers.remove(soundKey);
					mp.stop();
					mp.release();
				}
			}
		}

	}
}
