/*
 * Splash screen for collection apps. It registers the subclass's billing observer, starts the ads
 * library on a separate thread, and during startup tasks deletes cached cover and promo images at
 * most once every three days. The splash instance is kept in a static field so the ads thread and
 * onStop can pass it to the ads library.
 */
package com.gi.homecollection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.gi.adslibrary.AdsConfigLoader;
import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilities.storage.FileUtils;
import com.gi.playtales.standalone.BaseSplash;
import com.gi.playtales.standalone.billing.BillingObserverRegistry;
import com.gi.playtales.standalone.billing.PtStandaloneBillingAgreeActivity;
import com.gi.playtales.standalone.billing.PtStandaloneBillingService;

import java.io.File;

public abstract class HomeCollectionSplash extends BaseSplash {

	public final static String logTag= HomeCollectionSplash.class.getSimpleName();
	/**
	 * The cleanup timestamp is stored under this key; the read and write both use it.
	 */
	private final static String cleanupTimeKey = "home_collection_cleanup_time";
	/**
	 * Set in onCreate before the ads thread starts, since that thread and onStop use it.
	 */
	public static Activity splashActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Registers the subclass's observer with the shared billing registry.
		BillingObserverRegistry.getInstance().registerObserver(getBillingObserver());

		splashActivity= this;
		// The ads library is started off the UI thread; failures are printed and the splash
		// carries on.
		Thread adsThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					AdsConfigLoader.start(splashActivity, false);
					if (shouldShowAds()) AdsConfigLoader.showInterstitial(splashActivity);
					AdsConfigLoader.hideBanner(splashActivity);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
		adsThread.start();
	}
	
	@Override
	protected void onStop()
	{
		// On leaving the splash, an interstitial is shown unless the ads were bought, and the
		// banner stays hidden.
		if (shouldShowAds()) AdsConfigLoader.showInterstitial(splashActivity);
		AdsConfigLoader.hideBanner(splashActivity);
		AdsConfigLoader.hideBanner(splashActivity);	
		super.onStop();
		AdsConfigLoader.hideBanner(splashActivity);
	}

	@Override
	protected Integer runStartupTasks() {

		final SharedPreferences preferences= context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
		// A missing timestamp reads as 0, so the first run always cleans.
		final Long lastCleanup= preferences.getLong(cleanupTimeKey, 0);

		// Cached banners are deleted every three days
		if ((System.currentTimeMillis() - lastCleanup) > (1000 * 60 * 60 * 24 * 3)) {

			FileUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/.HomeCollection/covers"));
			FileUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/.HomeCollection/promos"));

			Logger.logDebug(logTag, "Eliminadas los banners");

			SharedPreferences.Editor editor= preferences.edit();
			// The timestamp is saved only after deleting, so the next cleanup comes three days
			// from now.
			editor.putLong(cleanupTimeKey, System.currentTimeMillis());
			editor.commit();
		}
		return null;
	}

	/////////////////////////////////////////////////// Abstract implementation

	@Override
	protected final Integer getSplashLayoutId() {

		return R.layout.splash;
	}

	///////////////////////////////////////////////////////////////// Specifics

	protected abstract PtStandaloneBillingService.BillingObserver getBillingObserver();

	/** No interstitial is cached once the collection's item ("hc." + package) is bought. */
	private boolean shouldShowAds() {
		return !PtStandaloneBillingAgreeActivity.isItemPurchased(this, "hc." + getPackageName());
	}
}
