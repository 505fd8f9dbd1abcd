package com.gi.compatlibrary.widget.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * An {@link ArrayAdapter}, filterable by the text of its items, filled item by item.
 */
public class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

	public FilterableArrayAdapter(Context context, int resource) {
		super(context, resource);
	}

	public void clearItems() {
		clear();
	}

	/**
	 * Adds at the end; ArrayAdapter notifies its observers unless notifyOnChange was turned off.
	 */
	public void addItem(T item) {
		add(item);
	}
}
