/* Part of the cocos2d stand-in: the GL context that CCDirector.gl stands for. A GL10 whose only
 * working call is glReadPixels: it reads the render texture that is begun, if any, and otherwise
 * draws the running scene's visible sprites (their texture bitmaps, placed by the node transforms)
 * in software; it copies the asked rectangle, rows from the bottom, as RGBA bytes. Every other call
 * does nothing. */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

final class SoftwareGL implements InvocationHandler {

	static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new SoftwareGL());
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		// Format and type are ignored: pixels always come as RGBA unsigned bytes, the pair every
		// GL ES implementation must accept.
		if (method.getName().equals("glReadPixels") && org.cocos2d.opengl.CCRenderTexture.readPixels((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], (IntBuffer) args[6]))
			return null;
		else if (method.getName().equals("glReadPixels"))
			readPixels((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], (Buffer) args[6]);
		else if (method.getName().equals("toString"))
			return "SoftwareGL";
		else if (method.getName().equals("equals"))
			return proxy == args[0];
		// Int results are 0, so glGetError reports GL_NO_ERROR; object results such as glGetString
		// are null, unlike a real context.
		Class<?> type = method.getReturnType();
		return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
	}

	private static void readPixels(int x, int y, int w, int h, Buffer out) {
		CGSize size = CCDirector.sharedDirector().winSize();
		int width = Math.max(1, Math.round(size.width)), height = Math.max(1, Math.round(size.height));
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		CCNode scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			draw(new Canvas(frame), scene, height);
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int px = x + col, py = height - 1 - (y + row);
				int argb = px >= 0 && px < width && py >= 0 && py < height ? pixels[py * width + px] : 0;
				if (out instanceof IntBuffer) // RGBA in memory order, read as a little-endian int
					((IntBuffer) out).put((argb & 0xff00ff00) | ((argb >> 16) & 0xff) | ((argb & 0xff) << 16));
				else
					((ByteBuffer) out).put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		out.rewind();
	}

	/** Draws the node's texture rectangle where its transform puts it (y up), then its children in z order. */
	private static void draw(Canvas canvas, CCNode node, int height) {
		if (!node.getVisible())
			return;
		if (node instanceof CCSprite && ((CCSprite) node).getTexture() != null && ((CCSprite) node).getTexture().getBitmap() != null) {
			CCSprite sprite = (CCSprite) node;
			CGRect r = sprite.getTextureRect();
			CGSize s = sprite.getContentSize();
			CGPoint a = node.convertToWorldSpace(0, 0), b = node.convertToWorldSpace(s.width, 0), c = node.convertToWorldSpace(0, s.height);
			float left = r.origin.x, top = r.origin.y, right = left + r.size.width, bottom = top + r.size.height;
			Matrix m = new Matrix();
			m.setPolyToPoly(new float[] { left, bottom, right, bottom, left, top }, 0,
					new float[] { a.x, height - a.y, b.x, height - b.y, c.x, height - c.y }, 0, 3);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setAlpha(sprite.getOpacity());
			canvas.save();
			canvas.concat(m);
			canvas.clipRect(left, top, right, bottom);
			canvas.drawBitmap(sprite.getTexture().getBitmap(), 0, 0, paint);
			canvas.restore();
		}
		for (CCNode child : node.getChildren())
			draw(canvas, child, height);
	}
}
