package com.gi.touchybooksmotor.nodes.cc2d;

/**
 * 
 * Custom CCScene node extensions
 * 
 */
public interface IGISceneNode {
	
}
