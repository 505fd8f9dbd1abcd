/*
 * Callbacks taking a sound's name when it starts and ends.
 */
package com.gi.touchybooksmotor.managers;

public interface SoundListener
{
  void onSoundStart(String soundName);

  void onSoundEnd(String soundName);
}
