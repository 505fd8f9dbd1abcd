/* Stand-in for cocos2d-android's CCParticleSystem: keeps the emitter settings it is given and an
 * on/off flag; no particles are simulated or drawn. */
package org.cocos2d.particlesystem;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCTextureProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

public abstract class CCParticleSystem extends CCNode implements CCTextureProtocol {
	protected float angle, angleVar, duration, life, lifeVar, emissionRate;
	protected float startSize, startSizeVar, endSize, endSizeVar, startSpin, startSpinVar, endSpin, endSpinVar;
	protected float speed, speedVar, radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar;
	protected float startRadius, startRadiusVar, endRadius, endRadiusVar, rotatePerSecond, rotatePerSecondVar;
	protected ccColor4F startColor, startColorVar, endColor, endColorVar;
	protected CGPoint gravity = CGPoint.zero(), posVar = CGPoint.zero();
	protected int emitterMode;
	protected ccBlendFunc blendFunc = new ccBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	protected CCTexture2D texture;
	protected final int totalParticles;
	protected boolean active = true;

	protected CCParticleSystem(int totalParticles) {
		this.totalParticles = totalParticles;
	}

	public int getTotalParticles() {
		return totalParticles;
	}

	public float getLife() {
		return life;
	}

	/** Whether the emitter is on: resetSystem() turns it on, stopSystem() off. */
	public boolean isActive() {
		return active;
	}

	/**
	 * In this stub, turning the emitter back on only sets the flag, unlike cocos2d, whose
	 * resetSystem also restarts the elapsed time and clears the particles still alive.
	 */
	public void resetSystem() {
		active = true;
	}

	/**
	 * In this stub, stopping only clears the flag, unlike cocos2d, whose stopSystem also ends the
	 * emission time and zeroes the emit counter.
	 */
	public void stopSystem() {
		active = false;
	}

	public void setAngle(float value) {
		angle = value;
	}

	public void setAngleVar(float value) {
		angleVar = value;
	}

	public void setDuration(float value) {
		duration = value;
	}

	public float getStartSize() {
		return startSize;
	}

	public void setStartSize(float value) {
		startSize = value;
	}

	public void setStartSizeVar(float value) {
		startSizeVar = value;
	}

	public void setEndSize(float value) {
		endSize = value;
	}

	public void setEndSizeVar(float value) {
		endSizeVar = value;
	}

	public void setSpeed(float value) {
		speed = value;
	}

	public void setSpeedVar(float value) {
		speedVar = value;
	}

	public void setRadialAccel(float value) {
		radialAccel = value;
	}

	public void setRadialAccelVar(float value) {
		radialAccelVar = value;
	}

	public void setTangentialAccel(float value) {
		tangentialAccel = value;
	}

	public void setTangentialAccelVar(float value) {
		tangentialAccelVar = value;
	}

	public void setStartRadius(float value) {
		startRadius = value;
	}

	public void setStartRadiusVar(float value) {
		startRadiusVar = value;
	}

	public void setEndRadius(float value) {
		endRadius = value;
	}

	public void setEndRadiusVar(float value) {
		endRadiusVar = value;
	}

	public void setRotatePerSecond(float value) {
		rotatePerSecond = value;
	}

	public void setRotatePerSecondVar(float value) {
		rotatePerSecondVar = value;
	}

	public void setLife(float value) {
		life = value;
	}

	public void setLifeVar(float value) {
		lifeVar = value;
	}

	public void setEmissionRate(float value) {
		emissionRate = value;
	}

	public void setStartSpin(float value) {
		startSpin = value;
	}

	public void setStartSpinVar(float value) {
		startSpinVar = value;
	}

	public void setEndSpin(float value) {
		endSpin = value;
	}

	public void setEndSpinVar(float value) {
		endSpinVar = value;
	}

	public void setStartColor(ccColor4F value) {
		startColor = value;
	}

	public void setStartColorVar(ccColor4F value) {
		startColorVar = value;
	}

	public void setEndColor(ccColor4F value) {
		endColor = value;
	}

	public void setEndColorVar(ccColor4F value) {
		endColorVar = value;
	}

	public void setGravity(CGPoint value) {
		gravity = CGPoint.make(value.x, value.y);
	}

	public void setPosVar(CGPoint value) {
		posVar = CGPoint.make(value.x, value.y);
	}

	public void setEmitterMode(int mode) {
		emitterMode = mode;
	}

	public void setBlendFunc(ccBlendFunc value) {
		blendFunc = value;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTexture(CCTexture2D value) {
		texture = value;
	}
}
