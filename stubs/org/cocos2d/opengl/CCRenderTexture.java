/* Stand-in for cocos2d-android's CCRenderTexture: a node of the given size whose texture is a
 * Bitmap, shown by a child sprite covering the node. begin()/end() draw nothing; clear() fills
 * the bitmap with the colour. */
package org.cocos2d.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCRenderTexture extends CCNode {
	protected final CCTexture2D texture_;
	protected final CCSprite sprite_;

	public CCRenderTexture(int width, int height) {
		texture_ = new CCTexture2D();
		texture_.initWithImage(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
		sprite_ = new CCSprite(texture_);
		sprite_.setAnchorPoint(CGPoint.zero());
		contentSize_ = CGSize.make(width, height);
		addChild(sprite_);
	}

	public CCSprite getSprite() {
		return sprite_;
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public void begin() {
	}

	public void end() {
	}

	/** Fills the texture bitmap with the colour (components 0..1). */
	public void clear(float r, float g, float b, float a) {
		Bitmap bitmap = texture_.getBitmap();
		if (bitmap != null && bitmap.isMutable())
			bitmap.eraseColor(Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));
	}
}
