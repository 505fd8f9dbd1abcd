package com.gi.touchybooksmotor.nodes.cc2d;

/**
 * 
 * Marker interface for TBM particle nodes
 *
 */
public interface IGIcc2dParticleNode {

}
