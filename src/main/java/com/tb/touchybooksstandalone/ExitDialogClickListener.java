/*
 * Forwards any click on the dialog to the delegate's onExitRequested, whichever button was
 * pressed; the delegate field must be set before the first click.
 */
package com.tb.touchybooksstandalone;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

	PTBaseAppDelegate delegate;

	@Override
	public void onClick(DialogInterface dialog, int which) {

		delegate.onExitRequested();
	}

}
