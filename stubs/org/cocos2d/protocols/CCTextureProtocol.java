/* Stand-in for cocos2d-android's CCTextureProtocol: nodes that hold a texture. */
package org.cocos2d.protocols;

import org.cocos2d.opengl.CCTexture2D;

public interface CCTextureProtocol {
	CCTexture2D getTexture();

	void setTexture(CCTexture2D texture);
}
