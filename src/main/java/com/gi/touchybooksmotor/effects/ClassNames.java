package com.gi.touchybooksmotor.effects;

import java.io.File;

/**
 * Helper class for cocos2d classes
 * 
 */
public class ClassNames {

	// folder path to cocos2d classes
	private static final String EFFECTS_FOLDER = "org.cocos2d.actions"; // is
																		// 'actions'
																		// folder
																		// within
																		// cocos2d
	private static final String TRANSITIONS_FOLDER = "org.cocos2d.transitions";
	/**
	 * Simple action classes live in the interval package under actions.
	 */
	private static final String INTEVAL_FOLDER = EFFECTS_FOLDER + ".interval"; // is
																				// folder
																				// within
																				// 'actions'
																				// folder

	/**
	 * Get absolute cocos2d class name for a given class name
	 * 
	 * @param name
	 * @return
	 */
	public static String qualifiedName(String name) {
		String folder;

		if (name.equals("CCFadeTransition")) {
			folder = TRANSITIONS_FOLDER;
		} else if (name.contains("Ease")) {
			folder = EFFECTS_FOLDER + ".ease";
		} else {
			folder = INTEVAL_FOLDER;
		}

		return folder + "." + name;
	}

	/**
	 * Returns java class for given cocos2d class name
	 * 
	 * @param className
	 *        cocos2d class name without package
	 * @return the class of the given name
	 * @throws ClassNotFoundException
	 */
	public static Class classFor(String className)
	throws ClassNotFoundException {
		return Class.forName(qualifiedName(className));
	}

	/**
	 * Returns last path element
	 * 
	 * @param string
	 * @return
	 */
	public static String lastPathSegment(final String string) {
		String[] split = string.split(File.separator);
		int length = split.length;
		return split[length - 1];
	}

}
