/* Stand-in for cocos2d-android's ccBlendFunc: a source/destination GL blend factor pair, kept as values. */
package org.cocos2d.types;

public class ccBlendFunc {
	public int src, dst;

	public ccBlendFunc(int src, int dst) {
		this.src = src;
		this.dst = dst;
	}
}
