/*
 * Base activity for the billing screens. It holds the billing service and handler fields that
 * subclasses fill in, and builds the non-cancellable warning dialogs they open by id. Each dialog
 * gets an OK listener from createOkListener and a learn-more button that opens a help URL
 * localized to the device's language and country.
 */
package com.gi.androidmarket.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.gi.androidmarket.MarketResourceIds;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilitiesretro.CustomFragmentActivity;

import java.util.Locale;

public abstract class AndroidMarketInApp extends CustomFragmentActivity {
	protected BillingService billingService;
	protected Handler handler;	
	
	public AndroidMarketInApp() { }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mantenemos la instancia del contexto
        hostContext = this;        
    }	
	
	/**
	 * Called by the {@link Activity} framework to initialize a dialog. These dialogs
	 * shouldn't be cancellable.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Ids 1 and 2 map to the billing-not-supported and in-app-not-supported dialogs; any other
		// id yields null.
		switch (id) {
			case 1:
				dialog = createAlertDialog(MarketResourceIds.Strings.billingNotSupportedTitle, MarketResourceIds.Strings.billingNotSupportedMessage);
				break;
				
			case 2:
				dialog = createAlertDialog(MarketResourceIds.Strings.inAppNotSupportedTitle, MarketResourceIds.Strings.inAppNotSupportedMessage);
				break;
				
			default:
				dialog = null;
		}

		return dialog;
	}
		
	@Override
	public boolean handleAction(final int action) {
		return false;
	}	
	
	protected Dialog createAlertDialog(final int title, final int message) {
		// The URL is resolved when the dialog is built, so learn-more opens the locale that was
		// current at that moment.
		String url = localizeUrl(getString(MarketResourceIds.Strings.helpUrl));
		Logger.logDebug("AndroidMarket", "AndroidMarketInApp", url);
		final Uri uri = Uri.parse(url);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setIcon(android.R.drawable.stat_sys_warning).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, createOkListener()).setNegativeButton(MarketResourceIds.Strings.learnMore, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);				
			}
		});
		return builder.create();
	}
	
	/**
	 * Returning null gives the OK button no action beyond closing the dialog; subclasses override
	 * this to react to it.
	 */
	protected DialogInterface.OnClickListener createOkListener() {
		return null;
	}
	
	/**
	 * Placeholders become lowercase locale parts: "help/%lang%_%region%" under Spanish in Spain
	 * becomes "help/es_es", and an empty country gives "help/es_". A URL without either
	 * placeholder is returned unchanged.
	 */
	private String localizeUrl (String url) {
		if (url.contains("%lang%") || url.contains("%region%")) {
			final Locale k = Locale.getDefault();
			
			url = url.replace("%lang%", k.getLanguage().toLowerCase());
			url = url.replace("%region%", k.getCountry().toLowerCase());
		}
		   
		return url;
	}

}
