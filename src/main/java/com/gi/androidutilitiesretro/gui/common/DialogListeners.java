/*
 * Holds a set of dialog callbacks and installs them on an Android Dialog in a single applyTo call.
 */
package com.gi.androidutilitiesretro.gui.common;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogListeners {

	public static final String TAG = DialogListeners.class.getSimpleName();
	
	private DialogInterface.OnCancelListener cancelListener = null;
	private DialogInterface.OnDismissListener dismissListener = null;
	private DialogInterface.OnKeyListener keyListener = null;
	private DialogInterface.OnShowListener showListener;
	
	public DialogListeners(DialogInterface.OnShowListener l){
		showListener = l;
	}
	
	/**
	 * Sets only the listeners that are non-null, so a listener already on the dialog is kept for
	 * any slot left null here; a null dialog is ignored.
	 */
	public void applyTo(Dialog d){
		if(d!=null){
			if(cancelListener!=null){
				d.setOnCancelListener(cancelListener);
			}
			if(dismissListener!=null){
				d.setOnDismissListener(dismissListener);
			}
			if(keyListener!=null){
				d.setOnKeyListener(keyListener);
			}
			if(showListener!=null){
				d.setOnShowListener(showListener);
			}
		}
	}
	
}
