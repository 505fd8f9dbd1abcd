/* Stand-in for cocos2d-android's CCRenderTexture: a node whose texture is a Bitmap of the given
 * size, shown by a child sprite centred on the node's position (the node's own content size stays
 * zero) and flipped vertically, since the bitmap keeps GL's row order (row 0 at the bottom).
 * Between begin() and end() a visited sprite is painted into the bitmap (GL coordinates, y up);
 * clear() fills the bitmap with the colour. The texture last drawn into is what the stand-in GL
 * reads back. */
package org.cocos2d.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCRenderTexture extends CCNode {
	protected final CCTexture2D texture_;
	protected final CCSprite sprite_;

	public CCRenderTexture(int width, int height) {
		texture_ = new CCTexture2D();
		texture_.initWithImage(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
		sprite_ = new CCSprite(texture_);
		sprite_.setScaleY(-1);
		addChild(sprite_);
	}

	public CCSprite getSprite() {
		return sprite_;
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	private static CCRenderTexture target;

	public void begin() {
		target = this;
	}

	public void end() {
		target = null;
	}

	/**
	 * Paints the sprite into the texture begun, if any: its texture at its position, anchor and
	 * scale, tinted by its colour; a blend with a zero source factor erases, GL_DST_COLOR
	 * multiplies. False when no texture is begun.
	 */
	public static boolean drawIntoTarget(CCSprite sprite) {
		if (target == null || sprite.getTexture() == null || sprite.getTexture().getBitmap() == null)
			return false;
		Bitmap dst = target.texture_.getBitmap();
		CGRect rect = sprite.getTextureRect();
		// Rotation and parent transforms are not applied, unlike a sprite drawn by a real render
		// texture.
		float w = rect.size.width * sprite.getScaleX(), h = rect.size.height * sprite.getScaleY();
		float left = sprite.getPosition().x - sprite.getAnchorPoint().x * w;
		float bottom = sprite.getPosition().y - sprite.getAnchorPoint().y * h;
		Paint paint = new Paint();
		paint.setAlpha(sprite.getOpacity());
		ccColor3B c = sprite.getColor();
		paint.setColorFilter(new LightingColorFilter(Color.rgb(c.r, c.g, c.b), 0));
		// Other source factors paint source-over whatever the destination factor; GL applies the
		// pair as given, so GL_ONE, GL_ONE adds.
		if (sprite.getBlendFunc().src == GL10.GL_ZERO)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		else if (sprite.getBlendFunc().src == GL10.GL_DST_COLOR)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		Rect src = new Rect((int) rect.origin.x, (int) rect.origin.y, (int) (rect.origin.x + rect.size.width), (int) (rect.origin.y + rect.size.height));
		Canvas canvas = new Canvas(dst);
		canvas.scale(1, -1, 0, dst.getHeight() / 2f);
		canvas.drawBitmap(sprite.getTexture().getBitmap(), src, new RectF(left, dst.getHeight() - bottom - h, left + w, dst.getHeight() - bottom), paint);
		return true;
	}

	/**
	 * glReadPixels of the texture begun (the bound frame buffer): RGBA bytes, rows from the bottom.
	 * False when no texture is begun.
	 */
	public static boolean readPixels(int x, int y, int width, int height, IntBuffer out) {
		Bitmap b = target != null ? target.texture_.getBitmap() : null;
		for (int row = y; b != null && row < y + height; row++) {
			for (int col = x; col < x + width; col++) {
				int c = (row < b.getHeight() && col < b.getWidth()) ? b.getPixel(col, row) : 0;
				out.put((c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16));
			}
		}
		return b != null;
	}

	/** Fills the texture bitmap with the colour (components 0..1). */
	public void clear(float r, float g, float b, float a) {
		Bitmap bitmap = texture_.getBitmap();
		if (bitmap != null && bitmap.isMutable())
			bitmap.eraseColor(Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));
	}
}
