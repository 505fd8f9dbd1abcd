/*
 * Contract for moving between scenes by name, index or page order, pushing and popping a scene
 * stack, and reading the page names and the current page index.
 */
package com.gi.touchybooksmotor.managers;

import java.util.List;

public interface SceneNavigator
{
  void changeSceneByName(String sceneName, String transitionName, Float duration);

  void changeSceneByIndex(Integer index, String transitionName, Float duration);

  boolean nextPage(String transitionName, Float duration);

  void pushScene(String sceneName, String transitionName, Float duration);

  boolean previousPage(String transitionName, Float duration);

  void popScene(String transitionName, Float duration);

  void popToRoot(String transitionName, Float duration);

  List<String> getSceneNames();

  Integer getCurrentIndex();
}
