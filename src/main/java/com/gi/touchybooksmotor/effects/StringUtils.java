package com.gi.touchybooksmotor.effects;

public class StringUtils {

	/**
	 * Whether string is not null or empty string
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isNotBlank(String string) {
		return null != string && !string.trim().equals("");
	}

}
