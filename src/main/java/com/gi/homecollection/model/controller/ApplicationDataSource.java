/*
 * Feeds ApplicationEntryLoaderController, which compares row positions with getCount and entry
 * indexes with getItemCount. It casts getItem2 results to ApplicationItem.
 */
package com.gi.homecollection.model.controller;

import com.gi.compatlibrary.loader.model.LoadItem;

public interface ApplicationDataSource {

	@SuppressWarnings("unused")
	public static final String logTag = ApplicationDataSource.class.getSimpleName();

	public int getItemCount();

	public int getCount();

	public LoadItem getItem2 (int index);

	public Class<?> getTargetActivity();
}
