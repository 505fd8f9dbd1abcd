package com.gi.http.error;

/*
* Clase que representa una excepcion por error en algun servicio que se consume
* */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;
	private String message; 
	
	/**
	 * The message is also kept in its own field, which getMessage returns.
	 */
	public ServiceException(String detailMessage) {
		super(detailMessage);
		this.message = detailMessage;
	}
	
	/**
	 * Returns the value given to the constructor, which may be null.
	 */
	@Override
	public String getMessage() {
		return this.message;
	}
}
