/*
 * A checked exception with no message or cause, for failures while loading menu content.
 */
package com.gi.touchyBooks.menu.exceptions;

public class LoadException extends Exception {
	private static final long serialVersionUID = -8000175977235828443L;

	public LoadException() {
	  super();
	 }
}
