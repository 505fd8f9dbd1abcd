/*
 * Tracks whether an activity has window focus and passes focus changes to subclass hooks, counting
 * screen-off as a focus loss. On the first gain, setFocus registers a receiver for screen on and
 * off broadcasts. flagOldAndroid, on API 11 or 12, makes the next setFocus(false) skip onFocusLost
 * once. After unregisterReceiver, the next gain registers a receiver again.
 */
package com.gi.androidutilities.focus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

public abstract class ActivityFocus {

	private boolean focused;
	protected BroadcastReceiver receiver;
	private boolean suppressBlur;
	protected boolean screenOn;
	
	public String toString() {
		return "ActivityFocus " + focused + " mReceiver " + receiver;
	}
	
	public void setFocus(final boolean hasFocus, final Activity context) {
		focused = hasFocus;
		
		if (focused) {
			onFocusGained();
			if (receiver == null) {
				registerReceiver(context);
			}
		} else {
			if (!suppressBlur) {
				onFocusLost();
			}
			// Cleared on every loss, so the flag skips at most one onFocusLost.
			suppressBlur = false;
		}
	}
	
	private void resumeIfFocused() {
		if (focused) {
			onFocusGained();
		}
	}
	
	private void registerReceiver(final Activity context) {
		if (receiver == null) {
			receiver = new ScreenStateReceiver();
			final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			context.registerReceiver(receiver, filter);
		}
	}
	
	public void unregisterReceiver(final Activity context) {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			}
			catch (final IllegalArgumentException e) {}
			receiver = null;
		}
	}
	
	/** On API 11 and 12, the next focus loss is not passed to {@link #onFocusLost()}. */
	public void flagOldAndroid() {
		if (Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 11) {
			suppressBlur = true;
		}
	}
	
	protected abstract void onFocusGained();
	protected abstract void onFocusLost();
	
	private class ScreenStateReceiver extends BroadcastReceiver {
		 @Override
         public void onReceive(final Context context, final Intent intent) {

			 if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				 screenOn = true;
				 // Screen-on calls onFocusGained only if the last setFocus was true.
				 resumeIfFocused();
	        }
			 else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				 screenOn = false;
				 // Runs even when unfocused or when the skip flag is set.
				 onFocusLost();
	        }
	        Log.d("tag", "DISPLAY " + screenOn);
     }
  }
}
