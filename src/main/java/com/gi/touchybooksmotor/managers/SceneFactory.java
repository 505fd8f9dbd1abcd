/*
 * Contract for building a scene actor from a path, a behavior path and a config map.
 */
package com.gi.touchybooksmotor.managers;

import com.gi.touchybooksmotor.actors.SceneActor;

import java.util.HashMap;

public interface SceneFactory
{
  public SceneActor createScene(String path, String behaviorPath, HashMap<String, Object> sceneConfig);
}
