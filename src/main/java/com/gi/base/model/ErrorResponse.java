/*
 * Model for the error body a server returns; it adds no fields of its own to GsonModel.
 */
package com.gi.base.model;

public class ErrorResponse extends GsonModel{
	
}
