package com.gi.touchybooksmotor.effects;

import java.lang.reflect.Method;

import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCFadeTransition;

/**
 * Creates cocos2d transition effects
 */
public class TransitionFactory {

	public static Class transitionClass(String className)
			throws ClassNotFoundException {
		String path = "org.cocos2d.transitions.";
		return Class.forName(path + className);
	}

	/**
	 * Returns CCScene trasition with given causatives
	 * 
	 * @param duration
	 *            - transition duration
	 * @param scene
	 * @return - CCScene
	 */
	public static CCScene createTransition(float duration, CCScene scene, Class transitionClass) {
		CCScene transition = null;

		try {
			Class[] argTypes = { Float.TYPE, CCScene.class };
			Object[] argValues = { duration, scene };

			Method transitionMethod = transitionClass.getMethod("transition",
					argTypes);
			transition = (CCScene) transitionMethod.invoke(null, argValues);

		} catch (Exception e) {
			e.printStackTrace();
			// return default effect
			transition = CCFadeTransition.transition(duration, scene);
		}

		return transition;
	}

}
