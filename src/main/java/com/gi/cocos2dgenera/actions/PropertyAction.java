package com.gi.cocos2dgenera.actions;

import java.lang.reflect.Method;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/**
 * Tweens a named property of the target from one value to another over the duration. The
 * property is set through the target's setter, e.g. "opacity" calls setOpacity, taking a float
 * or an int.
 */
public class PropertyAction extends CCIntervalAction {

	private final String property;
	private final float from;
	private final float to;
	private Method setter;

	public static PropertyAction action(float duration, String property, float from, float to) {
		return new PropertyAction(duration, property, from, to);
	}

	protected PropertyAction(float duration, String property, float from, float to) {
		super(duration);
		this.property = property;
		this.from = from;
		this.to = to;
	}

	@Override
	public void startWithTarget(CCNode aTarget) {
		super.startWithTarget(aTarget);
		// "opacity" gives "setOpacity"; an empty property throws StringIndexOutOfBoundsException
		// here.
		String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		// Cleared so a reused action does not keep the setter found on a previous target's class.
		setter = null;
		for (Method m : aTarget.getClass().getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(name) && types.length == 1
					&& (types[0] == float.class || types[0] == int.class)) {
				setter = m;
				// A float setter is preferred: the loop stops at one, while an int setter found
				// first can still be replaced.
				if (types[0] == float.class) break;
			}
		}
	}

	@Override
	public void update(float t) {
		// Without a matching setter the action runs its duration with no effect.
		if (target == null || setter == null) return;
		// Linear: from 0 to 255 at t = 0.5 gives 127.5, which an int setter receives as 127.
		float value = from + (to - from) * t;
		try {
			if (setter.getParameterTypes()[0] == int.class)
				setter.invoke(target, (int) value);
			else
				setter.invoke(target, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
