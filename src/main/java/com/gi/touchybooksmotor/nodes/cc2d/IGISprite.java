package com.gi.touchybooksmotor.nodes.cc2d;

/**
 * 
 * CCSprite Extensions TBM Cocos2D node extensions
 * 
 */
public interface IGISprite {

}
