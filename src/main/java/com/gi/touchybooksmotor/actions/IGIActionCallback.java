/*
 * Declares callback methods that take no arguments. Several of them match the method-name strings
 * this package's wrappers hand to CCCallFunc, such as playSound, stopSound, stopActorAnimation,
 * vibrate and zIndexChange.
 */
package com.gi.touchybooksmotor.actions;

public interface IGIActionCallback {
	
public void stopAllSounds();
public void playSound();
public void stopSound();
public void changeBGMusic();
public void enableBGMusic();

public void stopActorAnimation();
public void pushScene();
public void popScene();
public void popAllScenes();

public void changeScene();
public void nextScene();
public void prevScene();

public void vibrate();
public void performCallback();
public void performCustomAction();
public void zIndexChange();
public void animateActor();
public void dropEnd();
public void enableActor();
public void highlight();
public void particleChange();
public void particleStart();
public void particleStop();
public void removeActor();
public void changeTexture();
public void changeState();
public void readModeChange();


}
