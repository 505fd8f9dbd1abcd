package com.tb.touchybooksstandalone;

import android.app.Activity;
import android.media.AudioManager;

import com.gi.androidutilities.device.DeviceUtils;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.tb.touchybooksstandalone.audio.AudioFocusHelper;
import com.tb.touchybooksstandalone.menu.StandaloneOptionsMenu;

import java.util.Locale;

/**
 * Base delegate for standalone builds: holds audio focus only while resumed, reads book resources
 * from assets, and turns off store, more-apps and push extras.
 */
public abstract class PTStandaloneAppDelegate extends PTBaseAppDelegate{
	
	private AudioFocusHelper notifier;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Created lazily on first resume and reused on later ones, so onPause can find it null if
		// the activity never resumed.
		if (notifier == null){
			notifier = new AudioFocusHelper(this);
		}
		notifier.requestFocus();
		
		// Routes the hardware volume keys to the music stream for as long as this activity has
		// focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Focus is given up on every pause so other apps can play while this one is in the
		// background.
		if (notifier != null){
			notifier.abandonFocus();
		}
	}
	
	@Override
    protected FacadeTypes.ResourceLocation getLanguage(){
    	return FacadeTypes.ResourceLocation.In_assets;
    }
    
    /**
     * Called to apply the locale specified in the application package
     * @param activity - The activity whose locale is set
     */
    public static void applyLocaleFromPackage(Activity activity){
    	String packageName = (activity.getPackageName());
    	
    	// Takes the fourth dot-separated segment of the package name as the language code, e.g.
    	// "com.tb.app.es" gives "es"; names with three or fewer segments leave the locale
    	// unchanged.
    	String[] splitName = packageName.split("\\.");
    	if (splitName.length > 3){
    		String localeString = splitName[3];
        	Locale locale = new Locale(localeString);
    		// A constructor never returns null, so this check always passes.
    		if (locale != null){
    			DeviceUtils.setLocale(activity, locale);
    		}
    	}
    }
    
    /**
     * Returns the activity class used as options menu
     */
    @Override
    protected Class<?> getMenuActivityClass(){
    	return StandaloneOptionsMenu.class;
    }
    
    /**
     * The application wants to exit: finishes the activity and ends the process
     */
    @Override
    protected void onExitRequested(){
		// finish() runs first so the activity starts closing before System.exit ends the whole
		// process.
		try{
			finish();
			System.exit(0);

			
		}catch (Throwable th){
			th.printStackTrace();
		}
    }
    
    /**
     * Called when its time to UnLoad, good place to dispose/recycle some objects
     */
    @Override
    protected void onUnloadResources(){
    }
	
	@Override
	public void onActionResult(int action, String data, FacadeTypes.ReadMode mode, boolean success){
	}
	
	@Override
	protected String getPushAppKey(){		
		return "icono";
	}
	
	@Override
	public boolean shouldFetchMoreApps(){
		return false;	
	}
	
	@Override
	protected String getMoreAppsUrl(){
		return null;
	}
	
	@Override
	public void dispose(){
	}
	
	@Override
	protected String getStoreUrl(){
		// This app's page in whichever store app opens market: links.
		return "market://details?id=" + getPackageName();
	}
	
	@Override
	protected String getPublicationFolder(){
		return "";
	}
}
