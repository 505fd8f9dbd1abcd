package com.gi.androidutilities.device;

import android.app.Activity;

/**
 * Clase utilizada para no mostrar popups cuando la activity está lockeada o finalizando.
 */

public class DialogGate
{

	/**
	 * Nesting counter: each lock() needs a matching unlock(), and dialogs stay blocked while any
	 * lock is outstanding.
	 */
	private int lockCount = 0;

	private static DialogGate instance;

	public static DialogGate getInstance()
	{
		if (instance == null)
		{
			instance = new DialogGate();
		}
		return instance;
	}

	public boolean canShowDialog(Activity activity, boolean continuar)
	{
		// All three must hold: no active lock, the activity not finishing, and the caller's own
		// flag true.
		boolean ret = lockCount == 0 && !activity.isFinishing() && continuar;
		return ret;
	}

	public void lock()
	{
		lockCount++;
	}

	public void unlock()
	{
		lockCount--;
	}

}
