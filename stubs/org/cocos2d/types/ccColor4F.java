/* Stand-in for cocos2d-android's ccColor4F: an RGBA colour with 0-1 components. */
package org.cocos2d.types;

public class ccColor4F {
	public float r, g, b, a;

	public ccColor4F(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public static ccColor4F ccc4FFromccc4B(ccColor4B c) {
		return new ccColor4F(c.r / 255f, c.g / 255f, c.b / 255f, c.a / 255f);
	}

	public static boolean ccc4FEqual(ccColor4F a, ccColor4F b) {
		return a.r == b.r && a.g == b.g && a.b == b.b && a.a == b.a;
	}
}
