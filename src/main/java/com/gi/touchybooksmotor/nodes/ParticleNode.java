/*
 * An actor node backed by a particle emitter loaded from a plist named after the actor's "image"
 * entry. Before loading, an optional "texturePixelFormat" entry sets the default texture pixel
 * format through DirectorManager. setNode keeps the emitter, and every other method forwards a
 * value or command to it, so setNode must run before any of them.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GIcc2dParticleNode;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class ParticleNode extends ActorNode {

	private GIcc2dParticleNode emitter;

	public ParticleNode(HashMap<String, Object> aMap) {
		super(aMap);
	}

	@Override
	public CCNode createNode(HashMap<String, Object> aMap) {
		// Create the particle
		String textureFileName = (String)aMap.get("image");
		assert textureFileName != null : "Particle nodes must have a texture file";
		ResourceFacade _i = ResourceFacade.getInstance();
		// Example: "sparks" resolves "sparks.plist" as an image resource.
		String fileName = _i.getResourcePath(textureFileName + ".plist", ResourceType.TBMFacadeResourceTypeImage);
		// Set the color pixel format for this texture
		Object o = aMap.get("texturePixelFormat");
		if (o != null) {
			String textureFormatName = (String) o;
			// "*.png" contains no jpg, so a name that parses to the opaque format selects the
			// alpha format; "RGBA8888" yields ARGB_8888 directly.
			DirectorManager.getInstance().setTextureFormatFor(textureFormatName, "*.png");
		}
		// The chosen pixel format stays the global default after this call; nothing restores it.
		return GIcc2dParticleNode.particleWithFileMine(fileName);
	}
	
	@Override
	public void setNode(CCNode node) {
		assert node instanceof GIcc2dParticleNode : "Invalid node";
		super.setNode(node);
		emitter = (GIcc2dParticleNode)node;
	}
	
	
	public void reset() {
		emitter.resetSystem();
	}
	
	public void stop() {
		emitter.stopSystem();
	}

	/**
	 * Each variance setter maps to the emitter's matching Var property, for example speed variance
	 * to setSpeedVar.
	 */
	public void setSpeedVariance(float value) {
		emitter.setSpeedVar(value);
	}

	public void setSpeed(float value) {
		emitter.setSpeed(value);
	}

	public void setDuration(float value) {
		emitter.setDuration(value);
	}

	public void setGravity(CGPoint value) {
		emitter.setGravity(value);
	}

	public void setAngle(float value) {
		emitter.setAngle(value);
	}

	public void setAngleVariance(float value) {
		emitter.setAngleVar(value);
	}

	public void setRadialAccel(float value) {
		emitter.setRadialAccel(value);
	}

	public void setRadialAccelVariance(float value) {
		emitter.setRadialAccelVar(value);
	}

	public void setLife(float value) {
		emitter.setLife(value);
	}

	public void setLifeVariance(float value) {
		emitter.setLifeVar(value);
	}

	public void setStartSpin(float value) {
		emitter.setStartSpin(value);
	}

	public void setStartSpinVariance(float value) {
		emitter.setStartSpinVar(value);
	}

	public void setEndSpin(float value) {
		emitter.setEndSpin(value);
	}

	public void setEndSpinVariance(float value) {
		emitter.setEndSpinVar(value);
	}

	public void setStartSize(float value) {
		emitter.setStartSize(value);
	}

	public void setStartSizeVariance(float value) {
		emitter.setStartSizeVar(value);
	}

	public void setEmissionRate(float value) {
		emitter.setEmissionRate(value);
	}

	public void setStartColor(ccColor4F value) {
		emitter.setStartColor(value);
	}

	public void setStartColorVariance(ccColor4F value) {
		emitter.setStartColorVar(value);
	}

	public void setEndColor(ccColor4F value) {
		emitter.setEndColor(value);
	}

	public void setEndColorVariance(ccColor4F value) {
		emitter.setEndColorVar(value);
	}

}
