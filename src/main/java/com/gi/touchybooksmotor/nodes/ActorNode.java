package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The node an actor owns: a {@link BaseNode} built from the actor's data, with the names its
 * callers use for BaseNode's members.
 */
public class ActorNode extends BaseNode {

	/**
	 * Only stored here; nothing in this class reads it.
	 */
	private boolean listening;
	/**
	 * True by default, so every node highlights unless setHighlightable(false) is called.
	 */
	private boolean highlightable = true;

	public ActorNode() {}

	/**
	 * Builds the cocos node from the data, then applies the node properties. A createNode that
	 * attaches its node itself returns null, and that node is kept.
	 */
	public ActorNode(HashMap<String, Object> properties) {
		CCNode node = createNode(properties);
		// Only a non-null node replaces the cocos node; applyProperties runs either way.
		if (node != null) setNode(node);
		applyProperties(properties);
	}

	public void setNode(CCNode node) { setCcNode(node); }
	public CCNode getCocosNode() { return getCcNode(); }
	public CCNode getSprite() { return getCcNode(); }
	/**
	 * If no cocos node is set, getParent is called on null and throws.
	 */
	public CCNode getParentNode() { return getCcNode().getParent(); }

	public Object addChildNode(ActorNode node, int z) { return addChild(node, z); }
	public void reorderChildNode(ActorNode node, int zOrder) { reorderChild(node, zOrder); }
	public void removeChildNode(ActorNode node, Boolean cleanup) { removeChild(node, cleanup); }
	public boolean intersectsNode(ActorNode node) { return intersects(node); }

	public boolean hasFinishedActions(GIActionWrapper[] actions) { return areActionsDone(actions); }
	public boolean hasFinishedAction(GIActionWrapper action) { return isActionDone(action); }

	public void setActor(Actor actor) { setTouchHandler(actor); }
	public void changeTexture(String image) { loadImage(image); }

	public CGSize getSize() { return getContentSize(); }
	/**
	 * setOpacity and setNodeOpacity make the same call.
	 */
	public void setOpacity(float opacity) { setOpacity2(opacity); }
	public void setNodeOpacity(float opacity) { setOpacity2(opacity); }
	public void setNodePosition(CGPoint position) { setPosition(position); }

	/**
	 * activate and onNodeEnter make the same call.
	 */
	public void activate() { onEnterScene(); }
	public void onNodeEnter() { onEnterScene(); }
	public void onSizeChanged() { refreshBounds(); }

	public boolean isBoxVisible() { return isInteractive(); }
	public ccColor3B getBoxColor() { return getColor(); }
	public CGRect getInteractionBox() { return interactionBox; }

	public boolean isListening() { return listening; }
	public void setListening(boolean listening) { this.listening = listening; }

	public void setHighlightable(boolean highlightable) { this.highlightable = highlightable; }

	/** A node made not highlightable (e.g. an image button's) ignores highlight requests. */
	@Override
	public void highlight() {
		if (highlightable) super.highlight();
	}
}
