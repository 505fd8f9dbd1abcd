/*
 * Hosts a list fragment whose rows come from an AsyncTaskLoader of LoadItem lists. onCreate sets
 * the layout and adds the subclass's ItemListFragment to the container unless one is already
 * there. The fragment builds its adapter, hides the list, and restarts loader 0, which
 * ListDataLoader subclasses supply through createLoader. Each finished load reaches onItemsLoaded,
 * which refills the adapter while the fragment is active and keeps the scroll position.
 * ListDataLoader caches the list and reloads it in the same way as BaseLoader, and search text
 * typed into the optional action view filters the adapter.
 */
package com.gi.compatlibrary.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SearchViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.compatlibrary.CompatResources;
import com.gi.compatlibrary.app.CompatListFragment;
import com.gi.compatlibrary.loader.model.LoadItem;
import com.gi.compatlibrary.widget.adapter.FilterableArrayAdapter;

import java.util.List;

public abstract class FragmentLoaderCustomBase extends CustomFragmentActivity  {
	
	public static class ConfigChangeTracker {
	    final Configuration configuration = new Configuration();
	    int densityDpi;

	    /**
	     * Returns true on the first call, because the stored density starts at 0 and the stored
	     * configuration is empty. After that it is true only when density, locale, UI mode or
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

	public static abstract class ChangesIntentReceiver extends BroadcastReceiver {
	}
	
	/**
	 * Same caching and reload rules as BaseLoader.
	 */
	public static abstract class ListDataLoader extends AsyncTaskLoader<List<LoadItem>> {

		final ConfigChangeTracker tracker = new ConfigChangeTracker();

		protected Context context;

		ChangesIntentReceiver receiver;

		List<LoadItem> items;

		/**
		 * A cancelled result is passed to deliverCanceled, which also releases it.
		 */
		@Override
		public void onCanceled(List<LoadItem> data) {
			this.deliverCanceled(data);
		}

		@Override
		public void deliverResult(List<LoadItem> data) {
			this.deliverItems(data);
		}

		public ListDataLoader(Context context) {
			super(context);
			this.context = context;
		}

		public void deliverItems(List<LoadItem> items )
		{
			Logger.logInfo("Routes", "BaseListLoader", "deliverResult");

			if (isReset())
			{
				// The Loader has been reset
				// and is not interested in handling new data.
				if (items != null) releaseResources(items);
			}

			List<LoadItem> oldItems = this.items;
			this.items = items;

			if (isStarted())
			{
				// Loader started
				super.deliverResult(items);
			}

			// Runs after delivery, releasing the previous list once it is no longer the current
			// one.
			if (oldItems != null && oldItems != items) releaseResources(oldItems);
		}

		@Override
		protected void onStartLoading()
		{
			Logger.logInfo("Routes", "BaseListLoader", "onStartLoading");

			if (items != null) 
			{
				deliverItems(items);
			}

			if (receiver == null) 
			{
				// Created once for each loader and dropped again in onReset, so a loader that is
				// started again after reset creates a new receiver.
				receiver = createReceiver(this);
			}
			boolean configChange = tracker.hasConfigChanged(getContext().getResources());
			
			// Reloads when refresh or onContentChanged flagged new content, when nothing is
			// cached, or after a relevant configuration change.
			if (takeContentChanged() || items == null || configChange) 
			{
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() 
		{
			Logger.logInfo("Routes", "BaseListLoader", "onStopLoading");
			cancelLoad();
		}

		/**
		 * Releases the cancelled list after the framework's own handling, so a subclass's
		 * releaseResources sees every discarded result.
		 */
		public void deliverCanceled(List<LoadItem> items) 
		{
			Logger.logInfo("Routes", "BaseListLoader", "onCanceled");
			super.onCanceled(items);
			releaseResources(items);
		}

		
		@Override
		protected void onReset()
		{
			Logger.logInfo("Routes", "BaseListLoader", "onReset");        
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			if (items != null) 
			{
				releaseResources(items);
				items = null;
			}

			if (receiver != null) {
				getContext().unregisterReceiver(receiver);
				receiver = null;
			}
		}

		protected void releaseResources(List<LoadItem> data)
		{
			Logger.logInfo("Routes", "BaseListLoader", "onReleaseResources");
		}

		/**
		 * The returned receiver is later passed to unregisterReceiver on the loader's context, so
		 * it must be registered with that context.
		 */
		protected abstract ChangesIntentReceiver createReceiver(ListDataLoader loader);

		/**
		 * Loads again: at once while started, otherwise at the next start.
		 */
		public void refresh()
		{
			onContentChanged();
		}
	
	}

	public static abstract class ItemListAdapter extends FilterableArrayAdapter<LoadItem> {

		private Loader<List<LoadItem>> loader;

		private final LayoutInflater inflater;


		public ItemListAdapter(Context context) 
		{
			super(context, android.R.layout.simple_list_item_2);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

	

		/**
		 * Reuses convertView when given. Otherwise it inflates getLayoutResId, and returns null
		 * when that id is null. Binding the row to its item is left to subclasses.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;

			if (view == null) 
			{
				if (getLayoutResId() != null) view = inflater.inflate(getLayoutResId(), parent, false);
			}

			return view;
		}


		/**
		 * Clears every row before adding the new ones in order; null just leaves the adapter
		 * empty.
		 */
		public void setData(List<LoadItem> data) 
		{
			Logger.logInfo("Routes", "BaseListAdapter", "setData" + (data == null ? "null" : "con cosas"));

			clearItems();
			if (data != null) 
			{
				for (LoadItem item : data) 
				{
					this.addItem(item);
				}
			}
		}

		abstract protected Integer getLayoutResId();

		public void setLoader(Loader<List<LoadItem>> loader) 
		{
			this.loader = loader;
		}

	}

	public static abstract class ItemListFragment extends CompatListFragment implements LoaderManager.LoaderCallbacks {

		protected ItemListAdapter adapter;
		protected boolean hasDetailView;
		/**
		 * While inactive (set by a subclass when it pauses, cleared on resume), loaded items are
		 * not handed to the adapter.
		 */
		private boolean active = true;
		/**
		 * Saved and restored under the key "curChoice", defaulting to 0 when no state was saved.
		 */
		protected int currentChoice = 0;
		String searchQuery;

		/**
		 * restartLoader discards any existing loader with id 0 and calls onCreateLoader again, so
		 * every time the activity is created a fresh load starts. The list stays hidden until
		 * onItemsLoaded shows it.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Logger.logInfo("Routes", "BaseListFragment", "onActivityCreate");

			setHasOptionsMenu(true);

			adapter = createAdapter(getActivity());
			setListAdapter(adapter);

			setListShown(false);

			// Check to see if we have a frame in which to embed the details
			// fragment directly in the containing UI.
			View detailsFrame = getActivity().findViewById(getListViewId());
			// A detail pane is assumed only when the view found under getListViewId exists in the
			// activity and is visible.
			hasDetailView = detailsFrame != null
					&& detailsFrame.getVisibility() == View.VISIBLE;

			if (savedInstanceState != null) {
				// Restore last state for checked position.
				currentChoice = savedInstanceState.getInt("curChoice", 0);
			}


			getLoaderManager().restartLoader(0, null, this);
		}

		protected abstract ItemListAdapter createAdapter(FragmentActivity activity);

		/**
		 * A layout that holds the list, or null for the plain list. The list goes into the view
		 * of that layout with the id CompatResources.ViewIds.listFrame.
		 */
		protected Integer getFragmentLayoutId() {
			return null;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View list = super.onCreateView(inflater, container, savedInstanceState);
			if (getFragmentLayoutId() == null) {
				return list;
			}
			final View layout = inflater.inflate(getFragmentLayoutId(), container, false);
			((ViewGroup) layout.findViewById(CompatResources.ViewIds.listFrame)).addView(list);
			return layout;
		}

		protected void setActive(boolean active) {
			this.active = active;
		}

		@Override
		public void onResume() {
			super.onResume();
			active = true;
		}

		protected abstract int getListViewId();

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", currentChoice);
		}

	
		protected abstract boolean isSearchEnabled();

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
			Logger.logInfo("Routes", "BaseListFragment", "onCreateOptionsMenu");

			if (isSearchEnabled()) {
				MenuItem searchItem = menu.add("Search");
				searchItem.setIcon(android.R.drawable.ic_menu_search);
				searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				View searchView = SearchViewCompat.newSearchView(getActivity());
				if (searchView != null) {
					SearchViewCompat.setOnQueryTextListener(
							searchView,
							new SearchViewCompat.OnQueryTextListenerCompat() {
								@Override
								public boolean onQueryTextChange(String newText) {
									// Update the adapter's filter with the current search text.
									searchQuery = TextUtils.isEmpty(newText) ? null : newText;
									// A null query is passed for empty text.
									adapter.getFilter().filter(searchQuery);
									return true;
								}
							});
					searchItem.setActionView(searchView);
				}
			}
		}

		protected abstract ListDataLoader createLoader(FragmentActivity activity);

		@Override
		public Loader<List<LoadItem>> onCreateLoader(int id, Bundle args) {
			Logger.logInfo("Routes", "BaseListFragment", "onCreateLoader");
			return createLoader(this.getActivity());
		}


		/**
		 * Skipped entirely while inactive, so the adapter keeps its old rows. Otherwise the first
		 * visible position is read before setData and set again afterwards. For example, a list
		 * scrolled to row 12 stays at row 12 if the new data still has that many rows.
		 */
		public void onItemsLoaded(Loader<List<LoadItem>> loader, List<LoadItem> items) 
		{
			Logger.logInfo("Routes", "BaseListFragment", "onLoadFinished");
			if (!active) {
				return;
			}
			// Preserve the first visible position
			// to restore it after the data changes
			int currentListViewSelectedItemPosition = getListView().getFirstVisiblePosition();

			adapter.setLoader(loader);
			adapter.setData(items);

			getListView().setSelection(currentListViewSelectedItemPosition);

			// Shows the list with an animation only once the fragment is resumed, and without one
			// during creation.
			if (isResumed()) 
			{
				setListShown(true);
			} else 
			{
				setListShownNoAnimation(true);
			}

			if (hasDetailView) 
			{
				// Make sure our UI is in the correct state.
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				getListView().requestFocus();
			}

		}


		/**
		 * Empties the adapter and drops its loader reference, so no rows refer to a list the
		 * loader has released.
		 */
		@Override
		public void onLoaderReset(Loader loader) 
		{
			Logger.logInfo("Routes", "BaseListFragment", "onLoaderReset");
			adapter.setData((List<LoadItem>) null);
			adapter.setLoader((Loader<List<LoadItem>>) null);
		}


		/**
		 * LoaderCallbacks is used as a raw type here, so the data arrives as Object and is cast to
		 * the list type.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void onLoadFinished(Loader loader, Object data)
		{
			onItemsLoaded(loader, (List<LoadItem>)data);
		}
	}
	
	/**
	 * The fragment is added only when the container is empty. After recreation the fragment
	 * restored by the FragmentManager is reused, so a second copy is not stacked on top.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logInfo("Routes", "LoaderCustomBase", "onCreate");

		setContentView(getLayoutId());
		
		FragmentManager fm = getSupportFragmentManager();

		// Create the list fragment and add it as our sole content.
		if (fm.findFragmentById(getContainerId()) == null) {
			ItemListFragment list = createFragment();
			fm.beginTransaction().add(getContainerId(), list).commit();
		}
	}

	protected abstract ItemListFragment createFragment();
	
	/**
	 * Subclasses can override this layout; it must contain the view returned by getContainerId.
	 */
	protected int getLayoutId()
	{
		return CompatResources.Layouts.loaderContent;
	}
	
	/**
	 * Defaults to the activity's root content view.
	 */
	protected int getContainerId()
	{
		return android.R.id.content;
	}

	@Override
	protected void onResume() 
	{
		Logger.logInfo("Routes", "LoaderCustomBase", "onResume");

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		Logger.logInfo("Routes", "LoaderCustomBase", "onPause");
		
		super.onPause();
	}

}
