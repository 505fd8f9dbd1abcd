/*
 * Maps 0, "o" or "O" to false and 1 to true; any other value is cast to Boolean, and null input
 * throws.
 */
package com.gi.touchybooksmotor.effects;

public class BooleanConverter {

	public static Boolean toBoolean(Object number) {
		Boolean bool = null;

		if (number.equals(0) || number.equals("o") || number.equals("O")) {
			bool = false;
		} else if (number.equals(1)) {
			bool = true;
		} else {
			bool = (Boolean) number;
		}

		return bool;
	}
}
