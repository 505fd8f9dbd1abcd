/*
 * Tests whether a point lies inside a CGRect, including rects whose width or height is negative.
 * The min and max helpers turn origin plus size into edge coordinates. Both entry points truncate
 * those edges to ints and lay them out as four corners in order. isInsideQuad then hands the
 * corners to a ray-casting polygon test.
 */
package com.gi.cocos2dgenera.geometry;

import android.graphics.PointF;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class HitTester extends CGRect {
	
	@Override
	public boolean contains(float x, float y) {
		// Corners run min-min, max-min, max-max, min-max, so consecutive entries form the rect's
		// edges; the int casts drop fractions, e.g. an edge at 2.7 becomes 2.
		int[] xPoints = {
				(int) minX(this),
				(int) maxX(this),
				(int) maxX(this),
				(int) minX(this) };
				
		int[] yPoints = {
				(int) minY(this),
				(int) minY(this),
				(int) maxY(this),
				(int) maxY(this) };
		
		PointF ptEvent = new PointF(x, y);
		
		return isInsideQuad(xPoints, yPoints, ptEvent);
	}

	/**
	 * A negative width with a nonzero origin.x means the rect extends left of its origin, so the
	 * smaller edge is origin plus width; e.g. origin.x 10 and width -4 give 6 here, and maxX gives
	 * 10.
	 */
	public static float minX(CGRect rect) {
		if((rect.origin.x>0 && rect.size.width<0) || (rect.origin.x<0 && rect.size.width<0))
			return rect.origin.x+rect.size.width;
		return rect.origin.x;
	}

	public static float minY(CGRect rect) {
		if((rect.origin.y>0 && rect.size.height<0) || (rect.origin.y<0 && rect.size.height<0))
			return rect.origin.y+rect.size.height;
		return rect.origin.y;
	}

	public static float maxX(CGRect rect) {
		if((rect.origin.x>0 && rect.size.width<0) || (rect.origin.x<0 && rect.size.width<0))
			return rect.origin.x;
		return rect.origin.x+rect.size.width;
	}

	public static float maxY(CGRect rect) {
		if((rect.origin.y>0 && rect.size.height<0) || (rect.origin.y<0 && rect.size.height<0))
			return rect.origin.y;
		return rect.origin.y+rect.size.height;
	}

	public static boolean containsPoint(CGRect rect, CGPoint p) {
		float x = p.x;
		float y = p.y;
		
		int[] xPoints = {
				(int) minX(rect),
				(int) maxX(rect),
				(int) maxX(rect),
				(int) minX(rect) };
				
		int[] yPoints = {
				(int) minY(rect),
				(int) minY(rect),
				(int) maxY(rect),
				(int) maxY(rect) };
		
		PointF ptEvent = new PointF(x, y);
		
		return isInsideQuad(xPoints, yPoints, ptEvent);
	}
	
	private static boolean isInsideQuad(int[] xPoints, int[] yPoints, PointF touchPoint) {
        PointF pt1 = new PointF(xPoints[0], yPoints[0]);
        PointF pt2 = new PointF(xPoints[1], yPoints[1]);
        PointF pt3 = new PointF(xPoints[2], yPoints[2]);
        PointF pt4 = new PointF(xPoints[3], yPoints[3]);

        PointF pts[] = {pt1, pt2, pt3, pt4};
        return isPointInPolygon(pts, touchPoint);
    }
	
	// Ray casting: an odd number of edge crossings means the point is inside.
	private static boolean isPointInPolygon(PointF[] polygon, PointF p)
    {
          int crossCount = 0;

          // j trails i and starts at the last vertex, so the closing edge from the last corner
          // back to the first is tested. An edge counts only if one end is strictly below p.y and
          // the other is at or above it, which skips horizontal edges and keeps the divisor
          // nonzero; the crossing must also lie left of p.x.
          for (int j = (polygon.length - 1), i = 0; i < polygon.length; j = i++)
                if (((polygon[i].y < p.y) && (polygon[j].y >= p.y)) || ((polygon[j].y < p.y)
                              && (polygon[i].y >= p.y)))
                      if ((polygon[i].x + (p.y - polygon[i].y) / (polygon[j].y - polygon[i].y)
                                    * (polygon[j].x - polygon[i].x)) < p.x)
                            crossCount++;

          // For corners 0 to 10, a point with x or y equal to 10 counts as inside, while one with
          // x or y equal to 0 does not.
          return (crossCount % 2) != 0;
    }
}
