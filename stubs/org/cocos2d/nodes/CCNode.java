/* Stand-in for cocos2d-android's CCNode: keeps node state (transform, children, tags) and runs
 * actions/schedules through the shared managers; no GL drawing. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	public static final int kCCNodeTagInvalid = -1;

	protected CGPoint position_ = CGPoint.zero();
	protected CGPoint anchorPoint_ = CGPoint.zero();
	protected CGPoint anchorPointInPixels_ = CGPoint.zero();
	protected CGSize contentSize_ = CGSize.zero();
	protected float scaleX_ = 1, scaleY_ = 1, rotation_;
	protected boolean visible_ = true;
	/** False for layers and scenes: their position is their lower-left corner, the anchor is only the pivot. */
	protected boolean relativeAnchorPoint_ = true;
	protected int zOrder_, tag_ = kCCNodeTagInvalid;
	protected CCNode parent_;
	protected final ArrayList<CCNode> children_ = new ArrayList<CCNode>();
	protected boolean isRunning_;

	public static CCNode node() {
		return new CCNode();
	}

	public int getZOrder() {
		return zOrder_;
	}

	public int getTag() {
		return tag_;
	}

	public float getRotation() {
		return rotation_;
	}

	public void setRotation(float rotation) {
		rotation_ = rotation;
	}

	public void setScale(float scale) {
		scaleX_ = scaleY_ = scale;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public void setScaleX(float scaleX) {
		scaleX_ = scaleX;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setScaleY(float scaleY) {
		scaleY_ = scaleY;
	}

	public CGPoint getPosition() {
		return CGPoint.make(position_.x, position_.y);
	}

	public void setPosition(CGPoint position) {
		position_ = CGPoint.make(position.x, position.y);
	}

	public void setPosition(float x, float y) {
		setPosition(CGPoint.make(x, y));
	}

	public boolean getVisible() {
		return visible_;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.make(anchorPoint_.x, anchorPoint_.y);
	}

	public void setAnchorPoint(CGPoint anchor) {
		anchorPoint_ = CGPoint.make(anchor.x, anchor.y);
		updateAnchorInPixels();
	}

	public void setAnchorPoint(float x, float y) {
		setAnchorPoint(CGPoint.make(x, y));
	}

	public CGPoint getAnchorPointInPixels() {
		updateAnchorInPixels();
		return CGPoint.make(anchorPointInPixels_.x, anchorPointInPixels_.y);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setContentSize(CGSize size) {
		setContentSize(size.width, size.height);
	}

	public void setContentSize(float width, float height) {
		contentSize_ = CGSize.make(width, height);
		updateAnchorInPixels();
	}

	/** Recomputed on use too, since subclasses may assign anchorPoint_ or contentSize_ directly. */
	private void updateAnchorInPixels() {
		anchorPointInPixels_ = CGPoint.make(anchorPoint_.x * contentSize_.width, anchorPoint_.y * contentSize_.height);
	}

	// ---- children ----

	public CCNode getParent() {
		return parent_;
	}

	/** The children, ordered by z (equal z keeps insertion order). */
	public List<CCNode> getChildren() {
		// This list is never null here, even before any child is added. cocos2d-android allocates
		// its children list lazily, so getChildren() there returns null until the first addChild.
		return children_;
	}

	public boolean isRunning() {
		return isRunning_;
	}

	public CCNode addChild(CCNode child) {
		return addChild(child, child.zOrder_, child.tag_);
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.tag_);
	}

	public CCNode addChild(CCNode child, int z, int tag) {
		// When the child already has a parent, this stub moves it by detaching it from that parent
		// first. cocos2d-android instead asserts that the child has no parent yet ("child already
		// added").
		if (child.parent_ != null)
			child.parent_.removeChild(child, false);
		child.tag_ = tag;
		insertChild(child, z);
		child.parent_ = this;
		if (isRunning_)
			child.onEnter();
		return this;
	}

	private void insertChild(CCNode child, int z) {
		int i = 0;
		while (i < children_.size() && children_.get(i).zOrder_ <= z)
			i++;
		child.zOrder_ = z;
		children_.add(i, child);
	}

	public void reorderChild(CCNode child, int z) {
		if (children_.remove(child))
			insertChild(child, z);
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children_.contains(child))
			return;
		if (isRunning_)
			child.onExit();
		if (cleanup)
			child.cleanup();
		children_.remove(child);
		child.parent_ = null;
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null)
			parent_.removeChild(this, cleanup);
	}

	// ---- life cycle ----

	public void onEnter() {
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.onEnter();
		CCScheduler.sharedScheduler().resumeTarget(this);
		CCActionManager.sharedManager().resume(this);
		isRunning_ = true;
	}

	public void onExit() {
		isRunning_ = false;
		CCScheduler.sharedScheduler().pauseTarget(this);
		CCActionManager.sharedManager().pause(this);
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.onExit();
	}

	/** Stops this node's actions and scheduled selectors, and those of its children. */
	public void cleanup() {
		stopAllActions();
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.cleanup();
	}

	// ---- actions ----

	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this, !isRunning_);
		return action;
	}

	public void stopAction(CCAction action) {
		CCActionManager.sharedManager().removeAction(action, this);
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	// ---- drawing (none) ----

	/** No GL drawing in the stand-in. */
	public void draw(GL10 gl) {
	}

	/** Only recurses into visible children; nothing is drawn. */
	public void visit(GL10 gl) {
		if (!visible_)
			return;
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.visit(gl);
	}

	// ---- geometry ----

	/** The content rectangle in the parent's space (axis-aligned box of the transformed corners). */
	public CGRect getBoundingBox() {
		float w = contentSize_.width, h = contentSize_.height;
		CGPoint[] corners = { toParent(0, 0), toParent(w, 0), toParent(0, h), toParent(w, h) };
		float minX = corners[0].x, maxX = minX, minY = corners[0].y, maxY = minY;
		for (CGPoint c : corners) {
			minX = Math.min(minX, c.x);
			maxX = Math.max(maxX, c.x);
			minY = Math.min(minY, c.y);
			maxY = Math.max(maxY, c.y);
		}
		return CGRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	public CGPoint convertToNodeSpace(CGPoint worldPoint) {
		return worldToNode(worldPoint.x, worldPoint.y);
	}

	public CGPoint convertToWorldSpace(float x, float y) {
		return nodeToWorld(x, y);
	}

	public CGPoint convertToNodeSpaceAR(float x, float y) {
		CGPoint p = worldToNode(x, y);
		updateAnchorInPixels();
		return CGPoint.make(p.x - anchorPointInPixels_.x, p.y - anchorPointInPixels_.y);
	}

	public CGPoint convertToWorldSpaceAR(float x, float y) {
		updateAnchorInPixels();
		return nodeToWorld(x + anchorPointInPixels_.x, y + anchorPointInPixels_.y);
	}

	private CGPoint nodeToWorld(float x, float y) {
		CGPoint p = toParent(x, y);
		return parent_ != null ? parent_.nodeToWorld(p.x, p.y) : p;
	}

	private CGPoint worldToNode(float x, float y) {
		CGPoint p = parent_ != null ? parent_.worldToNode(x, y) : CGPoint.make(x, y);
		return fromParent(p.x, p.y);
	}

	/** Node space to parent space: scale and rotate (clockwise degrees) about the anchor, then translate. */
	private CGPoint toParent(float x, float y) {
		updateAnchorInPixels();
		float ax = anchorPointInPixels_.x, ay = anchorPointInPixels_.y;
		float lx = (x - ax) * scaleX_, ly = (y - ay) * scaleY_;
		if (rotation_ != 0) {
			double r = Math.toRadians(rotation_);
			float c = (float) Math.cos(r), s = (float) Math.sin(r);
			float rx = lx * c + ly * s;
			ly = -lx * s + ly * c;
			lx = rx;
		}
		float ox = relativeAnchorPoint_ ? 0 : ax, oy = relativeAnchorPoint_ ? 0 : ay;
		return CGPoint.make(lx + position_.x + ox, ly + position_.y + oy);
	}

	private CGPoint fromParent(float x, float y) {
		updateAnchorInPixels();
		float ax = anchorPointInPixels_.x, ay = anchorPointInPixels_.y;
		float ox = relativeAnchorPoint_ ? 0 : ax, oy = relativeAnchorPoint_ ? 0 : ay;
		float lx = x - position_.x - ox, ly = y - position_.y - oy;
		if (rotation_ != 0) {
			double r = Math.toRadians(rotation_);
			float c = (float) Math.cos(r), s = (float) Math.sin(r);
			float rx = lx * c - ly * s;
			ly = lx * s + ly * c;
			lx = rx;
		}
		lx = scaleX_ != 0 ? lx / scaleX_ : 0;
		ly = scaleY_ != 0 ? ly / scaleY_ : 0;
		return CGPoint.make(lx + ax, ly + ay);
	}
}
