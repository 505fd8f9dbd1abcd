/*
 * Gathers, in three nested holders, the resource ids of the expansion download and validation
 * screen: its layout, the views in it, and its status and button texts. Each constant copies an id
 * from the app's generated R class. Code that uses these names does not refer to that R class
 * itself, so renaming a resource means changing only its line here.
 */
package com.gi.expansionfileslibrary;

import com.tb.touchybooksstandalone.R;

/**
 * The resources of the download and validation screen.
 */
public class ExpansionResources {

	public static class Layouts {
		public static final int downloaderLayout = R.layout.expansion_downloader;
	}

	/**
	 * The ids of the views, panels and buttons inside that layout.
	 */
	public static class Ids {
		public static final int splashContainer = R.id.expansion_splash_container;
		public static final int dialogContainer = R.id.expansion_dialog_container;
		public static final int progressBar = R.id.expansion_progress_bar;
		public static final int statusText = R.id.expansion_status_text;
		public static final int titleText = R.id.expansion_title_text;
		public static final int messageText = R.id.expansion_message_text;
		public static final int sizeText = R.id.expansion_size_text;
		public static final int speedText = R.id.expansion_speed_text;
		public static final int progressPanel = R.id.expansion_progress_panel;
		public static final int resourceId = R.id.expansion_content_panel;
		public static final int primaryButton = R.id.expansion_primary_button;
		public static final int secondaryButton = R.id.expansion_secondary_button;
		public static final int settingsButton = R.id.expansion_settings_button;
		public static final int cancelButton = R.id.expansion_cancel_button;
	}

	/**
	 * The status texts for validating and fetching, and the labels for the retry, resume, pause
	 * and cancel choices.
	 */
	public static class Strings {
		public static final int validating = R.string.expansion_validating;
		public static final int cancel = R.string.expansion_cancel;
		public static final int validationComplete = R.string.expansion_validation_complete;
		public static final int validationFailed = R.string.expansion_validation_failed;
		public static final int retry = R.string.expansion_retry;
		public static final int resume = R.string.expansion_resume;
		public static final int pause = R.string.expansion_pause;
		public static final int fetchingUrl = R.string.expansion_fetching_url;
		public static final int unlicensed = R.string.expansion_unlicensed;
	}
}
