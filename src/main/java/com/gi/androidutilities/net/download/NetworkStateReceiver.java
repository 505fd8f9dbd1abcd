package com.gi.androidutilities.net.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gi.androidutilities.network.NetworkUtils;
import com.gi.androidutilities.logging.Logger;

/**
 * broadcast receiver que registra en el log la accion recibida y si hay conexion.
 */
public class NetworkStateReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Runs on every broadcast the receiver is registered for and only logs; it changes no
		// state.
		Logger.logInfo("AndroidUtilities", NetworkStateReceiver.class.getSimpleName(),
				"action: " + intent.getAction() + " hay conexion -> " + NetworkUtils.isNetworkAvailable(context));
	}
}
