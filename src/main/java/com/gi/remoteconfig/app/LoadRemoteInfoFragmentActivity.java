package com.gi.remoteconfig.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.gi.remoteconfig.settings.ConfigLoader;

/**
 * A start screen that loads the remote config (when it has a config URL) and then hands over to
 * the next Activity, ending itself.
 */
public abstract class LoadRemoteInfoFragmentActivity extends FragmentActivity {

	protected Context context;
	protected LoadRemoteInfoTask loadRemoteInfoTask;

	/** The Activity opened once the remote info is loaded. */
	protected abstract Class<? extends Activity> getNextActivity();

	/** The remote config's URL, or null for none. */
	protected String getRemoteConfigUrl() {
		return null;
	}

	public class LoadRemoteInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String url = getRemoteConfigUrl();
			if (url != null) {
				try {
					ConfigLoader.getInstance().fetchConfig(url);
				} catch (Exception e) {
					// Without the remote config the defaults stay; the next screen still opens.
					Log.e(LoadRemoteInfoFragmentActivity.class.getSimpleName(), "Remote config not loaded", e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			startActivity(new Intent(context, getNextActivity()));
			finish();
		}
	}
}
