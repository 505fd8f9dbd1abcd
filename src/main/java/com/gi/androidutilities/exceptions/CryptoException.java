package com.gi.androidutilities.exceptions;

/**
 * Checked exception raised for cryptographic failures.
 */
public class CryptoException extends Exception {
	private static final long serialVersionUID = -4933900594973236917L;

	/**Creates a {@link CryptoException}.**/
	public CryptoException ()
	{

	}

	/**Creates a {@link CryptoException} with a specific message.
	 * 
	 * @param message
	 *            The message**/
	public CryptoException (final String message)
	{
		super(message);
	}
}
