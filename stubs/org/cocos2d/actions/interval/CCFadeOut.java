/* Stand-in for cocos2d-android's CCFadeOut: lowers the target's opacity from 255 to 0
 * (targets that are not CCRGBAProtocol are left alone). */
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeOut extends CCIntervalAction {
	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}

	protected CCFadeOut(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCRGBAProtocol)
			((CCRGBAProtocol) target).setOpacity(Math.round(255 * (1 - t)));
	}
}
