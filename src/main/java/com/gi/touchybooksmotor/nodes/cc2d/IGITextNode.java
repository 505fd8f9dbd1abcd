package com.gi.touchybooksmotor.nodes.cc2d;

/**
 * 
 * Custom text node
 * TBM Cocos2D node extensions
 * 
 */
public interface IGITextNode {
	
}
