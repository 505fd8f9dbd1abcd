/*
 * Checked exception signalling that no usable cached response exists, including when the cache
 * manager itself is missing.
 */
package com.gi.base.exception;

public class CacheMissException extends Exception{
	
	private static final long serialVersionUID = -8000175977235828443L;
	
	public CacheMissException(){	
		super();
	}

}
