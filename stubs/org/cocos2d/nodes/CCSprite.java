/* Stand-in for cocos2d-android's CCSprite: keeps its texture, texture rectangle, colour, opacity
 * and blend function; its content size follows the texture rectangle. No GL drawing. */
package org.cocos2d.nodes;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.opengl.CCRenderTexture;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.protocols.CCTextureProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCRGBAProtocol, CCTextureProtocol {
	protected CCTexture2D texture_;
	protected CGRect rect_ = CGRect.getZero();
	protected boolean rectRotated_;
	protected CGPoint offset_ = CGPoint.zero();
	protected int opacity_ = 255;
	protected ccColor3B color_ = ccColor3B.ccc3(255, 255, 255);
	protected ccBlendFunc blendFunc_ = new ccBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

	public CCSprite() {
		anchorPoint_ = CGPoint.make(0.5f, 0.5f);
	}

	/** A sprite showing a whole asset image; NullPointerException when the image cannot be loaded. */
	public CCSprite(String path) {
		this(textureOrThrow(path));
	}

	/** A sprite showing a cached sprite frame; NullPointerException when no frame has that name. */
	public CCSprite(String frameName, boolean isFrame) {
		this(frameOrThrow(frameName));
	}

	public CCSprite(CCSpriteFrame frame) {
		this();
		setDisplayFrame(frame);
	}

	public CCSprite(CCTexture2D texture) {
		this();
		texture_ = texture;
		if (texture != null) {
			CGSize size = texture.getContentSize();
			setTextureRect(CGRect.make(0, 0, size.width, size.height));
		}
	}

	private static CCTexture2D textureOrThrow(String path) {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(path);
		if (texture == null)
			throw new NullPointerException("CCSprite: image not found: " + path);
		return texture;
	}

	private static CCSpriteFrame frameOrThrow(String name) {
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name);
		if (frame == null)
			throw new NullPointerException("CCSprite: sprite frame not found: " + name);
		return frame;
	}

	public static void destroy() {
	}

	/** Between a render texture's begin() and end() the sprite is painted into it; otherwise nothing is drawn. */
	@Override
	public void visit(GL10 gl) {
		if (getVisible() && CCRenderTexture.drawIntoTarget(this))
			return;
		super.visit(gl);
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public void setTexture(CCTexture2D texture) {
		texture_ = texture;
	}

	public void setTextureRect(CGRect rect) {
		rect_ = CGRect.make(rect);
		setContentSize(rect.size.width, rect.size.height);
	}

	public void setTextureRect(float x, float y, float w, float h, Boolean rotated) {
		rectRotated_ = rotated != null && rotated;
		setTextureRect(CGRect.make(x, y, w, h));
	}

	public CGRect getTextureRect() {
		return CGRect.make(rect_);
	}

	/** Shows the frame: its texture, rectangle and offset. A null frame is ignored. */
	public void setDisplayFrame(CCSpriteFrame frame) {
		if (frame == null)
			return;
		if (frame.getTexture() != null)
			texture_ = frame.getTexture();
		rectRotated_ = frame.isRotated();
		offset_ = frame.getOffset();
		// Content size becomes this rectangle's size; cocos2d-android sizes the sprite to the
		// frame's original, untrimmed size.
		setTextureRect(frame.getRectRef());
	}

	/** The frame currently shown. */
	public CCSpriteFrame displayedFrame() {
		return CCSpriteFrame.frame(texture_, rect_, rectRotated_, offset_, getContentSize());
	}

	public void setBlendFunc(ccBlendFunc blendFunc) {
		blendFunc_ = blendFunc;
	}

	public ccBlendFunc getBlendFunc() {
		return blendFunc_;
	}

	public void setOpacity(int opacity) {
		opacity_ = opacity;
	}

	public int getOpacity() {
		return opacity_;
	}

	public void setColor(ccColor3B color) {
		color_ = ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color_.r, color_.g, color_.b);
	}
}
