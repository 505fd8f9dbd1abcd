/* Stand-in for cocos2d-android's CCBezierConfig: end point and two control points of a cubic curve. */
package org.cocos2d.types;

public class CCBezierConfig {
	public CGPoint endPosition = new CGPoint();
	public CGPoint controlPoint_1 = new CGPoint();
	public CGPoint controlPoint_2 = new CGPoint();
}
