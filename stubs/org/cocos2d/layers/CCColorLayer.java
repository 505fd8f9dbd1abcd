/* Stand-in for cocos2d-android's CCColorLayer: a layer with a background colour and opacity
 * (kept, not drawn). */
package org.cocos2d.layers;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer implements CCRGBAProtocol {
	protected ccColor3B color_;
	protected int opacity_;

	public CCColorLayer(ccColor4B color) {
		color_ = ccColor3B.ccc3(color.r, color.g, color.b);
		opacity_ = color.a;
	}

	public CCColorLayer(ccColor4B color, float width, float height) {
		this(color);
		setContentSize(width, height);
	}

	public void setOpacity(int opacity) {
		opacity_ = opacity;
	}

	public int getOpacity() {
		return opacity_;
	}

	public void setColor(ccColor3B color) {
		color_ = ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color_.r, color_.g, color_.b);
	}
}
