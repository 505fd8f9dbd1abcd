/*
 * Contract for loading a book config and for reporting or reloading its current and start scenes.
 */
package com.gi.touchybooksmotor.managers;

import com.gi.touchybooksmotor.actors.SceneActor;

import java.util.HashMap;

public interface SceneHost
{
  void load(HashMap<String, Object> bookConfig);

  SceneActor getCurrentScene();

  String getCurrentSceneName();

  String getStartScene();

  void reloadCurrent();

}
