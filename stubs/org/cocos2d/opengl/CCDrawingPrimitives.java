/* Stand-in for cocos2d-android's CCDrawingPrimitives: GL drawing helpers, all no-ops here. */
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {
	public static void ccDrawPoly(GL10 gl, CGPoint[] vertices, int count, boolean closePolygon) {
	}

	public static void ccDrawPoint(GL10 gl, CGPoint point) {
	}

	public static void ccDrawCircle(GL10 gl, CGPoint center, float radius, float angle, int segments, boolean drawLineToCenter) {
	}
}
