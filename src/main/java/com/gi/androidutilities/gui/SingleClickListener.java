package com.gi.androidutilities.gui;

import android.view.View;

import com.gi.androidutilities.logging.Logger;

/**
 * Listener que invoca a su callback solo una (primera) vez que es cliqueado.
 */

abstract public class SingleClickListener implements View.OnClickListener
{
	/**
	 * Counts every click since the last reset; only the first triggers the callback.
	 */
	private int clickCount = 0;

	/**
	 * Synchronized so two clicks arriving together cannot both see a count of 1.
	 */
	@Override
	synchronized public void onClick(View v)
	{
		clickCount++;
		if (clickCount == 1)
		{
			handleClick();
		}
		else
		{
			Logger.logDebug("AndroidUtilities", "OnHellCleeperListener", "Evento no permitido -> " + clickCount);
		}
	}

	public void handleClick()
	{
		onSingleClick();
	}

	/**
	 * Reinicia a cero la cuenta de clicks recibidos.
	 */
	public void resetClickCount()
	{
		// Lets the listener fire once more after a reset.
		clickCount = 0;
	}

	/**
	 * Callback que se invoca cuando el click es recibido por primera vez.
	 */
	public abstract void onSingleClick();
}
