/*
 * Collects the resource ids that the options menu code reads, grouped by kind in nested classes,
 * each field copying one generated R constant from the standalone app. Menu code refers to these
 * fields rather than to R, so only this class names that package. Most field names repeat the
 * resource's name, but exit_dialog, lockIcon and defaultIcon map to menu_exit_dialog, lock_icon
 * and default_icon. The class shares its simple name with android.content.res.Resources, so a file
 * that uses both must write one of them fully qualified.
 */
package com.gi.touchyBooks.menu;

import com.tb.touchybooksstandalone.R;

/**
 * Resource ids of the options menu.
 */
public final class Resources {

	/**
	 * Layout ids to inflate: the tab bar, the exit dialog, both tab indicator styles, the scene
	 * grid with its item, and the help screen.
	 */
	public static final class Layouts {
		public static final int options_menu_tabs = R.layout.options_menu_tabs;
		public static final int exit_dialog = R.layout.menu_exit_dialog;
		public static final int tab_indicator_icon = R.layout.tab_indicator_icon;
		public static final int tab_indicator_text = R.layout.tab_indicator_text;
		public static final int scenes = R.layout.scenes;
		public static final int scene_item = R.layout.scene_item;
		public static final int help = R.layout.help;
	}

	/**
	 * View ids inside those layouts, such as the exit dialog's two buttons, the tab indicator's
	 * icon and label, and the scene grid's paging and item views.
	 */
	public static final class Ids {
		public static final int exit_yes = R.id.exit_yes;
		public static final int exit_no = R.id.exit_no;
		public static final int tab_icon = R.id.tab_icon;
		public static final int tab_label = R.id.tab_label;
		public static final int scenes_grid = R.id.scenes_grid;
		public static final int next_page = R.id.next_page;
		public static final int previous_page = R.id.previous_page;
		public static final int scene_unselected = R.id.scene_unselected;
		public static final int scene_selected = R.id.scene_selected;
		public static final int scene_thumbnail = R.id.scene_thumbnail;
		public static final int scene_number = R.id.scene_number;
		public static final int help_games = R.id.help_games;
		public static final int help_rate = R.id.help_rate;
	}

	/**
	 * tab_fx_on and tab_fx_off pair with the same-named Strings entries, so one tab's icon and
	 * label share a name.
	 */
	public static final class Drawables {
		public static final int tab_background = R.drawable.tab_background;
		public static final int tab_scenes = R.drawable.tab_scenes;
		public static final int tab_fx_on = R.drawable.tab_fx_on;
		public static final int tab_fx_off = R.drawable.tab_fx_off;
		public static final int tab_help = R.drawable.tab_help;
		public static final int tab_exit = R.drawable.tab_exit;
		public static final int tab_back = R.drawable.tab_back;
		public static final int scene_placeholder = R.drawable.scene_placeholder;
		// the book's menu icon and banner
		public static final int lockIcon = R.drawable.lock_icon;
		public static final int defaultIcon = R.drawable.default_icon;
	}

	public static final class Strings {
		public static final int tab_scenes = R.string.tab_scenes;
		public static final int tab_fx_on = R.string.tab_fx_on;
		public static final int tab_fx_off = R.string.tab_fx_off;
		public static final int tab_help = R.string.tab_help;
		public static final int tab_exit = R.string.tab_exit;
		public static final int tab_back = R.string.tab_back;
	}

	/**
	 * These are dimension resource ids, not sizes; read the thumbnail size through the Android
	 * Resources object.
	 */
	public static final class Dimens {
		public static final int scene_thumb_width = R.dimen.scene_thumb_width;
		public static final int scene_thumb_height = R.dimen.scene_thumb_height;
	}
}
