package com.gi.http.error;

//Excepcion que se debe lanzar cuando se da un problema de conexion
public class ConnectionException extends Exception {
	/**
	 * Carries no message or cause; the type alone signals the connection failure.
	 */
	private static final long serialVersionUID = 1L;
}
