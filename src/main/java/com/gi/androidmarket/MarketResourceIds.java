/*
 * Copies six string resource ids from the app's generated R class into public constants, grouped
 * in the nested Strings class, for the billing-not-supported dialogs and their help link.
 */
package com.gi.androidmarket;

import com.tb.touchybooksstandalone.R;

/**
 * Exposes the billing screens' string ids (res/values/androidmarket.xml) as public constants.
 */
public final class MarketResourceIds {

	public static final class Strings {
		public static final int billingNotSupportedTitle = R.string.billing_not_supported_title;
		public static final int billingNotSupportedMessage = R.string.billing_not_supported_message;
		public static final int inAppNotSupportedTitle = R.string.inapp_not_supported_title;
		public static final int inAppNotSupportedMessage = R.string.inapp_not_supported_message;
		/**
		 * Holds a resource id; the help address itself is the text of that string resource.
		 */
		public static final int helpUrl = R.string.billing_help_url;
		public static final int learnMore = R.string.billing_learn_more;
	}

}
