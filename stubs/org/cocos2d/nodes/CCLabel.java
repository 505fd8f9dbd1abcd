/* Stand-in for cocos2d-android's CCLabel: keeps its text, font, size and alignment; the content
 * size is the given dimensions. No text is rendered. */
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	protected CharSequence string_;
	protected final CGSize dimensions_;
	protected final TextAlignment alignment_;
	protected final String fontName_;
	protected final float fontSize_;

	public CCLabel(CharSequence string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		string_ = string;
		dimensions_ = CGSize.make(dimensions.width, dimensions.height);
		alignment_ = alignment;
		fontName_ = fontName;
		fontSize_ = fontSize;
		setContentSize(dimensions.width, dimensions.height);
	}

	public void setString(CharSequence string) {
		string_ = string;
	}

	public String getString() {
		return string_ != null ? string_.toString() : null;
	}
}
