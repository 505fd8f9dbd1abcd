/*
 * Base home screen for a collection app: a list fragment shows the collection's main application
 * and its related applications, plays looping background music, and links a promo image to an
 * activity the subclass chooses. The data loader fetches the collection once per activity creation
 * into the shared static field, which the fragment also hands to the promotion task. Ads are shown
 * unless the purchase with id "hc." plus the package name is owned. The activity's focus helper
 * pauses and resumes the fragment's music through the fragment reference set in createFragment or
 * onAttach.
 */
package com.gi.homecollection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gi.adslibrary.AdsConfigLoader;
import com.gi.adslibrary.AdsManager;
import com.gi.androidutilities.focus.ActivityFocus;
import com.gi.androidutilities.gui.SingleClickListener;
import com.gi.androidutilities.logging.Logger;
import com.gi.compatlibrary.loader.FragmentLoaderCustomBase;
import com.gi.compatlibrary.loader.model.LoadItem;
import com.gi.homecollection.helper.PromotionLoaderTask;
import com.gi.homecollection.model.ApplicationItem;
import com.gi.homecollection.model.controller.ApplicationDataSource;
import com.gi.homecollection.model.controller.ApplicationEntryLoaderController;
import com.gi.homecollection.exception.ServiceException;
import com.gi.homecollection.ws.CollectionApi;
import com.gi.homecollection.ws.requests.CollectionRequest;
import com.gi.homecollection.ws.dto.Application;
import com.gi.homecollection.ws.dto.Collection;
import com.gi.playtales.standalone.BaseSplash;
import com.gi.playtales.standalone.billing.PtBaseRestoreTransactions;
import com.gi.playtales.standalone.billing.PtStandaloneBillingAgreeActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public abstract class HomeCollection extends FragmentLoaderCustomBase {

	////////////////////////////////////////////////////// ATRIBUTOS ESTATICOS
	
	public final static String logTag = HomeCollection.class.getSimpleName();

	/**
	 * Raw audio resources; onActivityCreated picks one at random and plays it on a loop.
	 */
	public static final int[] imageIds = {
		R.raw.music_1,
		R.raw.music_2,
		R.raw.music_3,
		R.raw.music_4,
		R.raw.music_5,
		R.raw.music_6
	};

	/**
	 * Fetched collection shared by the loader and the fragment; null means not fetched yet, and
	 * onCreate clears it so each new activity fetches again.
	 */
	public static Collection collection= null;
	
	public static class HomeCollectionFragment extends ItemListFragment {
		
		private ImageView
			pauseButton,
			playButton;
		
		private int imageResId;
		private Class<?> targetActivity;
		private Activity activity;

		/**
		 * The system recreates the fragment through this constructor after a rotation or process
		 * death; onAttach then takes the arguments from the activity.
		 */
		public HomeCollectionFragment() {
		}
		
		/**
		 * Used by createFragment; a non-null target set here makes onAttach keep these values
		 * instead of asking the activity.
		 */
		public HomeCollectionFragment(int imageResId, Class<?> targetActivity) {
			
			this.imageResId= imageResId;
			this.targetActivity= targetActivity;
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The cast means this fragment must be attached to a HomeCollection; recording the
			// fragment on the activity lets the activity's focus callbacks pause and resume this
			// fragment's music.
			HomeCollection home= (HomeCollection) activity;
			if (targetActivity== null) {
				imageResId= home.getPromoImageId();
				targetActivity= home.getTargetActivity();
			}
			home.fragment= this;
		}
		
		@Override
		protected ListDataLoader createLoader(FragmentActivity activity) {
			// The loader is kept so onResume can ask it to reload the list.
			dataLoader= new HomeCollectionDataLoader(getActivity()); 				
			return dataLoader;
		}

		@Override
		protected ItemListAdapter createAdapter(FragmentActivity activity) {
			return new HomeCollectionListAdapter(activity, targetActivity);
		}

		@Override
		protected int getListViewId() {
			return 0;
		}

		@Override
		protected Integer getFragmentLayoutId() {
			return R.layout.home_collection_fragment;
		}

		@Override
		protected boolean isSearchEnabled() {
			return false;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			Random random= new Random();
			// With six entries in imageIds, nextInt gives an index from 0 to 5, one per sound.
			int index = random.nextInt(imageIds.length);
			Logger.logInfo(logTag, "INDICE: "+index);
			playSound(getActivity(), imageIds[index]);
		}
		
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
				final Bundle savedInstanceState) {
			
			final View layout = super.onCreateView(inflater, container, savedInstanceState);

			ImageView image= (ImageView) layout.findViewById(R.id.promo_image);
			// imageResId is already set here, either by the constructor or by onAttach, which runs
			// before the view is created.
			image.setImageDrawable(getResources().getDrawable(imageResId));
			// Clicking the promo image shows an interstitial (unless the ads were bought off),
			// clears the banner area, then opens the target activity; activity is set in
			// onResume, so it must have run before this click.
			image.setOnClickListener(new SingleClickListener() {
				
				@Override
				public void onSingleClick() {
					
					if (((HomeCollection) getActivity()).shouldShowAds()) {
						AdsConfigLoader.hideInterstitial(getActivity());
						AdsConfigLoader.showInterstitial(getActivity());
					}
					AdsConfigLoader.hideBanner(getActivity());
					((LinearLayout)activity.findViewById(R.id.ads_layout)).removeAllViews();
					Intent intent= new Intent(getActivity(), targetActivity);
					getActivity().startActivity(intent);
					resetClickCount();
				}
			});
			return layout;
		}
		

		@Override
		public void onItemsLoaded(Loader<List<LoadItem>> loader, List<LoadItem> data) {

			super.onItemsLoaded(loader, data);

			// The buttons are looked up only after the first load, so until then resumeMusic finds
			// no pause button and does not restart playback.
			pauseButton= (ImageView) getView().findViewById(R.id.pause_button);
			playButton= (ImageView) getView().findViewById(R.id.play_button);
			setupMusicButtons();
			
			// The promotion task runs only when the activity layout has a promotion container and
			// the collection was fetched; any failure here is ignored so the list still shows.
			try {
				View promotionContainer= getActivity().findViewById(R.id.promotion_container);
				if ((promotionContainer!= null)&& (HomeCollection.collection!= null))
					(new PromotionLoaderTask(getActivity(), (FrameLayout) promotionContainer, HomeCollection.collection)).execute();
			}
			catch (Exception e) {
			}
		}
		
		private HomeCollectionDataLoader dataLoader;
		
		@Override
		public void onResume() {

			super.onResume();
			// Reloading on each resume refills the adapter that onPause emptied.
			if (dataLoader!= null) dataLoader.refresh();
			// The promo image's click listener reads this cached activity.
			if (activity== null) activity= getActivity();
		}
		
		@Override
		public void onPause() {

			super.onPause();			
			setActive(false);
			// Passing null makes the adapter unregister its entry controller as well as drop the
			// items.
			adapter.setData(null);
		}
		
		@Override
		public void onDestroy() {

			super.onDestroy();
			// The null check covers a playSound that failed or never ran.
			if (mediaPlayer!= null)
			{
				mediaPlayer.release();
				mediaPlayer= null;
			}
		}
		
		private MediaPlayer mediaPlayer;
		
		/**
		 * Plays the raw resource on a loop, replacing any earlier player. Any exception leaves
		 * mediaPlayer null, so pauseMusic, resumeMusic and the buttons then do nothing.
		 */
		private void playSound(Context context, int resId) {
			
			try {
				
				final AssetFileDescriptor afd
					= context.getResources().openRawResourceFd(resId);
				if (afd != null)
				{

					if (mediaPlayer!= null) {
						try {
							mediaPlayer.release();
							mediaPlayer= null;
						}
						catch (Exception e) {
							mediaPlayer= null;
						}
					}
						
					mediaPlayer= new MediaPlayer();
					// Raw resources are packed inside the APK, so the player gets the file
					// descriptor together with the resource's start offset and length rather than
					// a path.
					mediaPlayer.setDataSource(
							afd.getFileDescriptor(),
							afd.getStartOffset(),
							afd.getLength());			
					afd.close();
					mediaPlayer.setLooping(true);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							try {
								mp.start();
							}
							catch (Exception e) {
							}
						}
					});
					// prepare() blocks the calling thread until the data is ready.
					mediaPlayer.prepare();
				}
			}

			catch (Exception e)
				{mediaPlayer= null;}
		}
		
		public void resumeMusic() {
			if (mediaPlayer!= null) {
				// A visible pause button means the user had not paused, so regaining focus
				// restarts the music only in that case, and a manual pause survives.
				if ((pauseButton!= null) && (pauseButton.getVisibility()== ImageView.VISIBLE))
					mediaPlayer.start();
			}
		}
		
		public void pauseMusic() {
			if (mediaPlayer!= null)
				mediaPlayer.pause();
		}

		/**
		 * Each click swaps which of the two buttons is visible; with a null player the call
		 * throws, and the catch leaves the buttons unchanged.
		 */
		private void setupMusicButtons() {
			if (pauseButton!= null) {
				pauseButton.setOnClickListener(new SingleClickListener() {
					@Override
					public void onSingleClick() {
						try {
							mediaPlayer.pause();
							pauseButton.setVisibility(View.GONE);
							playButton.setVisibility(View.VISIBLE);
							resetClickCount();
						}
						catch (Exception e) {
						}
					}
				});
			}
			
			if (playButton!= null) {
				playButton.setOnClickListener(new SingleClickListener() {
					@Override
					public void onSingleClick() {
						
						try {
							mediaPlayer.start();
							pauseButton.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.GONE);
							resetClickCount();
						}
						catch (Exception e) {
						}
					}
				});
			}
		}
	}
	
	public static class HomeCollectionDataLoader extends ListDataLoader {
		
		public HomeCollectionDataLoader(Context context) {
			super(context);
		}

		@Override
		public List<LoadItem>
		loadInBackground() {
			return loadApplications();
		}

		@Override
		protected ChangesIntentReceiver createReceiver(ListDataLoader loader) {
			return null;
		}
		

		/**
		 * Builds the list in this order: the collection's own application, two null entries, then
		 * each related application. With four related applications the list has seven entries,
		 * which getCount turns into three groups. A ServiceException from the fetch, or a null
		 * collection, returns an empty list; an empty related list still yields the first three
		 * entries.
		 */
		public List<LoadItem> loadApplications() {

			final List<LoadItem> list= new LinkedList<LoadItem>();
			CollectionApi collectionRequest= new CollectionRequest(context);
			
			try {
				// Fetches only when no collection is cached; this static field is written here and
				// read by the fragment.
				if (collection== null)
					HomeCollection.collection= collectionRequest.fetchCollection();

				if (HomeCollection.collection!= null)
				{
					List<Application> applications= HomeCollection.collection.getRelatedApplications();
					if ((applications!= null) && (!applications.isEmpty()))
					{
						final PackageManager packageManager= context.getPackageManager();
						boolean installed;
						for (Application app: applications) {
							
							installed= true;
							try {
								// getPackageInfo throws when the package is not on the device,
								// which is how installed becomes false.
								packageManager.getPackageInfo(app.getApplicationIdentifier(), PackageManager.GET_ACTIVITIES);
							}
							catch (Exception e) {
								installed= false;
							}
							app.setInstalled(installed);
							list.add(new ApplicationItem(app));
						}
					}
					
					// The two nulls go in at the front before the main application is inserted, so
					// they end up at positions 1 and 2 behind it.
					for (int i = 0; i < 2; i++)
						list.add(0, null);
					list.add(0, new ApplicationItem(HomeCollection.collection.getApplication()));
				}
			}
			catch (ServiceException e) {
				e.printStackTrace();
			}
			return list;
		}
	}
	
	public static class HomeCollectionListAdapter extends ItemListAdapter
	implements ApplicationDataSource {
		
		public final static String logTag= HomeCollectionListAdapter.class.getSimpleName();
		
		private ApplicationEntryLoaderController entryController;
		private Class<?> activityClass;
		
		/**
		 * The entry controller is given this adapter as its ApplicationDataSource and builds every
		 * view returned by getView.
		 */
		public HomeCollectionListAdapter(Activity activity, Class<?> activityClass) {
			super(activity);
			this.activityClass= activityClass;
			this.entryController= new ApplicationEntryLoaderController(activity, this);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			return entryController.getView(position, convertView, parent);
		}
		
		@Override
		public void setData(List<LoadItem> data) {
			if (data!= null) entryController.register();
			else entryController.unregister();
			super.setData(data);
		}
		
		/**
		 * Reports groups of three items, rounded up. For 7 items, 7/3 = 2.33; its int part 2 is
		 * smaller, so the result is 3. For 6 items the result is exactly 2.
		 */
		@Override
		public int getCount() {
			
			Float count= (float)super.getCount()/(float)3;
			int realCount;
			if (count.intValue() < count) realCount= count.intValue()+1;
			else realCount= count.intValue();
			Logger.logInfo(logTag, "Instanciando -> getCount -> "+realCount);
			return realCount;
		}
		
		@Override
		public Class<?> getTargetActivity() {
			return activityClass;
		}

		/**
		 * Exposes getItem under the ApplicationDataSource method name.
		 */
		@Override
		public LoadItem getItem2(int position) {
			
			return getItem(position);
		}

		/**
		 * Raw item count, unlike getCount, which returns groups of three.
		 */
		@Override
		public int getItemCount() {
			return super.getCount();
		}

		@Override
		protected Integer getLayoutResId() {
			// No layout id is supplied; views come from the entry controller in getView.
			return null;
		}
	}

	/////////////////////////////////////////////////////// Activity base members
	
	private HomeCollectionFragment fragment;
	
	/**
	 * Tracks window focus and calls back to pause or resume the fragment's music. It is created in
	 * onCreate, which onWindowFocusChanged relies on.
	 */
	private ActivityFocus lifecycleHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Both branches end with the interstitial shown and the banner area emptied; reloadAds
		// then puts a banner back.
		if (shouldShowAds())
		{
			if (AdsManager.interstitialShown== false)
			{
				AdsConfigLoader.showInterstitial(this);
				AdsConfigLoader.hideBanner(this);
				((LinearLayout)findViewById(R.id.ads_layout)).removeAllViews();
			}
			else
			{
				AdsConfigLoader.hideInterstitial(this);
				AdsConfigLoader.hideBanner(this);
				AdsConfigLoader.showInterstitial(this);
				AdsConfigLoader.hideBanner(this);
				((LinearLayout)findViewById(R.id.ads_layout)).removeAllViews();
			}
			reloadAds();
		}
		
		try {
			if (Build.VERSION.SDK_INT >= 11 && getActionBar()!=null)
				getActionBar().hide();
		}
		catch (Exception e) {
		}
		
		// Finishes the splash and restore screens still open behind this one and clears their
		// static references.
		if (BaseSplash.instance!= null) {
			
			BaseSplash.instance.finish();
			BaseSplash.instance= null;
		}
		
		if (PtBaseRestoreTransactions.instance!= null) {
			
			PtBaseRestoreTransactions.instance.finish();
			PtBaseRestoreTransactions.instance= null;
		}
		
		// Clearing the shared collection makes the fragment's loader fetch it again for this
		// activity.
		HomeCollection.collection= null;
		
		lifecycleHelper= new ActivityFocus() {
			
			@Override
			protected void onFocusLost()
			{
				if (fragment!= null) fragment.pauseMusic();
			}
			
			@Override
			protected void onFocusGained()
			{
				if (fragment!= null) fragment.resumeMusic();
			}
		};
	}
	
	/**
	 * Hides the banner and empties its container before showing it, so the new banner goes into an
	 * empty container.
	 */
	public void reloadAds()
	{
		AdsConfigLoader.hideBanner(this);
		((LinearLayout)findViewById(R.id.ads_layout)).removeAllViews();
		AdsConfigLoader.showBanner(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// lifecycleHelper is set at the end of onCreate; the check skips unregistering when it was
		// never set.
		if (lifecycleHelper!= null)
		{
			lifecycleHelper.unregisterReceiver(this);
			((LinearLayout)findViewById(R.id.ads_layout)).removeAllViews();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The banner is rebuilt on each resume only while ads are shown, since onPause removed it.
		if (shouldShowAds())
		{
			Log.d("ONRESUME", "onresume1");
			AdsConfigLoader.hideBanner(this);
			((LinearLayout)this.findViewById(R.id.ads_layout)).removeAllViews();
			AdsConfigLoader.showBanner(this);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The banner is removed on every pause, even after the ads were bought.
		AdsConfigLoader.hideBanner(this);
		((LinearLayout)this.findViewById(R.id.ads_layout)).removeAllViews();
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		// Forwards each focus change so the helper can call onFocusLost or onFocusGained above.
		lifecycleHelper.setFocus(hasFocus, this);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		lifecycleHelper.flagOldAndroid();
		return super.onKeyUp(keyCode, event);
	}

	public boolean isLayoutHandled(int layoutId) {
		
		return false;
	}
	
	////////////////////////////////////////////////////// Member abstract method
	
	protected abstract Class<?> getTargetActivity();
	
	protected abstract int getPromoImageId();
	
	////////////////////////////////////////////////// Abstract implementation

	@Override
	protected ItemListFragment createFragment() {
		
		// Keeps the created fragment so focus callbacks can reach it even before onAttach runs.
		fragment= new HomeCollectionFragment(getPromoImageId(), getTargetActivity());
		return fragment;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.home_collection;
	}

	@Override
	protected int getContainerId()
	{
		return R.id.fragment_container;
	}

	////////////////////////////////////////////////////////////////// Specifics 
	
	protected String getBillingId() {
		// For a package named com.example.app the id is "hc.com.example.app"; HomeCollectionSplash
		// builds the same string.
		return "hc."+getPackageName(); 
	}

	/**
	 * Ads show while the item with this billing id is not purchased.
	 */
	private boolean shouldShowAds() {
		
		return
				!PtStandaloneBillingAgreeActivity.isItemPurchased(this, getBillingId());
	}
}
