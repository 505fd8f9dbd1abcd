/*
 * A Cocos2D quad particle system that links to its owning ActorNode through a CCNodeTBMExtensions
 * helper, plus a static factory that loads one from a file. The container getter and setter pass
 * straight to the helper. onEnter runs the base entry handling first and then the helper's extra
 * entry step. The factory picks where to read the file from based on the engine's current storage
 * mode.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.expansionfileslibrary.cache.ExpansionFileReader;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.effects.ParticleLoader;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.particlesystem.CCQuadParticleSystem;

public class GIcc2dParticleNode extends CCQuadParticleSystem implements IGIcc2dNode, IGIcc2dParticleNode {
	
	private CCNodeTBMExtensions ccNodeTBMExtensions;

	public GIcc2dParticleNode(int totalParticles) {
		
		super(totalParticles);
		// The helper is created here so that the container calls and onEnter never find it null.
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
		
	}

	/*
	 * 
	 * IGIcc2dNode implementation
	 * 
	 */
	
	@Override
	public ActorNode getContainer() {
		
		return this.ccNodeTBMExtensions.container();
		
	}

	@Override
	public void setContainer(ActorNode actorNode) {

		this.ccNodeTBMExtensions.setContainer(actorNode);
		
	}

	@Override
	public void setListenToInputsEnabled(Boolean isEnabled) {

	}

	@Override
	public void onEnter() {
		
		super.onEnter();
		this.ccNodeTBMExtensions.onEnterExtended();
		
	}
	
	/*
	 * 
	 * Particle loading goes through here
	 * 
	 */
	
	public static GIcc2dParticleNode particleWithFileMine(String filePath) {
		
		GIcc2dParticleNode particle = null;
		// Assets load by path string, while external storage and expansion files each open an
		// input stream. Any other mode leaves the result null.
		switch (TouchyEngine.getInstance().getStorage()) {
		
			case In_assets:
				particle =	ParticleLoader.loadParticles(filePath);				
				break;
				
			case In_external_storage:
				try {

					File file = new File(filePath);
					InputStream inputStream = new BufferedInputStream(new FileInputStream(file));					
					particle = ParticleLoader.loadParticles(inputStream);
					inputStream.close();
					
				} catch (Exception e) {

					e.printStackTrace();
					
				}	
				break;
				
			case In_expansion_files:
				try {

					InputStream inputStream = ExpansionFileReader.INSTANCE.openFromExpansion(TouchyEngine.getInstance().getActivity(), filePath);					
					particle = ParticleLoader.loadParticles(inputStream);
					inputStream.close();
					
				} catch (IOException e) {

					e.printStackTrace();
					
				}
				break;

			default:
				break;
		}
		// Callers must handle null, which comes from an unmatched storage mode or a load that
		// failed.
		return particle;
		
	}
	
}
