/* Stand-in for cocos2d-android's CCSpriteSheet: a node sharing one texture with its sprite
 * children, which it lists in descendants_. No batched drawing. */
package org.cocos2d.nodes;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCTextureProtocol;

public class CCSpriteSheet extends CCNode implements CCTextureProtocol {
	protected CCTexture2D texture_;
	protected final ArrayList<CCSprite> descendants_ = new ArrayList<CCSprite>();

	/** A sheet for an asset image (the texture stays null when it cannot be loaded). */
	public CCSpriteSheet(String fileImage, int capacity) {
		this(CCTextureCache.sharedTextureCache().addImage(fileImage), capacity);
	}

	public CCSpriteSheet(CCTexture2D texture, int capacity) {
		texture_ = texture;
		descendants_.ensureCapacity(capacity);
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public void setTexture(CCTexture2D texture) {
		texture_ = texture;
	}

	@Override
	public CCNode addChild(CCNode child, int z, int tag) {
		super.addChild(child, z, tag);
		if (child instanceof CCSprite && !descendants_.contains(child))
			descendants_.add((CCSprite) child);
		return this;
	}

	@Override
	public void removeChild(CCNode child, boolean cleanup) {
		super.removeChild(child, cleanup);
		descendants_.remove(child);
	}

	@Override
	public void draw(GL10 gl) {
	}
}
