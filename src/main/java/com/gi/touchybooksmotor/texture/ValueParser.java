/*
 * Turns comma-separated config strings into cocos2d points, rects, sizes and colors, and joins
 * strings with newlines. parseFloat and parseInteger absorb bad input and return null. The
 * geometry and color parsers return null only for a wrong token count, and let
 * NumberFormatException escape for non-numeric tokens.
 */
package com.gi.touchybooksmotor.texture;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class ValueParser {

    /**
     * Null or non-numeric input yields null after printing the stack trace. Float.parseFloat
     * tolerates surrounding whitespace, e.g. " 1.5 ".
     */
    public static Float parseFloat(String value) {
        Float result = null;
        try {
            result = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike parseFloat, surrounding whitespace makes Integer.parseInt fail, so " 3" returns null.
     */
    public static Integer parseInteger(String value) {
        Integer result = null;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static CGPoint parsePoint(String point) {
        CGPoint result = null;
        // "10, 20" gives the point (10, 20), since float parsing trims spaces. "10,20,30" gives
        // null. A null string throws here, because only parseRect checks for null.
        String[] tokens = point.split(",");
        if (tokens.length == 2) {
            result = CGPoint.make(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]));
        }
        return result;
    }

    public static CGRect parseRect(String rectStr) {
        CGRect result = null;
        if (rectStr != null) {
            String[] tokens = rectStr.split(",");
            // Tokens are passed in order to CGRect.make: "0,0,100,50" gives the rect (0, 0, 100,
            // 50).
            if (tokens.length == 4) {
                result = CGRect.make(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
            }
        }
        return result;
    }

    public static CGSize parseSize(String point) {
        CGSize result = null;
        String[] tokens = point.split(",");
        if (tokens.length == 2) {
            result = CGSize.make(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]));
        }
        return result;
    }

    public static ccColor4B parseColor(String colorStr) {
        ccColor4B color = null;
        String[] tokens = colorStr.split(",");
        // "255,0,0" gives opaque red with alpha 255, and "255,0,0,128" sets alpha to 128. Tokens
        // after the fourth are ignored. Integer parsing does not trim, so "255, 0, 0" throws.
        if (tokens.length >= 3) {
            color = ccColor4B.ccc4(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]), (tokens.length > 3 ? Integer.parseInt(tokens[3]) : 255));
        }
        return color;
    }

    /**
     * Concatenates an array of Strings separating them with new line characters (blank lines between them)
     *
     * @param stringArr array of String to join
     */
    public static String joinLines(String[] stringArr) {
        return joinLinesWithSpacing(stringArr, 2);
    }

    /**
     * Inserts lineSpacingFactor newlines between items but none after the last, e.g. {"a","b"}
     * with 2 gives "a\n\nb". A factor of 0 simply concatenates. A null array gives "", and a null
     * factor throws on unboxing.
     */
    public static String joinLinesWithSpacing(String[] stringArr, Integer lineSpacingFactor) {
        StringBuilder sb = new StringBuilder();
        if (stringArr != null) {
            int size = stringArr.length;
            int i = 0;
            for (String str : stringArr) {
                sb.append(str);
                if (i < size - 1) {
                    for (int k = 0; k < lineSpacingFactor; k++)sb.append("\n");
                }
                i++;
            }
        }
        return sb.toString();
    }
}
