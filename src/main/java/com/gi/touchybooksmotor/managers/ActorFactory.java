/*
 * Contract for building an actor from a screen path, type and config map.
 */
package com.gi.touchybooksmotor.managers;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

public interface ActorFactory
{
  public Actor createActor(String screenPath, String type, HashMap<String, Object> config);
}
