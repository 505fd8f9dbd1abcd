/*
 * Base for models whose toString prints the object's fields as JSON through a new Gson instance.
 */
package com.gi.base.model;

import com.google.gson.Gson;

public class GsonModel {

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

}
