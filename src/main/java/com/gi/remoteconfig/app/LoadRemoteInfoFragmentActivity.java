package com.gi.remoteconfig.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

/**
 * A start screen whose task, once run, opens the next Activity and ends the screen.
 */
public abstract class LoadRemoteInfoFragmentActivity extends FragmentActivity {

	protected Context context;
	protected LoadRemoteInfoTask loadRemoteInfoTask;

	/** The Activity opened once the task has run. */
	protected abstract Class<? extends Activity> getNextActivity();

	/**
	 * Runs nothing in the background; its only work is the switch to the next screen once it
	 * finishes.
	 */
	public class LoadRemoteInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Subclasses must set context before the task finishes. Finishing after startActivity
			// takes this screen off the back stack.
			startActivity(new Intent(context, getNextActivity()));
			finish();
		}
	}
}
