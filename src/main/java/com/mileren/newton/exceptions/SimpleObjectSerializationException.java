/*
 * Subtype of genericException, not of SimpleObjectException, forwarding only its text.
 */
package com.mileren.newton.exceptions;

public class SimpleObjectSerializationException extends genericException {

	public SimpleObjectSerializationException(String text) {
		super(text);
	}
}
