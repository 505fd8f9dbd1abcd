/*
 * A full-screen colour layer that receives a scene's raw touch events and passes them to
 * TouchManager. On entering, it registers itself as both the input recognizer and the fallback
 * recognizer, marks its container as listening and clears tracked touches. TouchManager then calls
 * inputRecognizer back with tracked input, which goes to the container's touch handler while the
 * container is listening.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import android.view.MotionEvent;

import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.touch.TouchEvent;
import com.gi.touchybooksmotor.touch.TouchManager;
import com.gi.touchybooksmotor.touch.TrackedInput;
import com.gi.touchybooksmotor.touch.listener.InputRecognizer;

import java.util.List;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.ccColor4B;

public class GISceneNode extends CCColorLayer implements InputRecognizer, IGISceneNode, IGIcc2dNode {

	private CCNodeTBMExtensions ccNodeTBMExtensions = new CCNodeTBMExtensions();
	
	public GISceneNode(ccColor4B color) {
		super(color);
	}

	protected GISceneNode() {
		// Defaults to opaque white.
		super(ccColor4B.ccc4(255, 255, 255, 255));
	}
	
	public GISceneNode(ccColor4B color, float width, float height) {
		super(color, width, height);
	}

	@Override
	public ActorNode getContainer() {
		return ccNodeTBMExtensions.container();
	}

	@Override
	public void setContainer(ActorNode container) {
		this.ccNodeTBMExtensions.setContainer(container);
	}

	@Override
	public void setListenToInputsEnabled(Boolean value) {
		// Only turning input off has an effect, by clearing the fallback recognizer; true leaves
		// the registration as it is.
		if(! value) {
			TouchManager.getInstance().setFallbackRecognizer((InputRecognizer)null);
		}		
	}

	@Override
	public void onEnter() {
		super.onEnter();
		ccNodeTBMExtensions.onEnterExtended();
		
		// A container must be set before entering, since the container is marked as listening
		// here.
		TouchManager.getInstance().setInputRecognizer(this);
		TouchManager.getInstance().setFallbackRecognizer(this);
		ccNodeTBMExtensions.container().setListening(true);
		TouchManager.getInstance().clearTracked();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent touches) {
		List<TouchEvent> touchedEvents = TouchEvent.fromMotionEvent(touches);
		
		for(TouchEvent currentTouch : touchedEvents) {
			// Checked before each touch, so once the container stops listening, the remaining
			// touches in the same event are dropped.
			if(! getContainer().isListening()) {
				break;
			}
			
			TouchManager.getInstance().beginTouch(currentTouch);
		}
		// Returns true whether or not any touch was forwarded, so the event is always claimed.
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent touches) {
		List<TouchEvent> touchedEvents = TouchEvent.fromMotionEvent(touches);
		
		for(TouchEvent currentTouch : touchedEvents) {
			if(! getContainer().isListening()) {
				break;
			}
			
			TouchManager.getInstance().moveTouch(currentTouch);
		}
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent touches) {
		List<TouchEvent> touchedEvents = TouchEvent.fromMotionEvent(touches);
		
		for(TouchEvent currentTouch : touchedEvents) {
			if(! getContainer().isListening()) {
				break;
			}
			
			TouchManager.getInstance().endTouch(currentTouch);
		}
		return true;		
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent touches) {
		List<TouchEvent> touchedEvents = TouchEvent.fromMotionEvent(touches);
		
		for(TouchEvent currentTouch : touchedEvents) {
			if(! getContainer().isListening()) {
				break;
			}
			
			TouchManager.getInstance().cancelTouch(currentTouch);
		}
		
		return true;
	}
	
	@Override
	public void inputRecognizer(TouchManager screenView, TrackedInput tracked) {
		// Input that arrives while the container is not listening is ignored.
		if (ccNodeTBMExtensions.container().isListening()) {
			ccNodeTBMExtensions.container().getTouchHandler().onInputReceived(tracked);
		}
	}
	
	public Boolean needsHighlight() {
		// Always false, so the scene layer never asks for a highlight.
		return false;
	}
	
	 
}
