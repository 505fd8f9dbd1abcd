/* Stand-in for cocos2d-android's CGSize: a mutable width/height pair. */
package org.cocos2d.types;

public class CGSize {
	public float width, height;

	public CGSize() {
	}

	public static CGSize make(float width, float height) {
		CGSize s = new CGSize();
		s.width = width;
		s.height = height;
		return s;
	}

	public static CGSize zero() {
		return new CGSize();
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "<" + width + " x " + height + ">";
	}
}
