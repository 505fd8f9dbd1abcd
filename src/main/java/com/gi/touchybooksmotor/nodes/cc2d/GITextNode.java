/*
 * A Cocos2D text label that keeps a link to the ActorNode that owns it and reports its entry into
 * the scene back to that owner.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.nodes.ActorNode;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;

/**
 * 
 * Text node TBM Cocos2D node extensions 
 * 
 */
public class GITextNode extends CCLabel implements IGITextNode, IGIcc2dNode {

	/**
	 * Set through setContainer, and it must be set before the label enters a scene, because
	 * onEnter calls it without a null check.
	 */
	private ActorNode container;
	
	public GITextNode(CharSequence dimensions, CGSize aligment, TextAlignment imageFile, String fontName, float ft) {
		
		super(dimensions, aligment, imageFile, fontName, ft);
		
	}

	@Override
	public ActorNode getContainer() {
		return container;
	}

	@Override
	public void setContainer(ActorNode aContainer) {
		container = aContainer;
	}

	@Override
	public void setListenToInputsEnabled(Boolean enable) {

		
	}
	
	@Override
	public void onEnter() {
		
		super.onEnter();
		// This runs after the base class has finished its own entry handling, so the owner sees a
		// label that is already active.
		container.onNodeEnter();
		
	}

	public boolean needsHiglight() {

		// This is a constant false, so a text label never asks for a highlight.
		return false;
		
	}
		
}
