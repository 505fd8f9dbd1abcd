/*
 * A sprite node whose setPosition can be clamped to a bounds rectangle. When clamping is on and
 * the target lies outside the bounds, the node tries to keep each axis move on its own, and stays
 * put if neither fits.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.cocos2dgenera.geometry.HitTester;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class BoundedSpriteNode extends SpriteNode {
    /**
     * The default bounds start at the origin and reach Integer.MAX_VALUE, so with clamping on,
     * negative coordinates are rejected.
     */
    private CGRect bounds = CGRect.make(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    private Boolean clampToBounds = false;
    private CGSize size = CGSize.zero();

    public BoundedSpriteNode(HashMap<String, Object> properties) {
        super(properties);
    }


    public void setBounds(CGRect bounds) {
        this.bounds = bounds;
    }

    public Boolean isClampToBounds() {
        return clampToBounds;
    }

    public void setClampToBounds(Boolean clampToBounds) {
        this.clampToBounds = clampToBounds;
    }

    /**
     * Tries the full target, then a y-only move, then an x-only move; for example, bounds 0..100,
     * current (50,50) and target (120,80) accept (50,80).
     */
    @Override
    public void setPosition(CGPoint pos) {
        CGRect currTouchableZone = bounds;

        if (clampToBounds != null && clampToBounds) {
            // Keeps the object at most inside the bounding rectangle
            if (!HitTester.containsPoint(currTouchableZone, pos)) {
                CGPoint posWithY = getPosition();
                posWithY.y = pos.y;

                if (!HitTester.containsPoint(currTouchableZone, posWithY)) {
                    CGPoint posWithX = getPosition();
                    posWithX.x = pos.x;

                    if (!HitTester.containsPoint(currTouchableZone, posWithX))
                        pos = getPosition();
                    else
                        pos = posWithX;
                } else {
                    pos = posWithY;
                }
            }
        }

        super.setPosition(pos);
    }

    public void setSize(CGSize contentSize) {
        size = contentSize;
    }
}
