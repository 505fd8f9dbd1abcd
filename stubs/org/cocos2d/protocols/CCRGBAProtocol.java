/* Stand-in for cocos2d-android's CCRGBAProtocol: nodes with an opacity and a colour. */
package org.cocos2d.protocols;

import org.cocos2d.types.ccColor3B;

public interface CCRGBAProtocol {
	void setOpacity(int opacity);

	int getOpacity();

	void setColor(ccColor3B color);

	ccColor3B getColor();
}
