/* Stand-in for cocos2d-android's CCQuadParticleSystem: the particle system with a fixed capacity. */
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
	public CCQuadParticleSystem(int totalParticles) {
		super(totalParticles);
	}
}
