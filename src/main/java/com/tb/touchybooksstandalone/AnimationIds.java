/*
 * Gives the page-curl intro and the app's options-menu tabs stable names for their resource ids,
 * grouped in nested classes shaped like R's.
 */
package com.tb.touchybooksstandalone;

/**
 * Resource ids of the page-curl intro and of the app's own options-menu tabs.
 */
public final class AnimationIds {

	/**
	 * The five page colours of the intro; rateTab and gamesTab here hold drawable ids, the tab
	 * icons.
	 */
	public static final class color {
		public static final int primary = R.color.page_primary;
		public static final int secondary = R.color.page_secondary;
		public static final int tertiary = R.color.page_tertiary;
		public static final int quaternary = R.color.page_quaternary;
		public static final int quinary = R.color.page_quinary;
		public static final int rateTab = R.drawable.tab_rate;
		public static final int gamesTab = R.drawable.tab_games;
	}

	public static final class string {
		public static final int rateTab = R.string.tab_rate;
		public static final int gamesTab = R.string.tab_games;
	}

	public static final class id {
		public static final int tabIcon = R.id.tab_icon;
	}

	/**
	 * The four page-curl animations, one for each edge of the page.
	 */
	public static final class Anim {
		public static final int pageTop = R.anim.page_top;
		public static final int pageBottom = R.anim.page_bottom;
		public static final int pageLeft = R.anim.page_left;
		public static final int pageRight = R.anim.page_right;
	}
}
