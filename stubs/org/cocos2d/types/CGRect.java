/* Stand-in for cocos2d-android's CGRect: origin plus size, with the static helpers the engine calls. */
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin = new CGPoint();
	public CGSize size = new CGSize();

	public CGRect() {
	}

	public static CGRect make(float x, float y, float width, float height) {
		CGRect r = new CGRect();
		r.origin.x = x;
		r.origin.y = y;
		r.size.width = width;
		r.size.height = height;
		return r;
	}

	public static CGRect make(CGPoint origin, CGSize size) {
		return make(origin.x, origin.y, size.width, size.height);
	}

	public static CGRect make(CGRect r) {
		return make(r.origin.x, r.origin.y, r.size.width, r.size.height);
	}

	/**
	 * Gives a fresh rectangle on each call in this stub, unlike cocos2d-android, which returns one
	 * shared zero rectangle.
	 */
	public static CGRect getZero() {
		return new CGRect();
	}

	public static float width(CGRect r) {
		return r.size.width;
	}

	public static float height(CGRect r) {
		return r.size.height;
	}

	public static float midX(CGRect r) {
		return r.origin.x + r.size.width / 2;
	}

	public static float midY(CGRect r) {
		return r.origin.y + r.size.height / 2;
	}

	public static boolean equalToRect(CGRect a, CGRect b) {
		return CGPoint.equalToPoint(a.origin, b.origin) && a.size.width == b.size.width && a.size.height == b.size.height;
	}

	/** True when the two rectangles overlap (negative sizes are normalised). */
	public static boolean intersects(CGRect a, CGRect b) {
		return lo(a.origin.x, a.size.width) <= hi(b.origin.x, b.size.width) && lo(b.origin.x, b.size.width) <= hi(a.origin.x, a.size.width)
				&& lo(a.origin.y, a.size.height) <= hi(b.origin.y, b.size.height) && lo(b.origin.y, b.size.height) <= hi(a.origin.y, a.size.height);
	}

	private static float lo(float o, float s) {
		return Math.min(o, o + s);
	}

	private static float hi(float o, float s) {
		return Math.max(o, o + s);
	}

	/** True when (x, y) lies inside this rectangle, edges included. */
	public boolean contains(float x, float y) {
		return x >= lo(origin.x, size.width) && x <= hi(origin.x, size.width) && y >= lo(origin.y, size.height) && y <= hi(origin.y, size.height);
	}

	public static void destroy() {
	}

	@Override
	public String toString() {
		return "[" + origin + ", " + size + "]";
	}
}
