/*
 * Subtype of genericException that only forwards its text message.
 */
package com.mileren.newton.exceptions;

public class QueueException extends genericException {

	public QueueException(String text) {
		super(text);
	}
	
}
