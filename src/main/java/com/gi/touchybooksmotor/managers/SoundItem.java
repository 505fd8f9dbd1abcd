/*
 * Tracks one named sound's path, current volume, fade settings and optional listener, and derives
 * a play state from them. getStatus compares the current volume with the fade's end value, and
 * setVolume forwards changes to SoundPlayerManager under the sound's name.
 */
package com.gi.touchybooksmotor.managers;

import com.gi.touchybooksmotor.sound.SoundPlayerManager;

public class SoundItem
{
  private String soundName;
  private String soundPath;

  private float volume;
  private float startValue;
  private float endValue;
  private float fadeTime;
  private SoundListener listener;

  public SoundItem(String soundNameParam, String soundPathParam, float startVolumeParam, float endVolumeParam, float fadeTimeParam)
  {
    this.soundName = soundNameParam;
    this.soundPath = soundPathParam;

    volume = 1.0f;
    listener = null;

    setFade(startVolumeParam, endVolumeParam, fadeTimeParam);
    // Set directly after setFade rather than through setVolume, so the player is not told about
    // the starting volume.
    volume = startVolumeParam;
  }

  public void setFade(Float startValueParam, Float endValueParam, Float fadeTimeParam)
  {
    this.startValue = startValueParam;
    this.endValue = endValueParam;
    this.fadeTime = fadeTimeParam;
  }

  public TBMSoundManager.SoundStatus getStatus()
  {
    Float delta;
    TBMSoundManager.SoundStatus retVal = TBMSoundManager.SoundStatus.TBMSoundStatusStopped;
    // Example: volume 0.2 heading to 1.0 gives delta 0.8 and FadeIn, while 1.0 heading to 0 gives
    // FadeOut; Playing or Stopped needs the volume to equal the end value exactly, and Stopped
    // also needs it to be 0.
    delta = endValue - volume;

    // check status
    if (delta == 0)
    {
      if (volume == 0)
      {
        retVal = TBMSoundManager.SoundStatus.TBMSoundStatusStopped;
      }
      else
      {
        retVal = TBMSoundManager.SoundStatus.TBMSoundStatusPlaying;
      }
    }
    else
    {
      if (delta > 0)
      {
        retVal = TBMSoundManager.SoundStatus.TBMSoundStatusFadeIn;
      }
      else
      {
        retVal = TBMSoundManager.SoundStatus.TBMSoundStatusFadeOut;
      }
    }

    return retVal;

  }

  public void setVolume(float v)
  {
    // Unchanged values skip the player call; both channels get the same volume.
    if (v != this.volume)
    {
      this.volume = v;
      SoundPlayerManager.getInstance().setEffectVolumes(soundName, v, v);
    }
  }

  public String getSoundName()
  {
    return soundName;
  }

  public String getSoundPath()
  {
    return soundPath;
  }

  public float getEndValue()
  {
    return endValue;
  }

  public float getFadeTime()
  {
    return fadeTime;
  }

  public SoundListener getListener()
  {
    return listener;
  }

  public void setListener(SoundListener listenerParam)
  {
    this.listener = listenerParam;
  }

  public float getVolume()
  {
    return this.volume;
  }
}
