/*
 * Wraps an Application DTO as a LoadItem; toString yields the app's name, or an empty string when
 * the name is null.
 */
package com.gi.homecollection.model;

import com.gi.compatlibrary.loader.model.LoadItem;
import com.gi.homecollection.ws.dto.Application;

public class ApplicationItem extends LoadItem {

	@SuppressWarnings("unused")
	public static final String logTag = ApplicationItem.class.getSimpleName();

	private Application application;

	public ApplicationItem(Application app) {
		this.application = app;
	}

	@Override
	public String toString() {
		return application.getName() != null ? application.getName() : "";
	}

	public Application getApplication() {
		return application;
	}
}
