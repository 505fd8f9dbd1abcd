package com.gi.androidutilities.exception;

/**
 * A basic exception class that can be used to denote issues with the utility code.
 */
public class UtilityException extends Exception {
	/**
	 * Fixed version for serialization of this exception type.
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * Exception with no message.
	 */
	public UtilityException() {
		super();
	}
	
    
    /**
     * Exception carrying the given message.
     */
    public UtilityException(final String errorMessage) {
        super(errorMessage);
    }
}
