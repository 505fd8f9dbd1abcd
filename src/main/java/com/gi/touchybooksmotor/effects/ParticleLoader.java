/*
 * Turns a particle-emitter property list, read from a path or from a stream, into a configured
 * GIcc2dParticleNode. Both loadParticles overloads parse with PlistParser and hand the resulting
 * map to buildNode. buildNode reads each value through toString and Float.valueOf, so numbers
 * stored as text or as numeric objects both work. Which keys it reads depends on emitterType: 0
 * reads gravity, speed and acceleration keys, and 1 reads radius and rotation keys. The texture
 * name is resolved through ResourceFacade and loaded through whichever storage mode the
 * TouchyEngine reports.
 */
package com.gi.touchybooksmotor.effects;

import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.nodes.cc2d.GIcc2dParticleNode;
import com.gi.touchybooksmotor.texture.TextureLoader;

import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;
import org.cocos2d.utils.PlistParser;

public class ParticleLoader {

	public static GIcc2dParticleNode loadParticles(String particlePlistFilePath) {
		HashMap<String, Object> parsed = PlistParser
		.parse(particlePlistFilePath);

		GIcc2dParticleNode particleNode = buildNode(parsed);

		return particleNode;
	}

	public static GIcc2dParticleNode loadParticles(InputStream inputStream) {
		HashMap<String, Object> parsed = PlistParser.parse(inputStream);

		GIcc2dParticleNode particleNode = buildNode(parsed);
		return particleNode;
	}

	/**
	 * Every key read here must be present, because a missing key makes get return null and the
	 * toString call throw NullPointerException; text that is not a number throws
	 * NumberFormatException.
	 */
	public static GIcc2dParticleNode buildNode(HashMap<String, Object> parsed) {
		// Parsing through float and then casting accepts both "50" and "50.0" as 50; a fractional
		// value such as 50.9 is truncated to 50.
		int block = (int) Float
		.valueOf(parsed.get("maxParticles").toString()).floatValue();
		GIcc2dParticleNode particleNode = new GIcc2dParticleNode(block);
		particleNode.setAngle(Float.valueOf(parsed.get("angle").toString()));
		particleNode.setAngleVar(Float.valueOf(parsed.get("angleVariance")
				.toString()));
		particleNode.setDuration(Float.valueOf(parsed.get("duration")
				.toString()));

		// The blend factors may arrive as Integer objects or as other types; a failed cast falls
		// back to parsing their text, which must then be a whole number.
		Integer source, destination;
		try {
			source = (Integer) parsed.get("blendFuncSource");
		} catch (ClassCastException cce) {
			source = Integer.parseInt(parsed.get("blendFuncSource").toString());
		}
		try {
			destination = (Integer) parsed.get("blendFuncDestination");
		} catch (ClassCastException cce) {
			destination = Integer.parseInt(parsed.get("blendFuncDestination")
					.toString());
		}
		particleNode.setBlendFunc(new ccBlendFunc(source, destination));

		// The start and finish colors, and their variances, are each built from four components
		// read as floats in red, green, blue, alpha order.
		float red, green, blue, alpha;
		red = Float.valueOf(parsed.get("startColorRed").toString()).floatValue();
		green = Float.valueOf(parsed.get("startColorGreen").toString()).floatValue();
		blue = Float.valueOf(parsed.get("startColorBlue").toString()).floatValue();
		alpha = Float.valueOf(parsed.get("startColorAlpha").toString()).floatValue();
		particleNode.setStartColor(new ccColor4F(red, green, blue, alpha));
		red = Float.valueOf(parsed.get("startColorVarianceRed").toString())
		.floatValue();
		green = Float.valueOf(parsed.get("startColorVarianceGreen").toString())
		.floatValue();
		blue = Float.valueOf(parsed.get("startColorVarianceBlue").toString())
		.floatValue();
		alpha = Float.valueOf(parsed.get("startColorVarianceAlpha").toString())
		.floatValue();
		particleNode.setStartColorVar(new ccColor4F(red, green, blue, alpha));

		red = Float.valueOf(parsed.get("finishColorRed").toString())
		.floatValue();
		green = Float.valueOf(parsed.get("finishColorGreen").toString())
		.floatValue();
		blue = Float.valueOf(parsed.get("finishColorBlue").toString())
		.floatValue();
		alpha = Float.valueOf(parsed.get("finishColorAlpha").toString())
		.floatValue();
		particleNode.setEndColor(new ccColor4F(red, green, blue, alpha));
		red = Float.valueOf(parsed.get("finishColorVarianceRed").toString())
		.floatValue();
		green = Float.valueOf(parsed.get("finishColorVarianceGreen").toString())
		.floatValue();
		blue = Float.valueOf(parsed.get("finishColorVarianceBlue").toString())
		.floatValue();
		alpha = Float.valueOf(parsed.get("finishColorVarianceAlpha").toString())
		.floatValue();
		particleNode.setEndColorVar(new ccColor4F(red, green, blue, alpha));

		particleNode.setStartSize(Float.valueOf(parsed.get(
		"startParticleSize").toString())); 
		particleNode.setStartSizeVar(Float.valueOf(parsed
				.get("startParticleSizeVariance").toString()));
		particleNode.setEndSize(Float.valueOf(parsed.get(
		"finishParticleSize").toString()));
		particleNode.setEndSizeVar(Float.valueOf(parsed
				.get("finishParticleSizeVariance").toString()));

		// The source position and its variance each come from separate x and y keys.
		particleNode.setPosition(Float.valueOf(parsed.get("sourcePositionx")
				.toString()), Float.valueOf(parsed.get("sourcePositiony")
				.toString()));

		particleNode.setPosVar(CGPoint.make(Float.valueOf(parsed.get(
		"sourcePositionVariancex").toString()), Float.valueOf(parsed.get(
				"sourcePositionVariancey").toString())));

		// The emitter type is also truncated from a float. A type other than 0 or 1 still sets the
		// mode, but neither branch's keys are read.
		int type = (int) Float
		.valueOf(parsed.get("emitterType").toString()).floatValue();
		particleNode.setEmitterMode(type); 

		if (type == 0) {
			// gravity emitter
			Float gravityx = Float
			.valueOf(parsed.get("gravityx").toString());
			Float gravityy = Float
			.valueOf(parsed.get("gravityy").toString());
			particleNode.setGravity(CGPoint.ccp(gravityx, gravityy));

			particleNode.setSpeed(Float.valueOf(parsed.get("speed").toString()
					));
			particleNode.setSpeedVar(Float.valueOf(parsed.get("speedVariance")
					.toString()));

			particleNode.setRadialAccel(Float.valueOf(parsed.get(
					"radialAcceleration").toString()));
			particleNode.setRadialAccelVar(Float.valueOf(parsed.get(
					"radialAccelVariance").toString()));

			particleNode.setTangentialAccel(Float.valueOf(parsed.get(
					"tangentialAcceleration").toString()));
			particleNode.setTangentialAccelVar(Float.valueOf(parsed.get(
					"tangentialAccelVariance").toString()));
		} else if (type == 1) {
			// radial emitter
			float maxRadius = Float.valueOf(
					parsed.get("maxRadius").toString()).floatValue(), maxRadiusVariance = Float
					.valueOf(parsed.get("maxRadiusVariance").toString())
					.floatValue(), minRadius = Float.valueOf(
							parsed.get("minRadius").toString()).floatValue();
			// maxRadius becomes the start radius and minRadius the end radius, while the end
			// radius variance is fixed at 0 rather than read.
			particleNode.setStartRadius(Float.valueOf(maxRadius));
			particleNode.setStartRadiusVar(Float.valueOf(maxRadiusVariance));
			particleNode.setEndRadius(Float.valueOf(minRadius));
			particleNode.setEndRadiusVar(Float.valueOf(0));
			particleNode.setRotatePerSecond(Float.valueOf(parsed.get(
					"rotatePerSecond").toString()));
			particleNode.setRotatePerSecondVar(Float.valueOf(parsed.get(
					"rotatePerSecondVariance").toString()));
		}

		particleNode.setLife(Float.valueOf(parsed.get("particleLifespan")
				.toString()));
		particleNode.setLifeVar(Float.valueOf(parsed.get(
				"particleLifespanVariance").toString()));

		// The emission rate spreads the node's total particles over one lifespan; for example, 100
		// particles with a life of 2 give 50 per second.
		particleNode.setEmissionRate(particleNode.getTotalParticles()
				/ particleNode.getLife());
		// check the file type of the texture
		String texturePath = fixTextureName((String) parsed
				.get("textureFileName"));

		// The tiff-adjusted name is turned into a full image-resource path before the texture is
		// loaded.
		texturePath = ResourceFacade.getInstance().getResourcePath(
				texturePath, FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);

		// set the image texture to the particles
		switch (TouchyEngine.getInstance().getStorage()) {
		// Each storage mode loads the texture from a different source: assets and external storage
		// go through the shared texture cache, and expansion files go through TextureLoader. If
		// the mode matches no case, no texture is set.
		case In_assets:
			particleNode.setTexture(CCTextureCache.sharedTextureCache()
					.addImage(texturePath));
			break;
		case In_external_storage:
			particleNode.setTexture(CCTextureCache.sharedTextureCache()
					.addImageExternal(texturePath));
			break;
		case In_expansion_files:
			particleNode.setTexture(TextureLoader
					.loadExpansionTexture(texturePath));
			break;
		}

		return particleNode;
	}

	// replaces a tiff texture name with its png counterpart
	private static String fixTextureName(String fileName) {
		// Only names ending in tiff are changed, and replaceAll then replaces every tiff
		// occurrence in the name, so "tiff_star.tiff" becomes "png_star.png".
		if (fileName.endsWith("tiff")) {
			fileName = fileName.replaceAll("tiff", "png");
		}
		return fileName;
	}
}
