/* Stand-in for cocos2d-android's CGPoint: a mutable 2D point with the helpers the engine calls. */
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	public CGPoint() {
	}

	public static CGPoint make(float x, float y) {
		CGPoint p = new CGPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	public static CGPoint ccp(float x, float y) {
		return make(x, y);
	}

	public static CGPoint zero() {
		return new CGPoint();
	}

	/**
	 * Gives a fresh point on each call in this stub, unlike cocos2d-android, which returns one
	 * shared zero point.
	 */
	public static CGPoint getZero() {
		return new CGPoint();
	}

	public static CGPoint ccpSub(CGPoint a, CGPoint b) {
		return make(a.x - b.x, a.y - b.y);
	}

	public static boolean ccpFuzzyEqual(CGPoint a, CGPoint b, float variance) {
		return Math.abs(a.x - b.x) <= variance && Math.abs(a.y - b.y) <= variance;
	}

	public static boolean equalToPoint(CGPoint a, CGPoint b) {
		return a.x == b.x && a.y == b.y;
	}

	public static void destroy() {
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
