/*
 * An actor backed by a particle node from the NodeFactory. setNode keeps a reference of the
 * particle type, which start, stop and applyProperties use. applyProperties walks a property map
 * and sends each key, matched without regard to case, to one setter on the node. Scalar values
 * must already be Float objects, while position, gravity and the four color keys are
 * comma-separated strings parsed into points or RGBA colors. Unknown keys are logged and skipped.
 */
package com.gi.touchybooksmotor.actors;

import android.util.Log;

import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.ParticleNode;

import java.util.HashMap;
import java.util.Set;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class ParticleActor extends Actor {
	/**
	 * Set only in setNode; start, stop and applyProperties all go through it.
	 */
	private ParticleNode particleNode;
	
	public ParticleActor(String actorName, HashMap<String, Object> data) {
		super(actorName, data);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeParticle, data);
	}
	
	@Override
	public void setNode(ActorNode node) {
		// The base class stores the node first, and then the typed reference is taken; a node that
		// is not a ParticleNode makes the cast throw ClassCastException.
		super.setNode(node);
		assert(node instanceof ParticleNode) : "Invalid node";
		this.particleNode = (ParticleNode)node;
	}
	
	public void start() {
		// Starting is done by resetting the node.
		this.particleNode.reset();
	}
	
	public void stop() {
		this.particleNode.stop();
	}
	
	public void applyProperties(HashMap<String, Object> properties) {
		// Keys are applied in the map's iteration order, and each key sets an independent
		// property.
		Set<String> keys = properties.keySet();
		for (String key : keys) {
			Object value = properties.get(key);
			assert(value != null) : "Empty value";
		
			// The scalar keys cast the value directly to Float, so a String or Double stored under
			// one of them makes the cast throw ClassCastException.
			if (key.equalsIgnoreCase("speedVar")) {
				this.particleNode.setSpeedVariance((Float)value);
			} else if (key.equalsIgnoreCase("speed")) {
				this.particleNode.setSpeed((Float)value);
			} else if (key.equalsIgnoreCase("position")) {
				// "120,45" becomes the point (120.0, 45.0). Extra components are ignored, and
				// fewer than two throw ArrayIndexOutOfBoundsException.
				String[] components = ((String)value).split(",");
				this.particleNode.setPosition(CGPoint.ccp(Float.parseFloat(components[0]), Float.parseFloat(components[1])));
			} else if (key.equalsIgnoreCase("duration")) {
				this.particleNode.setDuration((Float)value);
			} else if (key.equalsIgnoreCase("gravity")) {
				String[] components = ((String)value).split(",");
				this.particleNode.setGravity(CGPoint.ccp(Float.parseFloat(components[0]), Float.parseFloat(components[1])));
			} else if (key.equalsIgnoreCase("angle")) {
				this.particleNode.setAngle((Float)value);
			} else if (key.equalsIgnoreCase("angleVar")) {
				this.particleNode.setAngleVariance((Float)value);
			} else if (key.equalsIgnoreCase("radialAccel")) {
				this.particleNode.setRadialAccel((Float)value);
			} else if (key.equalsIgnoreCase("radialAccelVar")) {
				this.particleNode.setRadialAccelVariance((Float)value);
			} else if (key.equalsIgnoreCase("life")) {
				this.particleNode.setLife((Float)value);
			} else if (key.equalsIgnoreCase("lifeVar")) {
				this.particleNode.setLifeVariance((Float)value);
			} else if (key.equalsIgnoreCase("startSpin")) {
				this.particleNode.setStartSpin((Float)value);
			} else if (key.equalsIgnoreCase("startSpinVar")) {
				this.particleNode.setStartSpinVariance((Float)value);
			} else if (key.equalsIgnoreCase("endSpin")) {
				this.particleNode.setEndSpin((Float)value);
			} else if (key.equalsIgnoreCase("endSpinVar")) {
				this.particleNode.setEndSpinVariance((Float)value);
			} else if (key.equalsIgnoreCase("startSize")) {
				this.particleNode.setStartSize((Float)value);
			} else if (key.equalsIgnoreCase("startSizeVar")) {
				this.particleNode.setStartSizeVariance((Float)value);
			} else if (key.equalsIgnoreCase("emissionRate")) {
				this.particleNode.setEmissionRate((Float)value);
			} else if (key.equalsIgnoreCase("startColor")) {
				String[] components = ((String)value).split(",");
				// Needs four floats in r, g, b, a order: "1,0.5,0,1" gives red 1, green 0.5, blue
				// 0 and alpha 1. The three color keys below parse their values the same way.
				ccColor4F color = new ccColor4F(Float.parseFloat(components[0]), Float.parseFloat(components[1]), Float.parseFloat(components[2]), Float.parseFloat(components[3]));
				this.particleNode.setStartColor(color);
			} else if (key.equalsIgnoreCase("startColorVar")) {
				String[] components = ((String)value).split(",");
				ccColor4F color = new ccColor4F(Float.parseFloat(components[0]), Float.parseFloat(components[1]), Float.parseFloat(components[2]), Float.parseFloat(components[3]));
				this.particleNode.setStartColorVariance(color);
			} else if (key.equalsIgnoreCase("endColor")) {
				String[] components = ((String)value).split(",");
				ccColor4F color = new ccColor4F(Float.parseFloat(components[0]), Float.parseFloat(components[1]), Float.parseFloat(components[2]), Float.parseFloat(components[3]));
				this.particleNode.setEndColor(color);
			} else if (key.equalsIgnoreCase("endColorVar")) {
				String[] components = ((String)value).split(",");
				ccColor4F color = new ccColor4F(Float.parseFloat(components[0]), Float.parseFloat(components[1]), Float.parseFloat(components[2]), Float.parseFloat(components[3]));
				this.particleNode.setEndColorVariance(color);
			} else {
				// The loop goes on with the next key, so one unknown key does not stop the rest
				// from being applied.
				Log.e(ParticleActor.class.getSimpleName(), "Propierty " + key + " not found in particle node");
			}
		}
	}
}
