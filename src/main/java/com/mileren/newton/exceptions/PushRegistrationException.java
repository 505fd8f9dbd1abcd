/*
 * Extends Throwable directly and keeps an integer Google Play code beside the message, so catch
 * blocks for Exception do not catch it.
 */
package com.mileren.newton.exceptions;

public class PushRegistrationException extends Throwable {
	private int googlePlayCode=0;
	private String  message=null;
	public PushRegistrationException(int code,String string) {
		super(string);
		message=string;
		this.googlePlayCode=code;
	}
	public int getGoooglePlayCode() {
		return this.googlePlayCode;
	}
}
