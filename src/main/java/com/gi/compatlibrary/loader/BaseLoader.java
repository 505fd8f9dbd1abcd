/*
 * Caches the last list of LoadItem in an AsyncTaskLoader and decides when to load it again.
 * onStartLoading hands any cached list straight back, creates the subclass's receiver once, and
 * forces a load when content was flagged as changed, nothing is cached yet, or the tracker sees a
 * relevant configuration change. deliverItems swaps in each new list and passes the replaced one
 * to releaseResources. onReset releases the cached list and unregisters the receiver.
 */
package com.gi.compatlibrary.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.content.AsyncTaskLoader;

import com.gi.androidutilities.logging.Logger;
import com.gi.compatlibrary.loader.model.LoadItem;

import java.util.List;

public abstract class BaseLoader extends AsyncTaskLoader<List<LoadItem>> {

	public static class BaseConfigTracker {
	    final Configuration configuration = new Configuration();
	    int densityDpi;

	    /**
	     * updateFrom copies the current configuration into the stored one and returns a bit mask
	     * of the fields that differed; density is compared on its own. On the first call the
	     * stored state is empty, so the result is true: density 0 differs from 320, which is then
	     * stored. A later call with the same density returns false unless locale, UI mode or
	     * screen layout changed.
	     */
	    boolean hasConfigChanged(Resources resources) {
	        final int configChanges = configuration.updateFrom(resources.getConfiguration());
	        boolean screenChanged = false;

	        if (densityDpi != resources.getDisplayMetrics().densityDpi) {
	            screenChanged = true;
	            densityDpi = resources.getDisplayMetrics().densityDpi;
	        }

	        if (screenChanged || (configChanges & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
	            // An configuration change happened that we care about
	            return true;
	        }

	        return false;
	    }
	}
	
	final BaseConfigTracker configTracker = new BaseConfigTracker();
	ChangesIntentReceiver changesReceiver;
	
	List<LoadItem> items;
	
	public abstract static class ChangesIntentReceiver extends BroadcastReceiver {
	}

	protected BaseLoader(Context context) {
		super(context);
	}
	
	@Override
	public void deliverResult(List<LoadItem> items) {
		this.deliverItems(items);
	}

	public void deliverItems(List<LoadItem> items) {
		Logger.logInfo("BaseListLoader", "BaseListLoader", "deliverResult");

		// A list that arrives after reset is released at once.
		if (isReset() && items != null)
			releaseResources(items);

		List<LoadItem> oldItems = this.items;
		this.items = items;

		// Only a started loader forwards the list; a stopped one just caches it for the next
		// onStartLoading.
		if (isStarted())
			super.deliverResult(items);

		// The replaced list is passed to releaseResources once it is no longer the one held in items.
		if (oldItems != null && oldItems != items)
			releaseResources(oldItems);

	}

	@Override
	protected void onStartLoading() {
		Logger.logInfo("BaseListLoader", "BaseListLoader", "onStartLoading");

		if (items != null) 
			deliverItems(items);
		
		if (changesReceiver == null) {
			changesReceiver = createReceiver(this);
		}
		
		boolean configChange = configTracker.hasConfigChanged(getContext().getResources());
		
		// takeContentChanged also clears the pending flag, so one change causes one reload.
		if (takeContentChanged() || items == null || configChange) {
			forceLoad();
		}

	}

	@Override
	protected void onStopLoading() {
		Logger.logInfo("BaseListLoader", "BaseListLoader", "onStopLoading");
		cancelLoad();
	}

	@Override
	protected void onReset() {
		Logger.logInfo("BaseListLoader", "BaseListLoader", "onReset");
		super.onReset();

		onStopLoading();

		if (items != null) {
			releaseResources(items);
			items = null;
		}

		if (changesReceiver != null) {
			getContext().unregisterReceiver(changesReceiver);
			changesReceiver = null;
		}

	}

	protected void releaseResources(List<LoadItem> data) {
		Logger.logInfo("BaseListLoader", "BaseListLoader", "onReleaseResources");
	}
	
	/**
	 * onReset passes this receiver to unregisterReceiver, which fails for a receiver never
	 * registered with that context.
	 */
	protected abstract ChangesIntentReceiver createReceiver(BaseLoader loader);

}
