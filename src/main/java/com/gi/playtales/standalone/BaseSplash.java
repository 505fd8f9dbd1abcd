package com.gi.playtales.standalone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Splash screen of a standalone app: shows its layout, runs the startup tasks off the main thread,
 * then opens the app's main screen, which finishes the splash through {@link #instance}.
 */
public abstract class BaseSplash extends Activity {

	/** The splash on screen, for the main screen to finish once it is up. */
	public static Activity instance;

	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the startup thread starts, so the main screen finds this splash to finish.
		instance = this;
		context = getApplicationContext();
		// getSplashLayoutId is called twice; it should return the same value both times.
		if (getSplashLayoutId() != null) {
			setContentView(getSplashLayoutId());
		}
		new Thread() {
			@Override
			public void run() {
				runStartupTasks();
				// Posted only after runStartupTasks returns, so the main screen never opens before
				// the tasks end.
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(BaseSplash.this, getMainActivity()));
					}
				});
			}
		}.start();
	}

	/**
	 * Work done before the main screen opens, off the main thread. The result is not used by the
	 * splash (null: nothing to report).
	 */
	protected Integer runStartupTasks() {
		return null;
	}

	/** The splash layout, or null for none. */
	protected abstract Integer getSplashLayoutId();

	/** The screen the splash opens. */
	protected abstract Class<?> getMainActivity();
}
