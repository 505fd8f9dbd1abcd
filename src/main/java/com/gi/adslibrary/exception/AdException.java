package com.gi.adslibrary.exception;

/**
 * 
 * Exception class used for ads
 * 
 */
public class AdException extends Exception
{
	/**
	 * Exception carries no message or cause; callers learn only that an ad step failed.
	 */
	private static final long serialVersionUID = 1L;
}
