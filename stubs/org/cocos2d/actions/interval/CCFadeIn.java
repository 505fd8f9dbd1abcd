/* Stand-in for cocos2d-android's CCFadeIn: raises the target's opacity from 0 to 255
 * (targets that are not CCRGBAProtocol are left alone). */
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeIn extends CCIntervalAction {
	public static CCFadeIn action(float duration) {
		return new CCFadeIn(duration);
	}

	protected CCFadeIn(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCRGBAProtocol)
			((CCRGBAProtocol) target).setOpacity(Math.round(255 * t));
	}
}
