/*
 * Builds a cocos2d action by reflection: it resolves the class from a short name, derives
 * parameter types from the argument values, and calls that class's static action method. Any
 * failure, such as an unknown class or no matching signature, is printed and yields null.
 */
package com.gi.touchybooksmotor.effects;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCIntervalAction;

public class CocosActionFactory {

	/**
	 * Creates cocos2d action using reflection
	 * 
	 * @param className
	 * @param argValues
	 * @return
	 */
	public static Object createAction(String className, Object[] argValues) {
		CCAction action = null;

		try {
			Class classFor = ClassNames.classFor(className);

			Class[] argTypes = new Class[argValues.length];
			for (int i = 0; i < argTypes.length; i++) {
				argTypes[i] = paramClass(argValues[i], className);
			}

			Method method = classFor.getMethod("action", argTypes);

			action = (CCAction) method.invoke(null, argValues);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return action;
	}

	/**
	 * Boxed Float, Integer and Boolean map to primitive types so getMethod matches primitive
	 * signatures; for ease classes, any other argument is looked up as CCIntervalAction.
	 */
	private static Class paramClass(Object object, String className) {
		Class type = object.getClass();

		if (type.equals(Float.class)) {
			type = Float.TYPE;
		} else if (type.equals(Integer.class)) {
			type = Integer.TYPE;
		} else if (type.equals(Boolean.class)) {
			type = boolean.class;
		}
		// Special hack for the ease action that need a interval action as
		// parameter
		else if (className.contains("Ease")) {
			type = CCIntervalAction.class;
		}
		return type;
	}
}
