/* Stand-in for cocos2d-android's ccColor3B: an RGB colour with 0-255 components. */
package org.cocos2d.types;

public class ccColor3B {
	public static final ccColor3B ccBLACK = new ccColor3B(0, 0, 0);

	public int r, g, b;

	public ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public static ccColor3B ccc3(int r, int g, int b) {
		return new ccColor3B(r, g, b);
	}
}
