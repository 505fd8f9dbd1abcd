/*
 * On an install-referrer broadcast, reads the "referrer" extra, URL-decodes it and splits it into
 * key/value pairs kept in referrerParams for subclasses. Other actions, missing extras or a null
 * referrer leave the previous map in place.
 */
package com.gi.androidutilities.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gi.androidutilities.logging.Logger;

import java.net.URLDecoder;
import java.util.HashMap;

public abstract class BaseBroadcastReceiverReferrer extends BroadcastReceiver {

	protected HashMap<String, String> referrerParams;

	@Override
	public void onReceive (final Context context, final Intent intent)
	{
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
		{
			final Bundle extras = intent.getExtras();
			if (extras != null)
			{
				final String referrerString = extras.getString("referrer");
				Logger.logInfo("Referrer", "Se para en el receiver: ReferrerString: " + referrerString);
				if (referrerString != null)
				{
					referrerParams = parseReferrer(referrerString);
				}
			}
		}
	}

	private HashMap<String, String> parseReferrer (final String referrerString)
	{
		HashMap<String, String> referrerPairs = null;
		if (referrerString != null)
		{
			referrerPairs = new HashMap<String, String>();
			String decodedReferrer;
			try
			{
				// If decoding rejects the string, the raw referrer is parsed as is.
				decodedReferrer = URLDecoder.decode(referrerString);
			}
			catch (final IllegalArgumentException e)
			{
				decodedReferrer = referrerString;
			}
			// For example "a=1&b&c=x=y" gives {a=1, c=x}: "b" has no value, and "c=x=y" splits
			// into three parts of which only the second is kept.
			final String[] pairs = decodedReferrer.split("&");
			for (final String pair : pairs)
			{
				final String[] keyvalue = pair.split("=");
				// Pairs without a value are skipped
				if (keyvalue.length > 1)
				{
					// A repeated key overwrites the earlier value.
					referrerPairs.put(keyvalue[0], keyvalue[1]);
				}
			}
		}
		return referrerPairs;
	}
}
