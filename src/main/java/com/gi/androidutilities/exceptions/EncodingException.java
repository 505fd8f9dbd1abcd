package com.gi.androidutilities.exceptions;

/**
 * Checked exception raised for encoding failures.
 */
public class EncodingException extends Exception {
	private static final long serialVersionUID = 5031705529518580168L;

	/**Creates a {@link EncodingException}.**/
	public EncodingException ()
	{

	}

	/**Creates a {@link EncodingException} with a specific message.
	 * 
	 * @param message
	 *            The message**/
	public EncodingException (final String message)
	{
		super(message);
	}
}
