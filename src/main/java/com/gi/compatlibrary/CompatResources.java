/*
 * Collects Android resource ids for layouts and views into nested constant holders, so library
 * classes read them from one place.
 */
package com.gi.compatlibrary;

public final class CompatResources {
	
	public static final class LayoutIds {
		/**
		 * FragmentTabs sets this layout as its content, and it must contain the
		 * android.R.id.tabhost view and the contentContainerId view.
		 */
		public static final int tabHostLayout = R.layout.tabhost_layout;
		public static final int secondaryLayout = R.layout.secondary_layout;
	}

	public static final class Layouts {
		public static final int loaderContent = R.layout.loader_content;
	}

	public static final class ViewIds {
		public static final int contentContainerId = R.id.tab_content_container;
		/** Where ItemListFragment puts its list inside a fragment layout. */
		public static final int listFrame = R.id.list_frame;
	}

}
