/*
 * Mixes three audio channels for the engine: one background track, voice clips and sound effects.
 * It keeps a SoundItem per playing sound and moves that item's volume a little on every frame. The
 * constructor registers the instance with the cocos2d scheduler, which then calls update each
 * frame; update runs the background, effect and voice passes in that order unless that channel is
 * paused. Callers start, stop and pause sounds by file path; stopping only starts a fade to zero,
 * and the per-frame pass frees an item once its status is Stopped or its effect has ended, calling
 * its listener. While any voice plays, the voice pass lowers the effect and background ceilings
 * and raises them again afterwards.
 */
package com.gi.touchybooksmotor.managers;

import android.util.Log;

import com.gi.androidutilities.sound.SoundPoolManager;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceLocation;
import com.gi.touchybooksmotor.sound.SoundPlayerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.CCScheduler;

/**
 * Holds all channel state in one process-wide instance; end() tears it down, and a later
 * sharedSoundManager() call builds and schedules a new one.
 */
public class TBMSoundManager {

    /**
     * Constants
     */
    private static final String TAG = TBMSoundManager.class.getSimpleName();

    /**
     * Instance management
     */
    private static TBMSoundManager sharedSoundManager = null;

    /**
     * Creates the instance lazily on first call; because the constructor schedules it for updates,
     * this first call is also what starts the per-frame fading.
     */
    public static TBMSoundManager sharedSoundManager() {
        if (sharedSoundManager == null) {
            sharedSoundManager = new TBMSoundManager();
        }
        return sharedSoundManager;
    }

    /**
     * Background ceiling in normal play; updateVoices restores it whenever no voice is playing.
     */
    public static final float DEFAULT_BG_MUSIC_VOLUME = 1f;
    /**
     * Lowered background ceiling applied by updateVoices while a voice plays, so music drops to a
     * fifth of full volume.
     */
    public static final float DEFAULT_BG_MUSIC_VOLUME_WHEN_VOICE = 0.2f;
    public static final float DEFAULT_BG_MUSIC_FADE_DURATION = 1f;
    /**
     * The ratio constants are passed as the third argument of SoundItem.setFade and of the
     * SoundItem constructor; the per-frame passes read the item's fade time and step the volume by
     * fadeTime × delta each frame.
     */
    public static final float DEFAULT_BG_MUSIC_FADE_RATIO = 1f;

    public static final float DEFAULT_FX_VOLUME = 1f;
    /**
     * Lowered effect ceiling applied by updateVoices while a voice plays.
     */
    public static final float DEFAULT_FX_VOLUME_WHEN_VOICE = 0.2f;
    public static final float DEFAULT_FX_FADE_DURATION = 1f;
    public static final float DEFAULT_FX_FADE_RATIO = 1f;

    public static final float DEFAULT_VOICES_VOLUME = 1f;
    public static final float DEFAULT_VOICES_FADE_DURATION = 1f;
    public static final float DEFAULT_VOICES_FADE_RATIO = 1f;

    /**
     * Floors returned by the max-volume getters while a channel is disabled, in place of the
     * configured ceiling.
     */
    public static final float DISABLED_BG_MUSIC_VOLUME = 0.0001f;
    public static final float DISABLED_FX_VOLUME = 0.0001f;
    public static final float DISABLED_VOICES_VOLUME = 0.0001f;

    /**
     * Per-channel lists of playing sounds; storeSoundWithChannelInfo keeps at most one item per
     * file path in each list.
     */
    private List<SoundItem> voicesChannelsInfo;
    private List<SoundItem> fxsChannelsInfo;
    /**
     * Fade state of the background track; each fade step pushes its volume to the player with
     * setVolumes. changeBgMusic replaces it with a new item on each track request that differs
     * from both the current and the queued track.
     */
    private SoundItem bgMusicChannelInfo;
    /**
     * Track queued by changeBgMusic while the current one fades out; updateBgMusic switches to it
     * once the item reports Stopped.
     */
    private String nextBgMusic;
    private String currentBgMusic;


    /**
     * The enabled flags make the getters return either the stored ceiling or the DISABLED floor;
     * they never change the stored ceilings.
     */
    private boolean bgMusicEnabled = true;
    private float bgMusicMaxVolume = DEFAULT_BG_MUSIC_VOLUME;

    private boolean fxsEnabled = true;
    private float fxsMaxVolume = DEFAULT_FX_VOLUME;

    private boolean voicesEnabled = true;
    private float voicesMaxVolume = DEFAULT_VOICES_VOLUME;

    /**
     * pause() sets all three flags together; update skips the pass of each paused channel, so
     * fades freeze while paused. pauseBgMusic can also set bgMusicPaused on its own.
     */
    private boolean bgMusicPaused = false;
    private boolean fxsPaused = false;
    private boolean voicesPaused = false;

    /**
     * Status read from each SoundItem to pick the per-frame branch: Playing waits for the effect
     * to end, the two fade states step the volume, and Stopped frees the item.
     */
    public enum SoundStatus {
        TBMSoundStatusPlaying, TBMSoundStatusStopped, TBMSoundStatusFadeOut, TBMSoundStatusFadeIn;
    }

    /**
     * Implementacion
     */

    public TBMSoundManager() {
        // Default sounds volume
        SoundPlayerManager.getInstance().setVolumes(0f, 0f);
        setBgMusicMaxVolume(DEFAULT_BG_MUSIC_VOLUME);
        setFxsMaxVolume(DEFAULT_FX_VOLUME);
        setVoicesMaxVolume(DEFAULT_VOICES_VOLUME);

        fxsChannelsInfo = new ArrayList<SoundItem>();
        voicesChannelsInfo = new ArrayList<SoundItem>();
        nextBgMusic = null;
        currentBgMusic = null;

        // Registers update(float) with the cocos2d scheduler at priority 0, unpaused, so it runs
        // every frame until end() unschedules it. The lists are created first because update reads
        // them.
        CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
    }

    /**
     * The prefix may appear anywhere in the last path component, not only at its start.
     */
    public boolean isVoice(String soundFile) {
        boolean bRet = false;
        if (soundFile != null) {
            // Only the file name (the last path component) is tested for the voice prefix. A
            // null name counts as not a voice, so it is routed to the effect list.
            String[] pathComponents = soundFile.split(File.separator);
            bRet = pathComponents[pathComponents.length - 1].contains(AppConstants.voicePrefix);
        }
        return bRet;
    }

    /**
     * Sets the stored volume of every item whose path equals soundName exactly; no .aac-to-.ogg
     * mapping is applied here, unlike in playSound. soundName must not be null while the effect
     * list has items, since it is dereferenced in the comparison.
     */
    public void setVolume(float volume, String soundName) {
        List<SoundItem> storage = storageForSoundFile(soundName);
        if (storage != null) {
            for (SoundItem sndItem : storage) {
                if (soundName.equals(sndItem.getSoundPath())) {
                    sndItem.setVolume(volume);
                }
            }
        }
    }

    // Sound store
    public void storeSoundWithChannelInfo(SoundItem soundEffect) {
        // Items without a path, such as the background item, are not stored.
        if (soundEffect != null && soundEffect.getSoundPath() != null) {
            List<SoundItem> storage = storageForSoundFile(soundEffect.getSoundPath());
            if (storage != null) {
                // A file has one player, which a replay restarts: the new item takes it over, so an
                // older item fading out can't stop it.
                Iterator<SoundItem> iter = storage.iterator();
                while (iter.hasNext()) {
                    if (soundEffect.getSoundPath().equals(iter.next().getSoundPath()))
                        iter.remove();
                }
                storage.add(soundEffect);
            }
        }
    }

    /**
     * Stops the player effect by the item's id, then drops the item from the list its path maps
     * to. The update passes call this after their loops, so removal never happens during their
     * iteration.
     */
    public void freeSoundWithChannelInfo(SoundItem soundEffect) {
        if (soundEffect != null) {
            if (soundEffect.getSoundName() != null) {
                SoundPlayerManager.getInstance().stopEffect(soundEffect.getSoundName());
            }
            List<SoundItem> storage = storageForSoundFile(soundEffect.getSoundPath());
            if (storage != null)
                storage.remove(soundEffect);
        }
    }

    /**
     * Picks a list by the voice test alone, so a null or unrecognised path goes to the effect
     * list. Returns null only after end() has cleared the lists, which is why callers check for
     * it.
     */
    public List<SoundItem> storageForSoundFile(String soundFile) {
        List<SoundItem> storage = null;
        if (isVoice(soundFile)) {
            storage = voicesChannelsInfo;
        } else {
            storage = fxsChannelsInfo;
        }
        return storage;
    }

    //
    // Manage sounds fade out/in
    //

    public void updateFxs(float delta) {
        // Items to free are collected here and freed after the loop, because freeing removes them
        // from the list.
        List<SoundItem> itemsToRemove = null;
        if (fxsChannelsInfo != null) {
            String soundName;
            String soundFile;
            float currentVolume;
            float targetVolume;
            float fadeDuration;
            SoundStatus soundStatus;
            SoundPlayerManager soundPlayerManager = SoundPlayerManager.getInstance();

            // Loops over a copy so a listener called from onSoundEnd can start another sound,
            // which adds to the list, without breaking the iteration.
            for (SoundItem sndItem : new ArrayList<SoundItem>(fxsChannelsInfo)) {
                soundName = sndItem.getSoundName();
                soundFile = sndItem.getSoundPath();
                currentVolume = sndItem.getVolume();
                targetVolume = sndItem.getEndValue();
                fadeDuration = sndItem.getFadeTime();
                soundStatus = sndItem.getStatus();

                switch (soundStatus) {
                    case TBMSoundStatusPlaying:
                        // A playing item is freed once the player reports its effect is no longer
                        // playing; this is how a sound that runs to its end leaves the list.
                        if (!soundPlayerManager.isEffectPlaying(soundName)) {
                            if (itemsToRemove == null)
                                itemsToRemove = new ArrayList<SoundItem>();
                            itemsToRemove.add(sndItem);

                            // If the sound has ended and there is a listener, we notify it
                            if (sndItem.getListener() != null)
                                sndItem.getListener().onSoundEnd(soundFile);

                        }
                        break;
                    case TBMSoundStatusFadeIn:
                        // Example: fading in from 0 to 1 with fade time 1 at 60 frames per second
                        // adds 1 × 0.0167 per frame and reaches 1 after about 60 frames; Math.min
                        // keeps the last step from overshooting. A fade time of 0 jumps straight
                        // to the target.
                        float volume = Math.min(targetVolume, currentVolume + fadeDuration * delta);
                        if (fadeDuration == 0) {
                            volume = targetVolume;
                        }
                        sndItem.setVolume(volume);
                        break;
                    case TBMSoundStatusFadeOut:
                        // Mirrors the fade-in: the volume steps down by fadeTime × delta and
                        // Math.max clamps it at the target.
                        volume = Math.max(targetVolume, currentVolume - fadeDuration * delta);
                        if (fadeDuration == 0) {
                            volume = targetVolume;
                        }
                        sndItem.setVolume(volume);
                        break;
                    // Stopped items are freed and reported to the listener as ended.
                    case TBMSoundStatusStopped:
                        if (itemsToRemove == null)
                            itemsToRemove = new ArrayList<SoundItem>();
                        itemsToRemove.add(sndItem);

                        // If the sound has been stopped and there is a listener, we notify it
                        if (sndItem.getListener() != null)
                            sndItem.getListener().onSoundEnd(soundFile);

                        break;

                    default:
                        break;
                }
            }
        }

        if (itemsToRemove != null) {
            for (SoundItem sndItem : itemsToRemove) {
                freeSoundWithChannelInfo(sndItem);
            }
            itemsToRemove.clear();
        }
    }

    /**
     * Refades only items whose target exceeds the new ceiling or whose volume sits exactly at the
     * old one. For example, going from 1 to 0.2 fades an item at 1 down to 0.2; going back from
     * 0.2 to 1 fades an item resting at 0.2 up to 1. An item fading out towards 0 is left alone in
     * both directions.
     */
    public void setFxsMaxVolume(float maxVolume) {
        if (maxVolume != fxsMaxVolume) {
            if (fxsChannelsInfo != null) {
                Iterator<SoundItem> iter = fxsChannelsInfo.iterator();
                SoundItem sndItem;
                while (iter.hasNext()) {
                    sndItem = iter.next();

                    float currentVolume = sndItem.getVolume();

                    if (sndItem.getEndValue() > maxVolume || currentVolume == fxsMaxVolume)
                        sndItem.setFade(currentVolume, maxVolume, DEFAULT_FX_FADE_RATIO);
                }
            }
            // The stored value is the raw ceiling; fxsMaxVolume() applies the enabled flag on top.
            fxsMaxVolume = maxVolume;
        }

    }

    public float fxsMaxVolume() {
        return fxsEnabled ? fxsMaxVolume : DISABLED_FX_VOLUME;
    }

    /**
     * Only starts fades to zero; later update passes remove the items.
     */
    public void stopAllFxs() {
        if (fxsChannelsInfo != null) {
            Iterator<SoundItem> iter = fxsChannelsInfo.iterator();
            while (iter.hasNext()) {
                stopSound(iter.next().getSoundPath());
            }
        }
    }

    /**
     * Works like updateFxs, but also tracks whether at least one voice is still playing and lowers
     * or restores the other channels' ceilings from that.
     */
    public void updateVoices(float delta) {
        List<SoundItem> itemsToRemove = null;
        boolean voicePlaying = false;
        if (voicesChannelsInfo != null) {
            String soundName;
            String soundFile;
            float currentVolume;
            float targetVolume;
            float fadeDuration;
            SoundStatus soundStatus;
            SoundPlayerManager soundPlayerManager = SoundPlayerManager.getInstance();

            for (SoundItem sndItem : new ArrayList<SoundItem>(voicesChannelsInfo)) {
                soundName = sndItem.getSoundName();
                soundFile = sndItem.getSoundPath();
                currentVolume = sndItem.getVolume();
                targetVolume = sndItem.getEndValue();
                fadeDuration = sndItem.getFadeTime();
                soundStatus = sndItem.getStatus();
                switch (soundStatus) {
                    case TBMSoundStatusPlaying:
                        boolean isPlaying = soundPlayerManager.isEffectPlaying(soundName);

                        // The first voice found playing sets the flag and skips the end check;
                        // later playing voices reach that check but are kept, because isPlaying is
                        // true.
                        if (voicePlaying == false && isPlaying) {
                            voicePlaying = true;
                            continue;
                        }

                        if (!isPlaying) {
                            if (itemsToRemove == null)
                                itemsToRemove = new ArrayList<SoundItem>();
                            itemsToRemove.add(sndItem);

                            // If the sound has ended and there is a listener, we notify it
                            if (sndItem.getListener() != null)
                                sndItem.getListener().onSoundEnd(soundFile);

                        }
                        break;
                    case TBMSoundStatusFadeIn:
                        float volume = Math.min(targetVolume, currentVolume + fadeDuration * delta);
                        if (fadeDuration == 0) {
                            volume = targetVolume;
                        }
                        sndItem.setVolume(volume);
                        break;
                    case TBMSoundStatusFadeOut:
                        volume = Math.max(targetVolume, currentVolume - fadeDuration * delta);
                        if (fadeDuration == 0) {
                            volume = targetVolume;
                        }
                        sndItem.setVolume(volume);
                        break;
                    case TBMSoundStatusStopped:
                        if (itemsToRemove == null)
                            itemsToRemove = new ArrayList<SoundItem>();
                        itemsToRemove.add(sndItem);

                        // If the sound has been stopped and there is a listener, we notify it
                        if (sndItem.getListener() != null)
                            sndItem.getListener().onSoundEnd(soundFile);

                        break;

                    default:
                        break;
                }
            }
        }

        // This runs every frame, but the setters act only when the value changes, so a refade
        // starts only when voice activity begins or ends.
        if (voicePlaying == true) {
            setFxsMaxVolume(DEFAULT_FX_VOLUME_WHEN_VOICE);
            setBgMusicMaxVolume(DEFAULT_BG_MUSIC_VOLUME_WHEN_VOICE);
        } else {
            setFxsMaxVolume(DEFAULT_FX_VOLUME);
            setBgMusicMaxVolume(DEFAULT_BG_MUSIC_VOLUME);
        }

        if (itemsToRemove != null) {
            for (SoundItem sndItem : itemsToRemove) {
                freeSoundWithChannelInfo(sndItem);
            }
            itemsToRemove.clear();
        }
    }

    /**
     * Same refade rule as setFxsMaxVolume, applied to the voice list.
     */
    public void setVoicesMaxVolume(float maxVolume) {
        if (maxVolume != voicesMaxVolume) {
            if (voicesChannelsInfo != null) {
                Iterator<SoundItem> iter = voicesChannelsInfo.iterator();
                SoundItem sndItem;
                while (iter.hasNext()) {
                    sndItem = iter.next();

                    float currentVolume = sndItem.getVolume();

                    if (sndItem.getEndValue() > maxVolume || currentVolume == voicesMaxVolume)
                        sndItem.setFade(currentVolume, maxVolume, DEFAULT_VOICES_FADE_RATIO);
                }
            }
            voicesMaxVolume = maxVolume;
        }
    }

    public float voicesMaxVolume() {
        return voicesEnabled ? voicesMaxVolume : DISABLED_VOICES_VOLUME;
    }

    /**
     * Only starts fades to zero; later update passes remove the items.
     */
    public void stopAllVoices() {
        if (voicesChannelsInfo != null) {
            Iterator<SoundItem> iter = voicesChannelsInfo.iterator();
            while (iter.hasNext()) {
                stopSound(iter.next().getSoundPath());
            }
        }
    }

    //
    // Manage BG Sound fade out/in
    //

    public void updateBgMusic(float delta) {
    	// Only one item is tracked, and its volume goes to both player channels through
    	// setVolumes; without an item the method does nothing.
    	SoundPlayerManager soundPlayerManager = SoundPlayerManager.getInstance();
    	
        if (bgMusicChannelInfo != null) {
            float currentVolume;
            float targetVolume;
            float fadeDuration;
            SoundStatus status;

            currentVolume = bgMusicChannelInfo.getVolume();
            targetVolume = bgMusicChannelInfo.getEndValue();
            fadeDuration = bgMusicChannelInfo.getFadeTime();
            status = bgMusicChannelInfo.getStatus();

            float volume;
            switch (status) {
                case TBMSoundStatusFadeIn:
                    volume = Math.min(targetVolume, currentVolume + fadeDuration * delta);
                    if (fadeDuration == 0) {
                        volume = targetVolume;
                    }
                    // Comprobamos si la musica estaba parada:
                    if(!soundPlayerManager.isBackgroundPlaying()){
                        // Starts the track whenever a fade step finds nothing playing; this is how
                        // a newly current track begins after changeBgMusic. A null or empty name
                        // starts nothing.
                        if(currentBgMusic != null && !currentBgMusic.equals("")){
                            // A load IOException is logged, and the volume step below still runs.
                            try {
                                ResourceLocation mStorage = TouchyEngine.getInstance().getStorage();
                                soundPlayerManager.playBackground(TouchyEngine.getInstance().getActivity(),
                                		currentBgMusic, 
                                		true, 
                                		mStorage);
                            } catch (IOException e) {
                                Log.e(GISoundManager.class.getSimpleName(), "Error la cargar la musica de fondo: " +
                                        ((currentBgMusic!= null)? currentBgMusic : " Es nulo "));
                                e.printStackTrace();
                            }
                        }
                    }
                    soundPlayerManager.setVolumes(volume, volume);
                    bgMusicChannelInfo.setVolume(volume);
                    break;
                case TBMSoundStatusFadeOut:
                    volume = Math.max(targetVolume, currentVolume - fadeDuration * delta);
                    if (fadeDuration == 0) {
                        volume = targetVolume;
                    }
                    soundPlayerManager.setVolumes(volume, volume);
                    bgMusicChannelInfo.setVolume(volume);
                    break;
                case TBMSoundStatusStopped:
                    // The player is halted and its volumes zeroed only while it is still playing;
                    // on later frames only the queue check remains.
                    if (soundPlayerManager.isBackgroundPlaying()) {
                        soundPlayerManager.stopBackground();
                        soundPlayerManager.setVolumes(0f, 0f);
                    }
                    if (nextBgMusic != null) {
                        // The queue is cleared before switching, so changeBgMusic sees the track
                        // as new and, with the item stopped, makes it current at the full ceiling.
                        String nuevaSong = new String(nextBgMusic);
                        nextBgMusic = null;
                        changeBgMusic(nuevaSong);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public float bgMusicMaxVolume() {
        return bgMusicEnabled ? bgMusicMaxVolume : DISABLED_BG_MUSIC_VOLUME;
    }

    /**
     * Unlike the effect setter, this compares the item's target, not its current volume, with the
     * old ceiling. A track heading to the old ceiling, or to anything above the new one, is
     * refaded from where it is; a track fading out to 0 keeps fading.
     */
    public void setBgMusicMaxVolume(float maxVolume) {
        if (maxVolume != bgMusicMaxVolume) {
            if (bgMusicChannelInfo != null) {
                float currentVolume = bgMusicChannelInfo.getVolume();
                float targetVolume = bgMusicChannelInfo.getEndValue();
                if (targetVolume > maxVolume || targetVolume == bgMusicMaxVolume)
                    bgMusicChannelInfo.setFade(currentVolume, maxVolume, DEFAULT_BG_MUSIC_FADE_RATIO);
            }
            bgMusicMaxVolume = maxVolume;
        }
    }

    /**
     * bgMusicPaused guards against pausing twice. Because pause() checks this flag, pausing the
     * music alone makes pause() and resume() do nothing until resumeBgMusic is called.
     */
    public void pauseBgMusic() {
        if (!bgMusicPaused) {
            Log.i(TAG, "Se llama a pauseBgMusic");
            SoundPlayerManager.getInstance().pauseBackground();
            bgMusicPaused = true;
        }
    }

    public void resumeBgMusic() {
        if (bgMusicPaused) {
            SoundPlayerManager.getInstance().resumeBackground();
            bgMusicPaused = false;
        }
    }

    //
    // Control Sounds
    //

    public void pauseSound(String soundEffect) {
        // Map .aac file names to .ogg
        soundEffect = changeSoundsAac(soundEffect);

        // Looking for right sound library
        List<SoundItem> storage = storageForSoundFile(soundEffect);
        // soundEffect must not be null, because changeSoundsAac dereferences it first. Every item
        // with this exact path is paused.
        if (storage != null) {
            // We look for the sound
            Iterator<SoundItem> iter = storage.iterator();
            SoundItem sndItem;
            while (iter.hasNext()) {
                sndItem = iter.next();
                if (soundEffect.equals(sndItem.getSoundPath())) {
                    // On a special device (SoundPoolManager.isSpecialDevice()), pausing goes through
                    // the pool by file name.
                    // Otherwise each matching item is paused by its id.
                    if (SoundPoolManager.getInstance().isSpecialDevice()) {
                        SoundPoolManager.getInstance().pause(soundEffect);
                    } else {
                        if (sndItem.getSoundName() != null) {
                            SoundPlayerManager.getInstance().pauseEffect(sndItem.getSoundName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of pauseSound: the device check picks a pool resume by file name or a per-item resume
     * by id, and a null id is skipped.
     */
    public void resumeSound(String soundEffect) {
        // Map .aac file names to .ogg
        soundEffect = changeSoundsAac(soundEffect);

        List<SoundItem> storage = storageForSoundFile(soundEffect);
        if (storage != null) {
            // We look for the sound
            Iterator<SoundItem> iter = storage.iterator();
            SoundItem sndItem;
            while (iter.hasNext()) {
                sndItem = iter.next();
                if (soundEffect.equals(sndItem.getSoundPath()))
                    if (SoundPoolManager.getInstance().isSpecialDevice()) {
                        SoundPoolManager.getInstance().resume(soundEffect);
                    } else {
                        if (sndItem.getSoundName() != null) {
                            SoundPlayerManager.getInstance().resumeEffect(sndItem.getSoundName());
                        }
                    }
            }
        }
    }

    /**
     * On a special device the whole pool is paused in one call, since playSound never tracks those
     * sounds in the lists. Otherwise each tracked path goes through pauseSound, which scans its
     * list again.
     */
    public void pauseAllSounds() {
        if (SoundPoolManager.getInstance().isSpecialDevice()) {
            SoundPoolManager.getInstance().pauseAll();
        } else {
            if (voicesChannelsInfo != null) {
                Iterator<SoundItem> iter = voicesChannelsInfo.iterator();
                while (iter.hasNext()) {
                    pauseSound(iter.next().getSoundPath());
                }
            }
            if (fxsChannelsInfo != null) {
                Iterator<SoundItem> iter = fxsChannelsInfo.iterator();
                while (iter.hasNext()) {
                    pauseSound(iter.next().getSoundPath());
                }
            }
        }
    }

    /**
     * Mirror of pauseAllSounds, resuming instead of pausing.
     */
    public void resumeAllSounds() {
        if (SoundPoolManager.getInstance().isSpecialDevice()) {
            SoundPoolManager.getInstance().resumeAll();
        } else {
            if (voicesChannelsInfo != null) {
                Iterator<SoundItem> iter = voicesChannelsInfo.iterator();
                while (iter.hasNext()) {
                    resumeSound(iter.next().getSoundPath());
                }
            }
            if (fxsChannelsInfo != null) {
                Iterator<SoundItem> iter = fxsChannelsInfo.iterator();
                while (iter.hasNext()) {
                    resumeSound(iter.next().getSoundPath());
                }
            }
        }
    }


    /**
     * A new track becomes current at once if none is set or the current item has stopped;
     * otherwise it is queued, and the new item fades the playing track from its present volume to
     * 0. Asking for the current track while it fades out or is stopped cancels any queue and fades
     * it back up. Asking again for the already queued track changes nothing. A null name is
     * ignored.
     */
    public void changeBgMusic(String bgMusic) {
        if (bgMusic != null) {
            float volume = 0f;
            float targetVolume = 0;

            if (bgMusicChannelInfo != null) {
                volume = bgMusicChannelInfo.getVolume();
            }

            if (!bgMusic.equals(currentBgMusic) && !bgMusic.equals(nextBgMusic)) {
                if (currentBgMusic == null) {
                    currentBgMusic = new String(bgMusic);
                    targetVolume = bgMusicMaxVolume();
                } else if (bgMusicChannelInfo.getStatus() == SoundStatus.TBMSoundStatusStopped) {
                    currentBgMusic = new String(bgMusic);
                    targetVolume = bgMusicMaxVolume();
                } else {
                    // Queue the new music and fade out the current one
                    nextBgMusic = new String(bgMusic);
                }
                // targetVolume is still 0 when queueing, so this item is the fade-out of the
                // playing track; in the other cases it fades in from the old item's volume.
                bgMusicChannelInfo = new SoundItem("0", null, volume, targetVolume,
                        DEFAULT_BG_MUSIC_FADE_RATIO);
            } else if (bgMusic.equals(currentBgMusic)) {
                if (bgMusicChannelInfo != null) {
                    switch (bgMusicChannelInfo.getStatus()) {
                        case TBMSoundStatusFadeOut:
                        case TBMSoundStatusStopped:
                            nextBgMusic = null;
                            bgMusicChannelInfo.setFade(volume, bgMusicMaxVolume(), DEFAULT_BG_MUSIC_FADE_RATIO);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Re-requests the current track, which fades it back in only if it is fading out or stopped;
     * with no current track nothing happens.
     */
    public void playBgMusic() {
        changeBgMusic(currentBgMusic);
    }

    /**
     * Cancels any queued track and fades the current one to 0; updateBgMusic halts the player once
     * the item reports Stopped. Relies on bgMusicChannelInfo being set whenever currentBgMusic is.
     */
    public void stopBgMusic() {
        if (currentBgMusic != null) {
            nextBgMusic = null;

            float volume = bgMusicChannelInfo.getVolume();

            bgMusicChannelInfo.setFade(volume, 0f, DEFAULT_BG_MUSIC_FADE_RATIO);
        }
    }

    public void playSound(String soundEffect) {
        playSound(soundEffect, null);
    }

    /**
     * The .aac-to-.ogg mapping runs before the voice test, so both the test and the player use the
     * mapped name. The item starts at the channel ceiling and stays there until a ceiling change,
     * stopSound or setVolume moves it.
     */
    public void playSound(String soundEffect, SoundListener listener) {
        if (soundEffect != null) {
            soundEffect = changeSoundsAac(soundEffect);

            try {
                boolean bVoice = isVoice(soundEffect);
                // A disabled or paused channel plays nothing and registers no item, so the
                // listener is never called. On a special device (SoundPoolManager.isSpecialDevice()),
                // sounds go through the pool and are not tracked in the lists either.
                if (bVoice && voicesEnabled && !voicesPaused) {
                    ResourceLocation mStorage = TouchyEngine.getInstance().getStorage();
                    if (SoundPoolManager.getInstance().isSpecialDevice()) {
                        SoundPoolManager.getInstance().play(TouchyEngine.getInstance().getActivity(), soundEffect, true);

                    } else {
                        String soundId = SoundPlayerManager.getInstance().playEffectWithVolumes(
                                TouchyEngine.getInstance().getActivity(),
                                soundEffect,
                                mStorage,
                                voicesMaxVolume(),
                                voicesMaxVolume(),
                                true);
                        // Storing replaces any older item for the same file; the listener attached
                        // next is called when updateVoices frees the item.
                        SoundItem sndItem = new SoundItem(soundId, soundEffect, voicesMaxVolume(), voicesMaxVolume(), DEFAULT_VOICES_FADE_RATIO);
                        storeSoundWithChannelInfo(sndItem);
                        sndItem.setListener(listener);
                    }
                } else if (!bVoice && fxsEnabled && !fxsPaused) {
                    ResourceLocation mStorage = TouchyEngine.getInstance().getStorage();

                    if (SoundPoolManager.getInstance().isSpecialDevice()) {
                        SoundPoolManager.getInstance().play(TouchyEngine.getInstance().getActivity(), soundEffect, true);
                    } else {

                        String soundId = SoundPlayerManager.getInstance().playEffectWithVolumes(
                                TouchyEngine.getInstance().getActivity(),
                                soundEffect,
                                mStorage,
                                fxsMaxVolume(),
                                fxsMaxVolume(),
                                true);
                        SoundItem sndItem = new SoundItem(soundId, soundEffect, fxsMaxVolume(), fxsMaxVolume(), DEFAULT_FX_FADE_RATIO);
                        storeSoundWithChannelInfo(sndItem);
                        sndItem.setListener(listener);
                    }
                }
            } catch (Exception ignored) {
				// Any exception is printed and swallowed; when it comes from the play call, no
				// item has been stored, so the listener is never called.
				ignored.printStackTrace();
            }

        }
    }

    /**
     * Fades each item with this path to 0 rather than stopping it at once; the update pass frees
     * the item once its status is Stopped and calls its listener. soundEffect must not be null.
     */
    public void stopSound(String soundEffect) {
        soundEffect = changeSoundsAac(soundEffect);

        if (isVoice(soundEffect)) {
        } else {
        }

        List<SoundItem> storage = storageForSoundFile(soundEffect);
        if (storage != null) {
            // We look for the sound
            Iterator<SoundItem> iter = storage.iterator();
            SoundItem sndItem;
            float volume;
            while (iter.hasNext()) {
                sndItem = iter.next();
                if (soundEffect.equals(sndItem.getSoundPath())) {
                    volume = sndItem.getVolume();
                    sndItem.setFade(volume, 0f, DEFAULT_BG_MUSIC_FADE_RATIO);
                }
            }
        }
    }

    // Control Sounds
    public void pause() {
        // Acts only when no channel is paused yet. pauseBgMusic sets its own flag first, then all
        // three flags are set together so update skips every pass.
        if (!fxsPaused && !voicesPaused && !bgMusicPaused) {
            pauseBgMusic();
            pauseAllSounds();

            fxsPaused = true;
            voicesPaused = true;
            bgMusicPaused = true;
        }
    }

    public void resume() {
        // Acts only when all three channels are paused, a state that pause() sets.
        if (fxsPaused && voicesPaused && bgMusicPaused) {
            resumeBgMusic();
            resumeAllSounds();

            fxsPaused = false;
            voicesPaused = false;
            bgMusicPaused = false;
        }
    }

    /**
     * Covers voices and effects only; the background track is left as it is.
     */
    public void stopAllSounds() {
        stopAllVoices();
        stopAllFxs();
    }

    /**
     * The scheduler calls this each frame with the elapsed seconds. Voices run last, so the
     * lowered ceilings they set are stepped by the background and effect passes from the next
     * frame on.
     */
    public void update(float delta) {
        if (!bgMusicPaused)
            updateBgMusic(delta);
        if (!fxsPaused)
            updateFxs(delta);
        if (!voicesPaused)
            updateVoices(delta);

    }

    /**
     * Starts fades to zero, then unschedules the instance so update no longer runs, releases the
     * player's sounds and clears all state. Dropping the singleton means the next
     * sharedSoundManager() call builds a new instance, which registers itself with the scheduler
     * again.
     */
    public static void end() {
        sharedSoundManager().stopBgMusic();

        sharedSoundManager().stopAllSounds();

        CCScheduler.sharedScheduler().unscheduleUpdate(sharedSoundManager);

        SoundPlayerManager.getInstance().releaseAll();

        if (sharedSoundManager != null) {
            sharedSoundManager.nextBgMusic = null;
            sharedSoundManager.currentBgMusic = null;

            sharedSoundManager.bgMusicChannelInfo = null;

            if (sharedSoundManager.voicesChannelsInfo != null) {
                sharedSoundManager.voicesChannelsInfo.clear();
                sharedSoundManager.voicesChannelsInfo = null;
            }

            if (sharedSoundManager.fxsChannelsInfo != null) {
                sharedSoundManager.fxsChannelsInfo.clear();
                sharedSoundManager.fxsChannelsInfo = null;
            }

            sharedSoundManager = null;
        }
    }

    /**
     * soundEffect must not be null. Only a trailing .aac is replaced: "intro.aac" becomes
     * "intro.ogg", and lastIndexOf picks the final suffix, so "a.aac.aac" becomes "a.aac.ogg".
     */
    public String changeSoundsAac(String soundEffect) {
        if (soundEffect.endsWith(".aac")) {
            soundEffect = soundEffect.substring(0,
                    soundEffect.lastIndexOf(".aac"))
                    + ".ogg";
        }
        return soundEffect;
    }

    /**
     * These three getters return the raw ceilings and ignore the enabled flags, unlike
     * bgMusicMaxVolume() and the matching getters; while a voice plays, updateVoices has set the
     * background and effect ceilings to the lowered 0.2.
     */
    public float bgMusicVolume() {
        return bgMusicMaxVolume;
    }

    public float fxsVolume() {
        return fxsMaxVolume;
    }

    public float voicesVolume() {
        return voicesMaxVolume;
    }

    /**
     * Refades the current track towards the ceiling for the new flag: disabling fades it to
     * DISABLED_BG_MUSIC_VOLUME, so the track keeps running nearly silent, and enabling fades it
     * back to the stored ceiling.
     */
    public void setBgMusicEnabled(boolean music) {
        if (music != bgMusicEnabled) {
            bgMusicEnabled = music;
            if (bgMusicChannelInfo != null) {
                float currentVolume = bgMusicChannelInfo.getVolume();
                bgMusicChannelInfo.setFade(currentVolume, bgMusicMaxVolume(), DEFAULT_BG_MUSIC_FADE_RATIO);
            }
        }
    }

    /**
     * Disabling fades out every tracked effect; enabling restarts nothing and only lets later
     * playSound calls through.
     */
    public void setFxsEnabled(boolean fxs) {
        if (fxs != fxsEnabled) {
            fxsEnabled = fxs;
            if (!fxsEnabled) {
                stopAllFxs();
            }
        }
    }

    /**
     * Same rule as setFxsEnabled, applied to voices.
     */
    public void setVoicesEnabled(boolean voices) {
        if (voices != voicesEnabled) {
            voicesEnabled = voices;
            if (!voicesEnabled) {
                stopAllVoices();
            }
        }
    }

    public boolean isFxsEnabled() {
        return fxsEnabled;
    }
    
    public String getCurrentBgMusic() {
		return currentBgMusic;
	}
    
    /**
     * Sets the name without touching the channel item or the player; when nothing is playing, the
     * fade-in branch of updateBgMusic plays whatever name is set here.
     */
    public void setCurrentBgMusic(String currentBgMusic) {
		this.currentBgMusic = currentBgMusic;
	}

}
