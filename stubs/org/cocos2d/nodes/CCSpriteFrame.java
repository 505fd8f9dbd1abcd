/* Stand-in for cocos2d-android's CCSpriteFrame: a texture plus the rectangle, offset and original
 * size of one image inside it. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
	protected final CCTexture2D texture;
	protected final CGRect rect;
	protected final boolean rotated;
	protected final CGPoint offset;
	protected final CGSize originalSize;

	public static CCSpriteFrame frame(CCTexture2D texture, CGRect rect, boolean rotated, CGPoint offset, CGSize originalSize) {
		return new CCSpriteFrame(texture, rect, rotated, offset, originalSize);
	}

	protected CCSpriteFrame(CCTexture2D texture, CGRect rect, boolean rotated, CGPoint offset, CGSize originalSize) {
		this.texture = texture;
		this.rect = CGRect.make(rect);
		this.rotated = rotated;
		this.offset = offset != null ? CGPoint.make(offset.x, offset.y) : CGPoint.zero();
		this.originalSize = originalSize != null ? CGSize.make(originalSize.width, originalSize.height) : CGSize.make(rect.size.width, rect.size.height);
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	/** The frame's own rectangle (not a copy). */
	public CGRect getRectRef() {
		return rect;
	}

	public CGPoint getOffset() {
		return CGPoint.make(offset.x, offset.y);
	}

	public boolean isRotated() {
		return rotated;
	}
}
