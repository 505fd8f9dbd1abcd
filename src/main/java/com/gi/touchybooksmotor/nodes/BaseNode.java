/*
 * Wraps a cocos2d CCNode and drives it from a property map and a small set of geometry, touch and
 * action helpers. setCcNode stores the node, hands this wrapper to it through a reflective
 * setContainer call and computes the default bounding box; applyProperties then reads position,
 * anchor, scale, opacity, rotation, boundingBox and color and forwards them through the setters.
 * Most accessors delegate straight to the wrapped node, so a node must be set before they are
 * used. The bounding box lives in node space and is rebuilt whenever the anchor, content size or
 * interaction box changes; containsPoint and intersects test against it.
 */
package com.gi.touchybooksmotor.nodes;

import android.graphics.Bitmap;
import android.util.Log;

import com.gi.cocos2dgenera.geometry.HitTester;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.config.CompatibilityChecks;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.effects.ClassNames;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.managers.actions.ActionChecker;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.nodes.cc2d.GISpriteSheet;
import com.gi.touchybooksmotor.texture.TextureLoader;
import com.gi.touchybooksmotor.texture.ValueParser;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.protocols.CCTextureProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class BaseNode {
	/**
	 * The wrapped node; null until setCcNode, and nearly every method dereferences it.
	 */
	private CCNode cocosNode;

    protected ccColor3B color;
	protected String spriteSheetName;
	protected Actor touchHandler;
	/**
	 * When true, positions and the interaction box are scaled through ScreenScaler before use.
	 */
	protected boolean automaticPosition;
	
	/**
	 * Optional touch area relative to the anchor; while null, the bounding box simply follows the
	 * content size.
	 */
	protected CGRect interactionBox;
	protected CGRect boundingBox;
	protected boolean highlighted;

	/**
	 * Node-space point from the most recent containsPoint call, stored whether or not it hit.
	 */
	public CGPoint lastTouchPoint;
	
	/**
	 * Does nothing when no node is set; any exception, such as a non-String value or a failed
	 * parse, is logged and stops the remaining properties from being applied.
	 */
	public void applyProperties(HashMap<String, Object> properties){
		ScreenScaler screenScaler = ScreenScaler.getInstance();
		CCNode cocosNode = this.cocosNode;

		try {
			if (cocosNode != null) {
				// Preliminary properties
				Object prop = properties.get("automaticPosition");
				// Read before position because the scaling of position below depends on it.
				if (prop != null)
					automaticPosition = (Boolean) prop;
				
				// Rest of the properties
				prop = properties.get("position");
				if (prop != null) {
					CGPoint point = ValueParser.parsePoint((String) prop);
					if (point != null && automaticPosition)
						point = screenScaler.scalePoint(point);
					setPosition(point);
				}

				prop = properties.get("anchor");
				// A missing anchor resets the anchor to (0,0) rather than keeping the current one;
				// setAnchorPoint also rebuilds the bounding box.
				if (prop != null) {
					setAnchorPoint(ValueParser.parsePoint((String) prop));
				}else
					setAnchorPoint(CGPoint.zero());

				prop = properties.get("scale");
				// Scale is given as a point string so x and y scale can differ.
				if (prop != null) {
					CGPoint point = ValueParser.parsePoint((String) prop);
					setScaleX(point.x);
					setScaleY(point.y);
				}
				prop = properties.get("opacity");
				if (prop != null)
					setOpacity2(ValueParser.parseFloat((String) prop));

				prop = properties.get("rotation");
				if (prop != null)
					setRotation(ValueParser.parseFloat((String) prop));
				// The "boundingBox" key sets the interaction box; the real bounding box is then
				// derived from it.
				prop = properties.get("boundingBox");
				if (prop != null)
					setInteractionBox(ValueParser.parseRect((String) prop));

				prop = properties.get("color");
				if (prop != null) {
					// Only the RGB channels are kept; the parsed alpha is dropped.
					ccColor4B color = ValueParser.parseColor((String) prop);
                    setColor2(ccColor3B.ccc3(color.r, color.g, color.b));
				}
			}

		} catch (Exception e) {
			Log.e(BaseNode.class.getSimpleName(), "Error creating node");
			e.printStackTrace();
		}
	}

    /**
     * Default creates a plain CCNode; subclasses override this to build their own node types.
     */
    public CCNode createNode(HashMap<String, Object> params){
        return CCNode.node();
    }

    public void onEnterScene(){
        if (touchHandler != null)
            touchHandler.onEnter();
    }

	/**
	 * For sprites that belong to a sprite sheet this swaps the display frame from the shared frame
	 * cache; otherwise it loads a new texture through TextureLoader and stretches the texture rect
	 * over it.
	 */
	public void loadImage(String image){
		ResourceFacade.getInstance();
		Boolean auxUseSpriteSheet = (cocosNode instanceof CCSprite && isInSpriteSheet());

        Bitmap.Config pixelFormat;
        if (((CCSprite) cocosNode).getTexture() != null)
            pixelFormat = ((CCSprite) cocosNode).getTexture().pixelFormat();
        else
            pixelFormat = Bitmap.Config.ARGB_8888;
        // The current texture's format, or ARGB_8888 when there is none, is passed to
        // DirectorManager with the image name before any loading happens.
        DirectorManager.getInstance().setDefaultPixelFormat(pixelFormat, image);

		if (auxUseSpriteSheet) {
			// Only the last path segment of the image is used as the frame key.
			String imageName = ClassNames.lastPathSegment(image);
			
			CCSpriteFrame spriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(imageName);

			((CCSprite)cocosNode).setDisplayFrame(spriteFrame);
		} else {
			if (cocosNode instanceof CCTextureProtocol) {
				GISprite sprite = TextureLoader.createSprite(image);
				CCTexture2D tex = sprite != null ? sprite.getTexture() : null;
				if (sprite != null && tex != null) {
					((CCSprite)cocosNode).setTexture(tex);
					
					if (cocosNode instanceof CCSprite){
						CCSprite sp = (CCSprite)cocosNode;
						// Resetting the texture rect to the full texture size makes the sprite
						// show the whole new image instead of the previous rect.
						if (tex.getContentSize() != null)
							sp.setTextureRect(CGRect.make(0, 0, tex.getContentSize().width, tex.getContentSize().height));
					}
				}
			}
		}
	}
	
    public Integer getZOrder(){return cocosNode.getZOrder();}
    public float getRotation(){return cocosNode.getRotation();}

    public void setRotation(float x){cocosNode.setRotation(x);}
    public void setScale(float scale){cocosNode.setScale(scale);}
    public float getScaleX(){return cocosNode.getScaleX();}
    public void setScaleY(float scaleY){cocosNode.setScaleY(scaleY);}
    public void setScaleX(float scaleX){cocosNode.setScaleX(scaleX);}
    public float getScaleY(){return cocosNode.getScaleY();}
    public CGPoint getPosition(){return cocosNode.getPosition();}
    public void setPosition(CGPoint pos){cocosNode.setPosition(pos);}
    public void setVisible(boolean visible){cocosNode.setVisible(visible);}

    /**
     * The float is truncated, so 127.9 becomes 127; nodes without CCRGBAProtocol ignore the call.
     */
    public void setOpacity2(float opacity){
        int opacityInt = (int) opacity;
        if (cocosNode instanceof CCRGBAProtocol)
            ((CCRGBAProtocol)cocosNode).setOpacity(opacityInt);
    }

    public void setColor2(ccColor3B color){
        if (cocosNode instanceof CCRGBAProtocol)
            ((CCRGBAProtocol)cocosNode).setColor(color);
    }

    public CGPoint getAnchorPoint(){return cocosNode.getAnchorPoint();}

	/**
	 * Falls back to ARGB_8888 for non-sprites and for sprites without a texture.
	 */
	public Bitmap.Config getPixelFormat() {
		Bitmap.Config bitmapPixelFormat = Bitmap.Config.ARGB_8888;
		if (cocosNode instanceof CCSprite){
			CCTexture2D tex = ((CCSprite)cocosNode).getTexture();
			if (tex != null)
				bitmapPixelFormat = tex.pixelFormat();
		}
		
		return bitmapPixelFormat;
	}

    /**
     * The bounding box origin depends on the anchor in pixels, so it must be rebuilt after the
     * anchor changes.
     */
    public void setAnchorPoint(CGPoint anchor){
        cocosNode.setAnchorPoint(anchor);
        updateBoundingBox();
    }

    public CGPoint getAnchorPointInPixels(){return cocosNode.getAnchorPointInPixels();}
    public CGSize getContentSize(){return cocosNode.getContentSize();}

    public void setContentSize(CGSize contentSize){
        cocosNode.setContentSize(contentSize);
        updateBoundingBox();
    }

	public boolean isInSpriteSheet(){
		return spriteSheetName != null;
	}
	
	/**
	 * Returns this wrapper, not the child.
	 */
	public Object addChild(ActorNode node, int z) {
        CCNode child = node.getCcNode();
        cocosNode.addChild(child, z);

		return this;
	}

	/**
	 * With cleanup true and a textured child, the child's texture is purged through
	 * DirectorManager; the child itself is removed with cleanup in either case.
	 */
	public void removeChild(ActorNode node, Boolean cleanup){
        if (cleanup && node.getCcNode() instanceof CCTextureProtocol){
            CCTextureProtocol nodeTex = (CCTextureProtocol) node.getCcNode();
            DirectorManager manager = DirectorManager.getInstance();
            manager.purgeTexture(nodeTex.getTexture());
        }

        cocosNode.removeChild(node.getCcNode(), true);
	}

    public void reorderChild(ActorNode node, int zOrder){
        cocosNode.reorderChild(node.getCcNode(), zOrder);
    }
	
	/**
	 * True only in debug mode and only when the touch handler is touchable or draggable.
	 */
	public boolean isInteractive() {
		Boolean auxIsInteractive = false;
		
		if (touchHandler != null)
			auxIsInteractive = ResourceFacade.debugMode && (touchHandler.isTouchable() || touchHandler.isDraggable());
		
		return auxIsInteractive;
	}

    public void refreshBounds(){
        updateBoundingBox();
    }
	
	/**
	 * Converts the point into node space so it can be compared with boundingBox, which is kept in
	 * node space.
	 */
	public boolean containsPoint(CGPoint point){
		CGPoint nodePoint = convertToNodeSpace(point);
		lastTouchPoint = nodePoint;

		return HitTester.containsPoint(boundingBox, nodePoint);
	}
	
	public boolean intersects(ActorNode node){
		// The other box's origin goes from its node space to world space and then into this node's
		// space; its size is not transformed, so differing scales are not taken into account.
		CGRect boxFrom = CGRect.make(node.boundingBox);
		CGPoint converted = convertToNodeSpace(node.convertToWorldSpace(boxFrom.origin));
		boxFrom.origin = converted;

		return CGRect.intersects(boxFrom, boundingBox);
	}

	public GIActionWrapper runAction(GIActionWrapper wrapper){

        if (wrapper.getActionNode() != null)
            cocosNode.runAction(wrapper.getActionNode());

		return wrapper;
	}

	/**
	 * A null wrapper or a wrapper without an action node counts as done; both cases are logged.
	 */
	public boolean isActionDone(GIActionWrapper action){
        boolean isDone = true;

        if (action != null){
            if (action.getActionNode() != null){
                isDone = !ActionChecker.isActionRunning(action.getActionNode(), cocosNode);
                if (!isDone) Log.e(ActorNode.class.getSimpleName(), "Action " + action.getName() + " not finished");
            } else
                Log.e(ActorNode.class.getSimpleName(), "Node null in action " + action.getName());
        }else
            Log.e(ActorNode.class.getSimpleName(), "Node action null");

        return isDone;
	}

	/**
	 * Stops at the first unfinished action; an empty array yields true.
	 */
	public boolean areActionsDone(GIActionWrapper[] actions){
		boolean allDone = true;
		for (GIActionWrapper action : actions) {
            allDone = isActionDone(action);
            if (!allDone)
                break;
		}
		
		return allDone;
	}

    public void stopAllActions(){
        cocosNode.stopAllActions();
    }

	public void stopAction(GIActionWrapper action){
        cocosNode.stopAction(action.getActionNode());
	}

	public CGPoint convertToNodeSpace(CGPoint point){
        return cocosNode.convertToNodeSpace(point);
	}

	public CGPoint convertToWorldSpace(CGPoint point){
        return cocosNode.convertToWorldSpace(point.x, point.y);
	}

	public CGPoint convertToNodeSpaceAR(CGPoint point){
        return cocosNode.convertToNodeSpaceAR(point.x, point.y);
	}

	public CGPoint convertToWorldSpaceAR(CGPoint point){
        return cocosNode.convertToWorldSpaceAR(point.x, point.y);
	}

    /**
     * Only GISprite and GISpriteSheet nodes are flagged; other node types are left as they are and
     * the highlighted field is not touched.
     */
    public void highlight(){
        // apply highlighted
        if (cocosNode instanceof GISprite)
            ((GISprite)cocosNode).getCcNodeTBMExtensions().setNeedsHighlight(true);
        else if (cocosNode instanceof GISpriteSheet)
            ((GISpriteSheet)cocosNode).getCcNodeTBMExtensions().setNeedsHighlight(true);
    }

	/**
	 * Looks for a public setContainer(ActorNode) on the node's class; when the method is missing
	 * or the call fails, the exception is printed and ignored.
	 */
	public void attachContainer(BaseNode container, CCNode newNodeObject){
		// Passes the container to the node if it declares a setContainer method
        try {
            Method method = newNodeObject.getClass().getMethod("setContainer", new Class[]{ActorNode.class});
            method.invoke(newNodeObject, container);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	// Sets the given interaction box unless it equals the current one, scaling it if needed
	public void setInteractionBox(CGRect givenInteractionBox){
		// A null box is ignored, and an equal box skips the recalculation.
		if (givenInteractionBox != null && (interactionBox == null || !CGRect.equalToRect(givenInteractionBox, interactionBox))){
			Float x = givenInteractionBox.origin.x;
			Float y = givenInteractionBox.origin.y;
            Float width = givenInteractionBox.size.width;
			Float height = givenInteractionBox.size.height;
			
			interactionBox = CGRect.make(x, y, width, height);
			CGPoint anchor = getAnchorPoint();

			// Scaling the interaction box
			if (ResourceFacade.getInstance().checkCompatibility(CompatibilityChecks.Check.TBMCompatibilityCheckInteractionBoxes1_0)){
				// The origin is replaced by the anchor offset; for example, anchor (0.5,0.5) and
				// size 100x60 give origin (-50,-30), and a scale of 2 then shrinks the size to
				// 50x30.
				x = -anchor.x * interactionBox.size.width;
				y = -anchor.y * interactionBox.size.height;

				Float scaleX = getScaleX();
				Float scaleY = getScaleY();
                // The origin is not scaled, only the size is divided by the scale
                interactionBox.origin = CGPoint.make(x, y);
				interactionBox.size = CGSize.make(interactionBox.size.width / scaleX, interactionBox.size.height / scaleY);
			}

			// Screen scaling is applied after the compatibility adjustment, so it acts on the
			// adjusted box.
			if (automaticPosition)
				interactionBox = ScreenScaler.getInstance().scaleRect(interactionBox);

            updateBoundingBox();
		}
	}

    /**
     * With an interaction box, the origin is the anchor in pixels divided by the content scale
     * factor plus the box origin; for example, anchor pixels (100,50), factor 2 and origin
     * (-50,-30) give (0,-5). Without a box, the bounding box covers the content from (0,0).
     */
    public void updateBoundingBox(){
        if (interactionBox != null) {
            CGPoint anchorPixels = getAnchorPointInPixels();

            Float scaleFactor = CCDirector.sharedDirector().getContentScaleFactor();
            anchorPixels = CGPoint.make(anchorPixels.x / scaleFactor, anchorPixels.y / scaleFactor);

            Float x = anchorPixels.x + interactionBox.origin.x;
            Float y = anchorPixels.y + interactionBox.origin.y;

            boundingBox.origin = CGPoint.make(x, y);
            // The bounding box shares the interaction box's size object rather than holding its
            // own.
            boundingBox.size = interactionBox.size;
        } else {
            // Configure the bounding box by default so it covers the node's content
            if (boundingBox == null) {
                boundingBox = CGRect.make(CGPoint.zero(), cocosNode.getContentSize());
            } else {
                boundingBox.origin = CGPoint.zero();
                boundingBox.size = cocosNode.getContentSize();
            }
        }
    }

	/**
	 * @param NodeObject the cocosNode to set
	 */
	public void setCcNode(CCNode NodeObject) {
		// Passing null clears the node without touching the bounding box or the container link.
		this.cocosNode = NodeObject;

		if (NodeObject != null) {
            attachContainer(this, NodeObject);
            updateBoundingBox();
        }
	}

	/**
	 * @return the cocosNode
	 */
	public CCNode getCcNode() {
		return cocosNode;
	}

	/**
	 * @return the touchHandler
	 */
	public Actor getTouchHandler() {
		return touchHandler;
	}

	/**
	 * @param touchHandler the touchHandler to set
	 */
	public void setTouchHandler(Actor touchHandler) {
		this.touchHandler = touchHandler;
	}

	/**
	 * @return the spriteSheetName
	 */
	public String getSpriteSheetName() {
		return spriteSheetName;
	}

	/**
	 * @return the automaticPosition
	 */
	public boolean isAutomaticPosition() {
		return automaticPosition;
	}

	/**
	 * @param automaticPosition the automaticPosition to set
	 */
	public void setAutomaticPosition(boolean automaticPosition) {
		this.automaticPosition = automaticPosition;
	}

	/**
	 * @return the boundingBox
	 */
	public CGRect getBoundingBox() {
		return boundingBox;
	}

	/**
	 * @return the color
	 */
	public ccColor3B getColor() {
		return color;
	}

	/**
	 * @return the highlighted
	 */
	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * @param highlighted the highlighted to set
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}


}
