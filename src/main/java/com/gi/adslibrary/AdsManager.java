/*
 * Coordinates banner and interstitial display through one lazily created shared instance. It asks
 * PublicityConfig for a publisher, matches the publisher's network name against the AdMob, AdMob
 * mediation and Chartboost provider singletons, and initialises the matching provider with the
 * activity and the target containers. Banners go into an ads group that is inflated once from the
 * app's ads_container layout and added on top of the window's root view. The instance keeps the
 * last activity, container, interstitial container and chosen ad between calls, so an interstitial
 * cached by showInterstitial with like false is shown later by preloadAd from currentAd.
 */
package com.gi.adslibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.model.Ad;
import com.gi.adslibrary.view2.AbstractImageAd;
import com.gi.adslibrary.provider.AdMobMediationProvider;
import com.gi.adslibrary.provider.AdMobProvider;
import com.gi.adslibrary.provider.ChartboostProvider;
import com.gi.adslibrary.publicity.PublicityConfig;
import com.gi.androidutilities.network.NetworkUtils;

import java.util.ArrayList;

public class AdsManager {

	private static final String TAG = AdsManager.class.getSimpleName();

	protected static AdsManager instance;

	/**
	 * Unity object that receives SDK messages; the empty string means none is set, and messages
	 * are skipped.
	 */
	public static String unityObjectName = "";

	protected ViewGroup interstitialContainer;
	/**
	 * Set to false when the instance is first created and again by preloadAd.
	 */
	public static boolean interstitialShown;

	protected AdsManager() {
	}

	/**
	 * Creates the instance only on the first call, and interstitialShown is reset only then, not
	 * on later calls.
	 */
	public static AdsManager getInstance() {
		if (instance == null) {
			instance = new AdsManager();
			interstitialShown = false;
		}
		return instance;
	}

	/**
	 * Hook for subclasses: loadAd calls it for network names it does not know, and the false
	 * returned here makes loadAd fall back to getPublisher(true).
	 */
	protected boolean showCustom(Ad publisher) throws AdException {
		return false;
	}

	/**
	 * Called by the providers when a banner is requested; a hook for subclasses.
	 */
	public void onBannerRequest() {
	}

	/**
	 * Banner target stored by attachBanner and used by loadAd and the temporary view; currentAd is
	 * the last publisher chosen by showAd.
	 */
	public ViewGroup container;
	public Ad currentAd;
	protected Activity activity;
	ArrayList<View> views;
	
	public Integer showInterstitial(Activity activity, boolean isInterstitial) {
		return showInterstitial(activity, isInterstitial, true);
	}
	
	public Integer showInterstitial(Activity activity, boolean isInterstitial, boolean like) {
		return showInterstitial(activity, isInterstitial, like , null);
	}

	/**
	 * Returns -1 when isInterstitial is false, when there is no network, when there is no
	 * publisher, or when an exception occurs. Otherwise it returns the publisher's status, except
	 * that any status other than -1 and 1337 triggers showAd and returns 0. For example, a status
	 * of 1337 is returned as it is and nothing is shown.
	 */
	public Integer showInterstitial(Activity activity, boolean isInterstitial, boolean like, ViewGroup container) {
		
		Integer interstitial = -1;
		this.activity = activity;
		// Stored for showAd and loadAd, which pass it to the mediation provider; the shorter
		// overloads leave it null.
		interstitialContainer = container;
        if (isInterstitial && NetworkUtils.isNetworkAvailable(this.activity)) {
			Ad pub = null;
			try {
				pub = PublicityConfig.getInstance().getInterstitialPublisher(false);
				if (pub != null) {
					interstitial = pub.getStatus();
					if (interstitial != -1 && interstitial != 1337) {
						showAd(activity, pub, like);					
						interstitial = 0;
					}
				}
			} catch (Exception exception) {
				interstitial = -1;
				Log.e(TAG, "Error showing interstitial");
			}

		}
        Log.e(TAG, "Interstitial " + interstitial.toString());
		return interstitial;
	}

	/**
	 * Acts only on interstitial-capable matches: the AdMob interstitial name, or the mediation
	 * network when the ad is an interstitial. like true requests the ad now, and false only caches
	 * it. Other networks do nothing here, yet they still become currentAd.
	 */
	private void showAd(Activity activity, Ad pub, boolean like) {
		if (pub != null){
			currentAd = pub;
			try {
				String networkName = pub.getNetworkName().toLowerCase();
                if (networkName.equalsIgnoreCase(AdMobProvider.getInstance().getInterstitialName())) {
					Log.d(TAG, "Publicidad seleccionada AdMobInterstitial");
					AdMobProvider.getInstance().init(pub, activity, null);
					if (like)
						AdMobProvider.getInstance().requestAd();
					else
						AdMobProvider.getInstance().cacheAd();
				} else if (networkName.equalsIgnoreCase(AdMobMediationProvider.getInstance().getNetworkName()) && pub.isInterstitial()) {
					Log.d(TAG, "Publicidad seleccionada AdmobMediation con Interstitial");
					AdMobMediationProvider.getInstance().init(pub, activity, null, interstitialContainer);
					if (like)
						AdMobMediationProvider.getInstance().requestAd();
					else
						AdMobMediationProvider.getInstance().cacheAd();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the ad cached for currentAd, using the same network match as showAd; it does nothing
	 * before showAd has set currentAd.
	 */
	public void preloadAd(){
		interstitialShown = false;
		Ad pub = currentAd;
		if (pub != null){
			try {
				String networkName = pub.getNetworkName().toLowerCase();				
                if (networkName.equalsIgnoreCase(AdMobProvider.getInstance().getInterstitialName())) {
					Log.d(TAG, "Publicidad seleccionada AdMobInterstitial Cacheada");
					AdMobProvider.getInstance().showCachedAd();
				}  else if (networkName.equalsIgnoreCase(AdMobMediationProvider.getInstance().getNetworkName()) && pub.isInterstitial()) {
					Log.d(TAG, "Publicidad seleccionada AdmobMediation con Interstitial Cacheada");
					AdMobMediationProvider.getInstance().showCachedAd();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showBanner(Activity activity, boolean like) {
		// Default placement is at the bottom and centred horizontally.
		showBanner(activity, like, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}
	
	/**
	 * All view work runs on the UI thread. The window root must be a FrameLayout and the inflated
	 * group a LinearLayout, or a cast throws, the exception is printed and no banner is attached.
	 */
	public void showBanner(final Activity activity, final boolean like, final int verticalGravity) {
		if (activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = activity.getResources();
                    String packageName = activity.getPackageName();
                    try {
                        View decorView = activity.getWindow().getDecorView();
                        View contentView = decorView.findViewById(android.R.id.content);
                        ViewGroup rootView = (ViewGroup) contentView.getRootView();
                        // The ads group of an earlier call is reused; the first call inflates it.
                        int resId = resources.getIdentifier("layoutAdsGroup", "id", packageName);
                        ViewGroup layoutAds = (ViewGroup) rootView.findViewById(resId);
                        // verticalGravity takes effect only when the group is first inflated; a
                        // reused group keeps the gravity it was given then.
                        if (layoutAds == null) {
                            LayoutInflater layoutInflater = activity.getLayoutInflater();
                            int layoutId = resources.getIdentifier("ads_container", "layout", packageName);
                            ViewGroup view = (ViewGroup) layoutInflater.inflate(layoutId, null); 
                            int idResId = resources.getIdentifier("layoutAdsGroup", "id", packageName);
                            layoutAds = (ViewGroup) view.findViewById(idResId);
                            ((LinearLayout) layoutAds).setGravity(verticalGravity);
                            ((LinearLayout) layoutAds).setHorizontalGravity(Gravity.CENTER);
                            FrameLayout frameLayoutAds = (FrameLayout) rootView;
                            frameLayoutAds.addView(view);
                            view.bringToFront();
                            view.requestLayout();
                            view.invalidate();
                        }
                        // Clearing the old children first stops a repeated call from stacking
                        // banners.
                        layoutAds.removeAllViews(); 
                        layoutAds.setVisibility(View.VISIBLE);
                        attachBanner(activity, layoutAds, like);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
					
                }
			});
		}
	}
	
	
	public void attachBanner(Activity activity, View container, boolean like) {
		attachBanner(activity, container, like, null);
	}

    /**
     * Stores the activity and container for loadAd and the temporary view, and shows the temporary
     * view if one is given. It loads a publisher only when like is true and the network is up;
     * otherwise, or on any exception, it empties and hides the container.
     */
    public void attachBanner(Activity activity, View container, boolean like, AbstractImageAd imageAd) {
		try {
			this.activity = activity;
			this.container = (ViewGroup) container;
			views = new ArrayList<View>();
			
			showTemporaryView(activity, imageAd);

            if (like && NetworkUtils.isNetworkAvailable(this.activity)) {
                Ad pub = PublicityConfig.getInstance().getPublisher(false);
                try {
                    loadAd(views, pub);
                } catch (Exception exception) {
                    Log.e(TAG, "Error initializing ads, insert default");
                    Log.d(TAG, "Error -> Publicidad seleccionada AdWhirl");

                    pub = PublicityConfig.getInstance().getPublisher(false);                    
                    loadAd(views, pub);
                }
			
                if (this.container != null && views.size() > 0) {
                    for (View view : views) {
                        this.container.removeView(view);
                    }
                }
            } else { // hide the ads container when ads are off or there is no connection
                Log.e(TAG, "Ads disabled");
                if (this.container != null) {
                    this.container.removeAllViews();
                    this.container.setVisibility(View.GONE);
                }
            }
		} catch (Exception exception) {
			Log.e(TAG, "Error initializing ads");
			ViewGroup layoutAds = (ViewGroup) container;
			if (layoutAds != null) {
                layoutAds.removeAllViews();
				layoutAds.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dispatches on the lower-cased network name. AdMob and mediation are initialised and load a
	 * banner, Chartboost is only initialised, and any other name goes to showCustom, falling back
	 * to getPublisher(true) when showCustom declines. A null publisher or network name does
	 * nothing.
	 */
	private void loadAd(ArrayList<View> views,
							Ad pub) throws AdException {
		
		if (pub != null && pub.getNetworkName() != null) {
			String networkName = pub.getNetworkName().toLowerCase();
			if (networkName.equalsIgnoreCase(AdMobProvider.getInstance().getNetworkName())) {
				AdMobProvider.getInstance().init(pub, activity, container);
				AdMobProvider.getInstance().loadBanner();
			} else if (networkName.equalsIgnoreCase(AdMobMediationProvider.getInstance().getNetworkName())) {
				AdMobMediationProvider.getInstance().init(pub, activity, container, interstitialContainer);
				AdMobMediationProvider.getInstance().loadBanner();
			} else if(networkName.equalsIgnoreCase(ChartboostProvider.getInstance().getNetworkName())) {
                Log.d(TAG, "Publicidad seleccionada Youmi");                            
                ChartboostProvider.getInstance().init(pub, activity, container);
			} else {
                if (!showCustom(pub)) {
                    Log.d(TAG, "Publicidad seleccionada AdWhirl");
                    // The fallback recurses, so it stops only when the returned publisher is null,
                    // matches a known network, or is accepted by showCustom.
                    pub = PublicityConfig.getInstance().getPublisher(true);
                    loadAd(views, pub);
                }
			}
		}
	}

	/**
	 * Finds the layoutAdsGroup id by name; a null activity does nothing.
	 */
	public static void clearBanner(Activity activity){
        if (activity!=null){
            Resources resources = activity.getResources();
            String packageName = activity.getPackageName();
            int resId = resources.getIdentifier("layoutAdsGroup", "id", packageName);

            clearBannerView(activity,resId);
        }
    }

	/**
	 * Runs on the UI thread. The group is emptied and hidden but stays in the view hierarchy, so a
	 * later showBanner finds it and reuses it.
	 */
	public static void clearBannerView(final Activity activity, final int viewId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{                   
                    ViewGroup layoutAds = (ViewGroup) activity.findViewById(viewId);        
                    if (layoutAds != null) {
                        layoutAds.removeAllViews();                        
                        layoutAds.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Placeholder built by the AbstractImageAd and shown in container until removeTemporaryView
     * runs.
     */
    private View temporaryView;
    /**
     * Needs container to be set, which attachBanner does before calling it. The add is posted to
     * the container's queue and checks temporaryViewVisible when it runs, so a removal requested
     * before then keeps the view from being added.
     */
    public void showTemporaryView(final Activity activity, AbstractImageAd imageAd) {
        if (imageAd!=null){
    		container.setVisibility(View.VISIBLE);
            temporaryView = imageAd.createView(activity);  
            container.post(new Runnable() {
    			
    			@Override
    			public void run() {
    				if (temporaryViewVisible)
    					addTemporaryView();				
    				
    			}
    		});	           
        }
    }
    
    /**
     * No shown code sets this back to true, so after one removal every later add on this instance
     * is skipped.
     */
    private boolean temporaryViewVisible = true;
    
    /**
     * Clears the flag at once and posts the removal, so it works whether or not the posted add has
     * already run.
     */
    public void removeTemporaryView() {
    	Log.d(TAG, "Removing Temporary View");
    	temporaryViewVisible = false;
    	if (temporaryView!= null && container != null)
    		try {
    			container.post(new Runnable() {
    				
    				@Override
    				public void run() {
    					container.removeView(temporaryView);	
    					Log.d(TAG, "Removed Temporary View");
    				}
    			});
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
	}
	
    /**
     * Adds the view only while the flag is still set and both the view and the container exist.
     */
    public void addTemporaryView() {
    	if (temporaryView!= null && container != null && temporaryViewVisible)
    		try {
    			container.addView(temporaryView);
        		container.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}		
	}

}
